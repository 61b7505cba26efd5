/*
 * Renders a large-banner article card: a banner image with a title and an optional quoted
 * subtitle, plus the author's avatar, name and relative post time. Each holder's banner height is
 * fixed once when the holder is created. After that, bindData fills the views from the first
 * content entry and its related post, and reports an exposure. A tap on the card routes the banner
 * link. The avatar, name and time lead to the author, and the more button routes the list-style
 * link.
 */
package com.dravira.earlyaccess.fragment.adapter.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.card.CardDataHelper;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.CardData;
import com.dravira.earlyaccess.fragment.bean.GameTrendBean;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.JumpPostBean;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.PostInfo;
import com.dravira.earlyaccess.fragment.bean.SectionHeaderBean;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.DeviceUtils;

import org.jetbrains.annotations.NotNull;

public class LargePicArticleCard extends BaseCardProvider<ListContentCardBean> {
    ImageView icon;
    ImageView banner;
    ImageView quotationIcon;
    TextView nameView;
    TextView timeView;
    TextView bannerTitleView;
    TextView bannerSubtitleView;
    private BaseFragment fragment;

    public LargePicArticleCard(BaseFragment fragment) {
        this.fragment = fragment;
        // The icon, name and time all lead to the author, and the more button leads to the
        // list-style link.
        addChildClickViewIds(new int[]{R.id.iv_icon, R.id.tv_name, R.id.tv_time, R.id.tv_title_more});
    }

    @Override
    protected void resetContent() {
        setTextOrHide(nameView, "");
        setTextOrHide(timeView, "");
        setTextOrHide(bannerTitleView, "");
        setTextOrHide(bannerSubtitleView, "");
        // INVISIBLE rather than GONE keeps the quote icon's space in the layout; bindData makes it
        // visible only when there is a subtitle.
        quotationIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onViewHolderCreated(@NotNull BaseViewHolder helper, int position) {
        super.onViewHolderCreated(helper, position);
        // Runs once per created holder and sizes the banner to half of the screen width minus 32
        // dp of margins, a 2:1 ratio. For example, a 1080 px wide screen at density 3 has 96 px of
        // margins, giving (1080 - 96) / 2 = 492 px. The banner's layout params must be
        // ConstraintLayout params for the cast.
        int screenWidth = DeviceUtils.getScreenWidth();
        int allMargin = DensityUtils.dpToPx(32);
        int bannerHeight = (screenWidth - allMargin) / 2;

        ImageView bannerImage = (ImageView) helper.getView(R.id.iv_banner);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
        layoutParams.height = bannerHeight;

    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        // Card taps use the first entry's banner link; without one nothing happens.
        CardContentBean cardContentBean = (CardContentBean) data.cardData.content.get(0);
        JumpLink jumpLink = CardDataHelper.getBannerLabel(cardContentBean);
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportCardClick(fragment, "jump", "article_pic_card", cardContentBean, null, cardContentBean.id, "");
        }
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        switch (view.getId()) {
            case R.id.iv_icon:
            case R.id.tv_name:
            case R.id.tv_time:
                // exData must be a JumpPostBean. The author jump happens only when both the
                // related post and its author exist, and it uses the author's uid as a string.
                CardContentBean cardContentBean = (CardContentBean) data.cardData.content.get(0);
                JumpPostBean jumpPostBean = (JumpPostBean) cardContentBean.exData;
                PostInfo postInfo = jumpPostBean.relatedPost;
                if (postInfo != null && postInfo.author != null) {
                    String uid = "" + jumpPostBean.relatedPost.author.getUid();
                    DeepLinkRouter.create(context).route(new JumpLink(230, uid));
                    CardStatReporter.reportCardClick(fragment, "writer", "article_pic_card", cardContentBean, null, cardContentBean.id, "");
                }
                break;
            case R.id.tv_title_more:
                openArticle(data);
                break;
            default:
        }

    }

    private void openArticle(ListContentCardBean item) {
        JumpLink listStyleLabel = CardDataHelper.getListStyleLabel(item);
        if (listStyleLabel != null) {
            DeepLinkRouter.create(getContext()).route(listStyleLabel);
            CardStatReporter.reportMoreClick(fragment, "article_pic_card", item);
        }
    }

    @Override
    protected void bindData(@NotNull BaseViewHolder helper, ListContentCardBean item) {
        CardData cardData = item.cardData;
        SectionHeaderBean style = cardData.style;
        CardContentBean cardContentBean = (CardContentBean) cardData.content.get(0);
        JumpPostBean jumpPostBean = (JumpPostBean) cardContentBean.exData;
        bindStyle(style);
        PostInfo postInfo = jumpPostBean.relatedPost;
        // The time and the title fallback both come from the related post; with no post the time
        // stays empty and the card's own title is used as is.
        if (postInfo != null) {
            String timeFormatStr = DateUtils.formatRelativeDate(postInfo.createTime);
            setTextOrHide(timeView, timeFormatStr);
            if (TextUtils.isEmpty(cardContentBean.title)) {
                // The fallback title is stored back into the bean, so later binds and reports see
                // it.
                cardContentBean.title = postInfo.title;
            }
        }
        setTextOrHide(bannerTitleView, cardContentBean.title);
        setTextOrHide(bannerSubtitleView, cardContentBean.subtitle);

        // The quote icon appears only alongside a subtitle.
        if (!TextUtils.isEmpty(cardContentBean.subtitle)) {
            quotationIcon.setVisibility(View.VISIBLE);
        }


        ImageLoader.with(getContext()).load(cardContentBean.imageUrl)
                .placeholder(R.drawable.bg_grey_bbb)
                .centerCrop()
                .into(banner);

        GameTrendBean.AuthorInfo author;
        // The avatar URL stays empty when the post or author is missing, and the name then stays
        // as resetContent left it.
        String avatarUrl = "";

        if (jumpPostBean.relatedPost != null && (author = jumpPostBean.relatedPost.author) != null) {
            setTextOrHide(nameView, author.getNickname());
            avatarUrl = author.getAvatar();
        }
        ImageLoader.with(getContext()).load(avatarUrl)
                .placeholder(R.drawable.bg_grey_bbb)
                .centerCrop()
                .into(icon);

        // Exposure is reported on every bind, with the holder's current adapter position.
        CardStatReporter.reportCardExposure(fragment, item, null, "article_pic_card", helper.getAdapterPosition());
    }


    @Override
    protected void bindViews(BaseViewHolder helper) {
        icon = (ImageView) helper.getView(R.id.iv_icon);
        banner = (ImageView) helper.getView(R.id.iv_banner);
        quotationIcon = (ImageView) helper.getView(R.id.iv_quotation);
        nameView = (TextView) helper.getView(R.id.tv_name);
        timeView = (TextView) helper.getView(R.id.tv_time);
        bannerTitleView = (TextView) helper.getView(R.id.tv_banner_title);
        bannerSubtitleView = (TextView) helper.getView(R.id.tv_banner_subtitle);
    }

    @Override
    public int getItemViewType() {
        // View type id that the adapter uses to pick this provider for an item.
        return 129;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_large_pic_v2;
    }

}
