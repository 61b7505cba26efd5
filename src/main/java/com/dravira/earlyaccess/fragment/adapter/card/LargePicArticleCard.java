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
        addChildClickViewIds(new int[]{R.id.iv_icon, R.id.tv_name, R.id.tv_time, R.id.tv_title_more});
    }

    @Override
    protected void resetContent() {
        setText(nameView, "");
        setText(timeView, "");
        setTextOrHide(bannerTitleView, "");
        setTextOrHide(bannerSubtitleView, "");
        quotationIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindSize(@NotNull BaseViewHolder helper, int position) {
        super.bindSize(helper, position);
        int screenWidth = DeviceUtils.getScreenWidth();
        int allMargin = DensityUtils.dpToPx(32);
        int bannerHeight = (screenWidth - allMargin) / 2;

        ImageView bannerImage = (ImageView) helper.b(R.id.iv_banner);
        ConstraintLayout.LayoutParams lz = (ConstraintLayout.LayoutParams) bannerImage.getLayoutParams();
        lz.height = bannerHeight;

    }

    @Override
    public void onArticleClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        CardContentBean cardContentBean = data.cardData.content.get(0);
        JumpLink jumpLink = CardDataHelper.getBannerLabel(cardContentBean);
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportCardClick(fragment, "jump", "article_pic_card", cardContentBean, null, cardContentBean.id, "");
        }
    }

    @Override
    public void onItemChildClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        switch (view.getId()) {
            case R.id.iv_icon:
            case R.id.tv_name:
            case R.id.tv_time:
                CardContentBean cardContentBean = data.cardData.content.get(0);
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
        CardContentBean cardContentBean = cardData.content.get(0);
        JumpPostBean jumpPostBean = (JumpPostBean) cardContentBean.exData;
        bindStyle(style);
        PostInfo postInfo = jumpPostBean.relatedPost;
        if (postInfo != null) {
            String timeFormatStr = DateUtils.formatRelativeDate(postInfo.createTime);
            setText(timeView, timeFormatStr);
            if (TextUtils.isEmpty(cardContentBean.title)) {
                cardContentBean.title = postInfo.title;
            }
        }
        setTextOrHide(bannerTitleView, cardContentBean.title);
        setTextOrHide(bannerSubtitleView, cardContentBean.subtitle);

        if (!TextUtils.isEmpty(cardContentBean.subtitle)) {
            quotationIcon.setVisibility(View.VISIBLE);
        }


        ImageLoader.c(getContext()).a(cardContentBean.imageUrl)
                .e(R.drawable.bg_grey_bbb)
                .b()
                .a(banner);

        GameTrendBean.AuthorInfo author;
        String avatarUrl = "";

        if (jumpPostBean.relatedPost != null && (author = jumpPostBean.relatedPost.author) != null) {
            setText(nameView, author.getNickname());
            avatarUrl = author.getAvatar();
        }
        ImageLoader.c(getContext()).a(avatarUrl)
                .e(R.drawable.bg_grey_bbb)
                .b()
                .a(icon);

        CardStatReporter.reportCardExposure(fragment, item, null, "article_pic_card", helper.getAdapterPosition());
    }


    @Override
    protected void bindViews(BaseViewHolder helper) {
        icon = (ImageView) helper.b(R.id.iv_icon);
        banner = (ImageView) helper.b(R.id.iv_banner);
        quotationIcon = (ImageView) helper.b(R.id.iv_quotation);
        nameView = (TextView) helper.b(R.id.tv_name);
        timeView = (TextView) helper.b(R.id.tv_time);
        bannerTitleView = (TextView) helper.b(R.id.tv_banner_title);
        bannerSubtitleView = (TextView) helper.b(R.id.tv_banner_subtitle);
    }

    @Override
    public int getItemType() {
        return 129;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_large_pic_v2;
    }

}
