/*
 * Renders an article banner card from the first entry of a list card. It shows the section header,
 * a title that falls back to the related post's title, and a center-cropped image whose height is
 * fixed when the holder is created. A tap on the card routes the banner's jump link, and a tap on
 * the more label routes the list style's link. Each click is reported under the article banner
 * card name.
 */
package com.dravira.earlyaccess.fragment.adapter.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.card.CardDataHelper;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.CardData;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.JumpPostBean;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.SectionHeaderBean;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.DeviceUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class BannerCardProvider extends BaseCardProvider<ListContentCardBean> {

    /**
     * Set by `bindViews` on each bind, so they refer to the holder currently being converted.
     */
    ImageView bannerImage;
    TextView bannerTitle;

    private BaseFragment fragment;

    public BannerCardProvider(BaseFragment fragment) {
        super();
        this.fragment = fragment;
        addChildClickViewIds(R.id.tv_title_more);
    }

    @Override
    protected void resetContent() {
        bindText(bannerTitle, "");
    }

    /**
     * Sizes the banner once per holder: the width is the screen width minus 32dp, scaled by
     * 182/328. For example, a 1080px screen at 3x density gives (1080 - 96) * 182 / 328 = 546px.
     * Multiplying before dividing keeps integer precision.
     */
    @Override
    public void onViewHolderCreated(@NotNull BaseViewHolder helper, int viewType) {
        super.onViewHolderCreated(helper, viewType);
        // banner height follows a 328:182 aspect ratio of the available width
        int h = (DeviceUtils.getScreenWidth() - DensityUtils.dpToPx(32.0)) * 182 / 328;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helper.getView(R.id.iv_banner).getLayoutParams();
        layoutParams.height = h;
    }

    /**
     * Expects the content to hold at least one entry. Only the first entry's banner link is
     * routed, and nothing is reported when it has none.
     */
    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        CardContentBean<JumpPostBean> bannerCard = (CardContentBean<JumpPostBean>) data.cardData.content.get(0);
        JumpLink jumpLink = CardDataHelper.getBannerLabel(bannerCard);
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportCardClick(fragment, "jump", "article_banner_card", bannerCard, null, bannerCard.id, "");
        }
    }

    @Override
    protected void bindData(@NotNull BaseViewHolder helper, ListContentCardBean cardBean) {
        CardData cardData = cardBean.cardData;
        List<CardContentBean<JumpPostBean>> contentList = cardData.content;
        SectionHeaderBean section = cardData.style;
        CardContentBean<JumpPostBean> bannerCard = contentList.get(0);
        JumpPostBean jumpPostBean = bannerCard.exData;
        bindStyle(section);
        // The fallback title is written back into the bean, so later binds of the same bean see it
        // as already set.
        if (jumpPostBean.relatedPost != null && TextUtils.isEmpty(bannerCard.title)) {
            bannerCard.title = jumpPostBean.relatedPost.title;
        }
        bindText(bannerTitle, bannerCard.title);
        ImageLoader.with(getContext()).load(bannerCard.imageUrl).placeholder(R.drawable.bg_grey_bbb).centerCrop().into(bannerImage);
        CardStatReporter.reportCardExposure(fragment, cardBean, null, "article_banner_card", helper.getAdapterPosition());
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        if (view.getId() == R.id.tv_title_more) {
            openMore(data);
        }

    }

    private void openMore(ListContentCardBean cardBean) {
        JumpLink jumpLink = CardDataHelper.getListStyleLabel(cardBean);
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportMoreClick(fragment, "article_banner_card",  cardBean);
        }
    }

    @Override
    protected void bindViews(BaseViewHolder helper) {
        bannerImage = helper.getView(R.id.iv_banner);
        bannerTitle = helper.getView(R.id.tv_banner_title);
    }

    /**
     * View type the multi-type adapter uses to hand list cards to this provider.
     */
    @Override
    public int getItemViewType() {
        return 128;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_banner;
    }

}
