/*
 * Renders a large-picture app card: an app icon, name and developer line, optional beta-test
 * details with up to three tags, and a cover image whose height comes from the card style.
 * bindData takes the first content entry and runs these steps in turn: app info, then beta info
 * and tags, then a light or dark color palette, then the cover and the corner tag, then an
 * exposure report. The icon, the more button and the cover are child click targets, each routed to
 * a different destination. All child clicks pass through one shared throttle.
 */
package com.dravira.earlyaccess.fragment.adapter.card;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.card.CardDataHelper;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.fragment.bean.CardBean;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.CardData;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.SectionHeaderBean;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.ClickThrottle;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.view.RoundImageView;
import com.dravira.earlyaccess.view.StandardTitleView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class LargePicAppCard extends BaseCardProvider<ListContentCardBean> {
    /**
     * Upper bound, in dp, for the cover height taken from the style; bindCoverImage clamps to it.
     */
    private static final int MAX_COVER_HEIGHT = 267;
    private ImageView iconImage;
    private TextView iconTitle;
    private TextView iconSubtitle;
    private TextView testStyleView, testStyleContentView;
    private TextView testTimeView, testTimeContentView;
    private TextView applyNumView;
    private TextView gameTag1View, gameTag2View, gameTag3View;
    private View dividerView, coverContainer;
    private TextView tagView;
    private StandardTitleView standardTitleView;
    private RoundImageView coverImage;
    private TextView gameTagView;

    /**
     * One throttle serves all three click targets, so a refused tap on any of them is ignored.
     */
    private ClickThrottle clickGuard = new ClickThrottle();
    private BaseFragment fragment;

    public LargePicAppCard(BaseFragment fragment) {
        this.fragment = fragment;
        // These three ids are the ones onChildClick dispatches on.
        addChildClickViewIds(R.id.iv_icon);
        addChildClickViewIds(R.id.tv_title_more);
        addChildClickViewIds(R.id.cover);
    }

    private void openMore(ListContentCardBean item) {
        JumpLink label = CardDataHelper.getListStyleLabel(item);
        if (label != null) {
            DeepLinkRouter.create(getContext()).route(label);
            // This report passes an empty card name, unlike the article cards.
            CardStatReporter.reportMoreClick(fragment, "", item);
        }
    }

    @Override
    protected void resetContent() {
        setTextOrHide(tagView, "");
        setTextOrHide(iconTitle, "");
        setTextOrHide(iconSubtitle, "");
        setTextOrHide(applyNumView, "");
        setTextOrHide(gameTag1View, "");
        setTextOrHide(gameTag2View, "");
        setTextOrHide(gameTag3View, "");
        setTextOrHide(testTimeContentView, "");
        setTextOrHide(testStyleContentView, "");
        loadImage(iconImage, "");
        gameTagView.setVisibility(View.GONE);
        testTimeView.setVisibility(View.GONE);
        testStyleView.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);

        // The 200 dp container is the 184 dp cover plus the same 16 dp that bindCoverImage adds. A
        // card whose style is null therefore returns to this default instead of keeping the
        // previous card's height.
        coverContainer.getLayoutParams().height = DensityUtils.dpToPx(200);
        coverImage.getLayoutParams().height = DensityUtils.dpToPx(184);
    }

    private void openDetail(ListContentCardBean item) {
        // content.get(0) assumes a non-empty list. Only the entry's first app opens the detail
        // screen, and nothing happens when there is no app.
        CardContentBean content = (CardContentBean) item.cardData.content.get(0);
        if (content != null) {
            AppBean app = CardDataHelper.getFirstApp(content);
            if (app != null) {
                getContext().startActivity(DetailActivity.newIntent(getContext(), app.getId()));
                CardStatReporter.reportCardClick(fragment, "", "", item, app, content.id, "");
            }
        }
    }

    @Override
    protected void bindData(@NotNull BaseViewHolder holder, ListContentCardBean item) {
        CardData cardData = item.cardData;
        SectionHeaderBean style = cardData.style;
        // This assumes a non-empty content list whose first entry is a CardContentBean with a
        // CardBean in exData. exData may be null, which the color and corner-tag steps handle.
        CardContentBean<CardBean> content = (CardContentBean<CardBean>) cardData.content.get(0);
        CardBean cardBean = content.exData;

        bindStyle(style);
        //基础数据绑定
        bindAppInfo(content, style);
        applyStyleColors(cardBean);
        bindCoverImage(content, style, cardBean);
        bindTagText(style, cardBean);
        reportExposure(item, content, holder.getAdapterPosition());
    }


    private void bindBetaInfo(AppBean app) {
        // Beta details and tags are shown only when the game status is 2 and beta info exists;
        // otherwise those views keep the hidden state from resetContent.
        if (app.getGameStatus() != 2 || app.getBetaInfo() == null) return;
        bindTags(app);
        BetaInfo betaInfo = app.getBetaInfo();
        String label = betaInfo.getLabel();
        if (!TextUtils.isEmpty(label)) {
            testStyleView.setVisibility(View.VISIBLE);
            setTextOrHide(testStyleContentView, label);
        }
        long startTime = betaInfo.getStartTime();
        long endTime = betaInfo.getEndTime();

        // A concrete date range is used only when the time is marked confirmed (1) and both bounds
        // are non-negative. In every other case the fuzzy time text is shown, so the time row is
        // visible either way.
        if (betaInfo.getTimeConfirmed() == 1 && startTime >= 0 && endTime >= 0) {
            testTimeView.setVisibility(View.VISIBLE);
            String timeFormat = DateUtils.formatRange(startTime, endTime);
            setTextOrHide(testTimeContentView, timeFormat);
        } else {
            testTimeView.setVisibility(View.VISIBLE);
            setTextOrHide(testTimeContentView, betaInfo.getFuzzyTime());
        }
        dividerView.setVisibility(View.VISIBLE);
        // Mode 2 shows the member count and limit, and mode 1 shows the download count and limit.
        // Any other mode leaves the apply count as resetContent set it.
        if (betaInfo.getMode() == 2) {
            setTextOrHide(applyNumView, "" + betaInfo.getMemberCount() + "" + betaInfo.getMemberLimit());
        } else if (betaInfo.getMode() == 1) {
            setTextOrHide(applyNumView, "" + betaInfo.getDownloadCount() + "" + betaInfo.getDownloadLimit());
        }
    }

    private void reportExposure(ListContentCardBean item, CardContentBean<CardBean> content, int adapterPosition) {
        // The first app is attached to the exposure, or null when the entry has no apps.
        AppBean appBean = null;
        if (content != null && ListUtils.isNotEmpty(content.apps)) {
            appBean = content.apps.get(0);
        }
        CardStatReporter.reportCardExposure(fragment, item, appBean, "", adapterPosition);
    }

    private void applyStyleColors(CardBean cardBean) {
        // textColor 1 selects the light palette, and any other value or a null cardBean selects
        // the dark one. Colors are ARGB: 0x7fffffff is white at about 50% opacity, 0x8cffffff
        // about 55%, and 0x4dffffff about 30%.
        if (cardBean != null && cardBean.textColor == 1) {
            //白色字体
            iconTitle.setTextColor(Color.WHITE);
            iconSubtitle.setTextColor(0x7fffffff);
            gameTagView.setTextColor(0x8cffffff);
            testTimeView.setTextColor(0x8cffffff);
            testStyleView.setTextColor(0x8cffffff);
            dividerView.setBackgroundColor(0x4dffffff);
            applyNumView.setTextColor(Color.WHITE);
            gameTag1View.setTextColor(Color.WHITE);
            gameTag2View.setTextColor(Color.WHITE);
            gameTag3View.setTextColor(Color.WHITE);
            gameTag1View.setBackgroundResource(R.drawable.bg_game_tag_white);
            gameTag2View.setBackgroundResource(R.drawable.bg_game_tag_white);
            gameTag3View.setBackgroundResource(R.drawable.bg_game_tag_white);

            testTimeContentView.setTextColor(Color.WHITE);
            testStyleContentView.setTextColor(Color.WHITE);
            applyTagIcons(true);
        } else {
            //黑色字体
            iconTitle.setTextColor(0xff333333);
            iconSubtitle.setTextColor(0x7e333333);
            gameTagView.setTextColor(0x7f333333);
            testTimeView.setTextColor(0x7f333333);
            testStyleView.setTextColor(0x7f333333);
            dividerView.setBackgroundColor(0x19000000);

            applyNumView.setTextColor(0xff333333);
            gameTag1View.setTextColor(0xff333333);
            gameTag2View.setTextColor(0xff333333);
            gameTag3View.setTextColor(0xff333333);
            gameTag1View.setBackgroundResource(R.drawable.bg_game_tag_black);
            gameTag2View.setBackgroundResource(R.drawable.bg_game_tag_black);
            gameTag3View.setBackgroundResource(R.drawable.bg_game_tag_black);

            testTimeContentView.setTextColor(0xff333333);
            testStyleContentView.setTextColor(0xff333333);
            applyTagIcons(false);
        }
    }

    private void applyTagIcons(boolean white) {
        // setCompoundDrawables draws each drawable at its own bounds, so every icon first gets its
        // intrinsic size; a freshly loaded drawable has empty bounds and would not show.
        int gameTagResId = white ? R.drawable.ic_game_tag_white : R.drawable.ic_game_tag_black;
        int testTimeResId = white ? R.drawable.ic_test_time_white : R.drawable.ic_test_time_black;
        int testStyleResId = white ? R.drawable.ic_test_style_white : R.drawable.ic_test_style_black;

        Drawable gameTagDrawable = getContext().getResources().getDrawable(gameTagResId);
        gameTagDrawable.setBounds(0, 0, gameTagDrawable.getIntrinsicWidth(), gameTagDrawable.getIntrinsicHeight());
        gameTagView.setCompoundDrawables(gameTagDrawable, null, null, null);

        Drawable testTimeDrawable = getContext().getResources().getDrawable(testTimeResId);
        testTimeDrawable.setBounds(0, 0, testTimeDrawable.getIntrinsicWidth(), testTimeDrawable.getIntrinsicHeight());
        testTimeView.setCompoundDrawables(testTimeDrawable, null, null, null);

        Drawable testStyleDrawable = getContext().getResources().getDrawable(testStyleResId);
        testStyleDrawable.setBounds(0, 0, testStyleDrawable.getIntrinsicWidth(), testStyleDrawable.getIntrinsicHeight());
        testStyleView.setCompoundDrawables(testStyleDrawable, null, null, null);
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        // The throttle is checked first, so a refused tap reaches neither the base handler nor any
        // routing.
        if (!clickGuard.canClick()) return;
        super.onChildClick(helper, view, data, position);
        switch (view.getId()) {
            case R.id.iv_icon:
                openDetail(data);
                break;
            case R.id.tv_title_more:
                openMore(data);
                break;
            case R.id.cover:
                openCover(data);
                break;
            default:
        }
    }

    private void openCover(ListContentCardBean item) {
        // Cover taps route through the entry's extra link and report the first app, if any;
        // without an extra link the tap does nothing.
        CardContentBean cardContentBean = (CardContentBean) item.cardData.content.get(0);
        JumpLink jumpLink = CardDataHelper.getExtraLabel(cardContentBean);
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportCardClick(fragment, "", "", item, CardDataHelper.getFirstApp(cardContentBean), cardContentBean.id, "");
        }
    }

    private void bindAppInfo(CardContentBean<CardBean> content, SectionHeaderBean style) {
        // With no apps this returns before touching anything, so the icon, title, subtitle, tags
        // and beta views all stay as resetContent left them.
        if (content == null || ListUtils.isNullOrEmpty(content.apps)) {
            return;
        }
        AppBean app = content.apps.get(0);
        loadImage(iconImage, app.getIconUrl());
        setTextOrHide(iconTitle, app.getName());
        Resources resources = getContext().getResources();
        // The developer takes precedence over the seller; when both are empty the subtitle stays
        // empty.
        if (!TextUtils.isEmpty(app.getDeveloper())) {
            setTextOrHide(iconSubtitle, resources.getText(R.string.developer) + "" + app.getDeveloper());
        } else if (!TextUtils.isEmpty(app.getSeller())) {
            setTextOrHide(iconSubtitle, resources.getText(R.string.publisher) + "" + app.getSeller());
        }

        bindBetaInfo(app);
    }

    private void bindTags(AppBean game) {
        // Fills up to three tag views in order and cuts each title to 10 characters. For example,
        // five tags fill all three views and drop the last two, while one tag leaves views two and
        // three empty. Because this is called only from bindBetaInfo, tags appear only under the
        // same status check.
        List<AppBean.AppTag> tags = game.getTags();
        if (!ListUtils.isNotEmpty(tags)) {
            return;
        }
        gameTagView.setVisibility(View.VISIBLE);

        TextView[] tagViews = new TextView[]{gameTag1View, gameTag2View, gameTag3View};
        for (int i = 0; i < tags.size() && i < tagViews.length; i++) {
            AppBean.AppTag tag = tags.get(i);
            String text = tag.getTitle();
            if (!TextUtils.isEmpty(text) && text.length() > 10) {
                text = text.substring(0, 10);
            }
            setTextOrHide(tagViews[i], text);
        }
    }

    private void bindCoverImage(CardContentBean<CardBean> content, SectionHeaderBean style, CardBean cardBean) {
        if (style != null) {
            //配置封面的高度
            int coverHeight = Math.min(Math.max(style.height, 20), MAX_COVER_HEIGHT);
            ViewGroup.LayoutParams coverLayoutParams = coverImage.getLayoutParams();
            coverLayoutParams.height = DensityUtils.dpToPx(coverHeight);

            // The container is kept 16 dp taller than the cover; for example, a 150 dp cover gets
            // a 166 dp container.
            coverContainer.getLayoutParams().height = DensityUtils.dpToPx(coverHeight) + DensityUtils.dpToPx(16);
        }
        ImageLoader.with(getContext()).load(content.imageUrl)
                .placeholder(R.drawable.bg_grey_bbb)
                .centerCrop()
                .into(coverImage);


    }

    private void bindTagText(SectionHeaderBean style, CardBean cardBean) {
        // When the style or cardBean is missing, the corner tag stays as resetContent cleared it.
        if (style == null || cardBean == null) return;
        setTextByStyle(tagView, style, cardBean.cornerMarkLabel);
    }


    @Override
    protected void bindViews(BaseViewHolder helper) {
        standardTitleView = (StandardTitleView) helper.getView(R.id.rl_standard_title);
        tagView = (TextView) helper.getView(R.id.tv_tag);
        iconImage = (ImageView) helper.getView(R.id.iv_icon);
        iconTitle = (TextView) helper.getView(R.id.tv_icon_title);
        iconSubtitle = (TextView) helper.getView(R.id.tv_icon_subtitle);
        coverImage = (RoundImageView) helper.getView(R.id.cover);
        coverContainer = helper.getView(R.id.rl_cover_container);

        gameTagView = (TextView) helper.getView(R.id.tv_game_tag);
        testTimeView = (TextView) helper.getView(R.id.tv_test_time);
        testStyleView = (TextView) helper.getView(R.id.tv_test_style);
        dividerView = helper.getView(R.id.v_card_divider);

        applyNumView = (TextView) helper.getView(R.id.tv_apply_num);
        gameTag1View = (TextView) helper.getView(R.id.tv_game_tag1);
        gameTag2View = (TextView) helper.getView(R.id.tv_game_tag2);
        gameTag3View = (TextView) helper.getView(R.id.tv_game_tag3);
        testTimeContentView = (TextView) helper.getView(R.id.tv_test_time_content);
        testStyleContentView = (TextView) helper.getView(R.id.tv_test_style_content);
    }


    private void setTextByStyle(TextView textView, SectionHeaderBean style, String text) {
        // The corner label is shown only when showCornerMark is 1; otherwise empty text is set.
        if (style.showCornerMark == 1) {
            setTextOrHide(textView, text);
        } else {
            setTextOrHide(textView, "");
        }
    }


    @Override
    public int getItemViewType() {
        // View type id that the adapter uses to pick this provider for an item.
        return 121;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_large_pic;
    }

}
