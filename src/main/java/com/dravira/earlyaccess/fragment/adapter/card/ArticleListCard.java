/*
 * Renders one list-style article card in a card feed. bindViews caches the holder's views, and
 * resetContent blanks the two text fields. bindData then fills the title, an author-and-time
 * subtitle and the cover image from the first content entry, and reports an exposure. A tap on the
 * card routes the entry's banner link, and the more button routes the card's list-style link; each
 * route is reported through CardStatReporter.
 */
package com.dravira.earlyaccess.fragment.adapter.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.jetbrains.annotations.NotNull;

public class ArticleListCard extends BaseCardProvider<ListContentCardBean> {
    /**
     * These view fields are reassigned by bindViews from each holder, so they refer only to the
     * views of the holder most recently passed there.
     */
    ImageView picture;
    TextView picTitleView;
    TextView subtitleView;
    private BaseFragment fragment;

    public ArticleListCard(BaseFragment fragment) {
        this.fragment = fragment;
        // tv_title_more is the only registered child click target, which is why onChildClick
        // checks no other id.
        addChildClickViewIds(new int[]{R.id.tv_title_more,});
    }

    @Override
    protected void resetContent() {
        setTextOrHide(picTitleView, "");
        setTextOrHide(subtitleView, "");
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        if (view.getId() == R.id.tv_title_more) {
            openArticle(data);
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        // This assumes content has at least one entry and that the first entry is a
        // CardContentBean; an empty list throws here.
        CardContentBean cardContentBean = (CardContentBean) data.cardData.content.get(0);
        JumpLink jumpLink = CardDataHelper.getBannerLabel(cardContentBean);
        // Without a banner link the tap does nothing and nothing is reported.
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportCardClick(fragment, "jump", "article_item_card", cardContentBean, null, cardContentBean.id, "");
        }
    }

    private void openArticle(ListContentCardBean item) {
        JumpLink listStyleLabel = CardDataHelper.getListStyleLabel(item);
        // Routing and the more-click report happen only when the card has a list-style link.
        if (listStyleLabel != null) {
            DeepLinkRouter.create(getContext()).route(listStyleLabel);
            CardStatReporter.reportMoreClick(fragment, "article_item_card", item);
        }
    }

    @Override
    protected void bindData(@NotNull BaseViewHolder helper, ListContentCardBean item) {
        CardData cardData = item.cardData;
        SectionHeaderBean style = cardData.style;
        CardContentBean cardContentBean = (CardContentBean) cardData.content.get(0);
        // exData must be a JumpPostBean, otherwise the cast fails.
        JumpPostBean jumpPostBean = (JumpPostBean) cardContentBean.exData;
        bindStyle(style);
        // When the card has no title, the post title is written back into the bean, so later binds
        // and click reports see the same title.
        if (jumpPostBean.relatedPost != null && TextUtils.isEmpty(cardContentBean.title)) {
            cardContentBean.title = jumpPostBean.relatedPost.title;
        }
        setTextOrHide(picTitleView, cardContentBean.title);
        setTextOrHide(subtitleView, buildSubtitle(jumpPostBean.relatedPost));

        ImageLoader.with(getContext())
                .load(cardContentBean.imageUrl)
                .placeholder(R.drawable.bg_grey_bbb)
                .centerCrop()
                .into(picture);

        // Exposure is reported on every bind, so a card that scrolls back into view is reported
        // again with its current adapter position.
        CardStatReporter.reportCardExposure(fragment, item, null, "article_item_card", helper.getAdapterPosition());
    }

    @Override
    protected void bindViews(BaseViewHolder helper) {
        picture = (ImageView) helper.getView(R.id.iv_pic);
        picTitleView = (TextView) helper.getView(R.id.tv_pic_title);
        subtitleView = (TextView) helper.getView(R.id.tv_pic_subtitle);
    }

    /**
     * The subtitle is the author's nickname cut to its first 10 characters, followed directly by
     * the relative creation time. For example, a 14-character nickname keeps only its first 10
     * characters. With no post the result is empty, and with no nickname it is just the time.
     */
    private String buildSubtitle(PostInfo postInfo) {
        if (postInfo == null) return "";
        StringBuilder sb = new StringBuilder();
        if (postInfo != null) {
            GameTrendBean.AuthorInfo author = postInfo.author;
            if (author != null && !TextUtils.isEmpty(author.getNickname())) {
                String nickname = postInfo.author.getNickname();
                if (nickname.length() > 10) {
                    nickname = nickname.substring(0, 10);
                }
                sb.append(nickname).append("");
            }
        }
        String timeFormat = DateUtils.formatRelativeDate(postInfo.createTime);
        sb.append(timeFormat);
        return sb.toString();
    }

    @Override
    public int getItemViewType() {
        // View type id that the adapter uses to pick this provider for an item.
        return 130;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_list_item;
    }

}
