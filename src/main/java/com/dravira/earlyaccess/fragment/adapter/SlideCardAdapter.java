/*
 * Binds one horizontally scrolled banner card per item. `convert` looks up the holder's views into
 * shared fields and clears them. It then fills the description panel from the first app and the
 * card's extra data, loads the banner image and reports exposure once. Because the view fields are
 * overwritten on each bind, every helper that reads them only works while that item's `convert` is
 * running. Taps on the card body route the extra jump link, and taps on the description panel open
 * the first app's detail screen; both paths share one click throttle and report the click with the
 * item's position.
 */
package com.dravira.earlyaccess.fragment.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.card.CardDataHelper;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.BannerCardBean;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.ClickThrottle;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.view.RoundImageView;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SlideCardAdapter extends BaseQuickAdapter<CardContentBean<BannerCardBean>, BaseViewHolder>
        implements OnItemClickListener, OnItemChildClickListener {

    /**
     * Corner radius of 6dp, converted to pixels once at class load and shared by both image
     * transformations.
     */
    private static final int CORNER_RADIUS = DensityUtils.dpToPx(6.0);

    private TextView tagView;
    private TextView iconTitleView;
    private TextView iconSubtitleView;
    private TextView bannerTitleView;
    private ImageView iconView;
    private RelativeLayout descContainer;
    private RoundImageView bannerView;
    private BaseFragment fragment;

    /**
     * Both transformations center-crop first and then round corners. `allCornersTransform` is used
     * when the description panel is hidden and `topCornersTransform` when it shows, so in that
     * case only the banner's upper corners are rounded.
     */
    private Transformation<Bitmap> allCornersTransform = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(CORNER_RADIUS, 0, RoundedCornersTransformation.CornerType.ALL));
    private Transformation<Bitmap> topCornersTransform = new MultiTransformation<>(new CenterCrop(), new RoundedCornersTransformation(CORNER_RADIUS, 0, RoundedCornersTransformation.CornerType.TOP));

    /**
     * A single throttle guards both `onItemClick` and `onItemChildClick`, so a tap on either area
     * also blocks the other until the throttle allows clicks again.
     */
    private ClickThrottle clickThrottle = new ClickThrottle();

    public SlideCardAdapter(BaseFragment fragment) {
        super(R.layout.layout_single_slide_card);
        this.fragment = fragment;
        setOnItemClickListener(this);
        setOnItemChildClickListener(this);
        // Only the description container is registered as a clickable child, so `onItemChildClick`
        // fires for it alone; a tap elsewhere on the item goes to `onItemClick`.
        addChildClickViewIds(R.id.rl_desc_container);
    }

    /**
     * Hides the description panel and blanks all four texts, so nothing from a previously bound
     * item survives view recycling.
     */
    private void resetDescViews() {
        descContainer.setVisibility(View.GONE);
        setTextOrHide(tagView, "");
        setTextOrHide(iconTitleView, "");
        setTextOrHide(iconSubtitleView, "");
        setTextOrHide(bannerTitleView, "");
    }

    private void bindViews(BaseViewHolder helper) {
        descContainer = helper.getView(R.id.rl_desc_container);
        tagView = helper.getView(R.id.tv_tag);
        iconView = helper.getView(R.id.iv_icon);
        iconTitleView = helper.getView(R.id.tv_icon_title);
        iconSubtitleView = helper.getView(R.id.tv_icon_subtitle);
        bannerView = helper.getView(R.id.iv_banner);
        bannerTitleView = helper.getView(R.id.tv_banner_title);
    }

    /**
     * Must run after `bindDescription`, because the panel visibility chosen there decides which
     * corner transformation is applied.
     */
    private void loadImage(CardContentBean<BannerCardBean> item) {
        boolean descInvisible = descContainer.getVisibility() != View.VISIBLE;
        ImageLoader.with(getContext()).load(item.imageUrl).placeholder(R.drawable.bg_grey_bbb)
                .apply(RequestOptions.bitmapTransform(descInvisible? allCornersTransform : topCornersTransform))
                .into(bannerView);
    }

    /**
     * Order matters: views are looked up before the reset, and the description is bound before the
     * image so the corner choice sees the final panel visibility.
     */
    @Override
    protected void convert(@NotNull BaseViewHolder helper, @Nullable CardContentBean<BannerCardBean> item) {
        bindViews(helper);
        resetDescViews();
        BannerCardBean bannerCardBean = item.exData;
        bindDescription(item);
        bindExData(bannerCardBean);
        loadImage(item);
        reportExposure(item);
    }

    /**
     * Returns with the panel hidden when the card has no apps; otherwise only the first app fills
     * the icon, name and subtitle.
     */
    private void bindDescription(CardContentBean<BannerCardBean> bannerCard) {
        if (bannerCard == null || ListUtils.isNullOrEmpty(bannerCard.apps)) {
            descContainer.setVisibility(View.GONE);
            return;
        }
        Resources resources = getContext().getResources();
        AppBean appInfo = bannerCard.apps.get(0);
        descContainer.setVisibility(View.VISIBLE);
        // The background comes from the banner extra data, with white used when that data is
        // absent or its color does not parse.
        applyBackgroundColor(descContainer, bannerCard.exData == null? "" : bannerCard.exData.bgColor, Color.WHITE);//设置背景
        loadIconImage(iconView, appInfo.getIconUrl()); //加载图标
        setTextOrHide(iconTitleView, appInfo.getName());//加载app名字
        // The developer name wins over the seller; when both are empty the subtitle stays hidden
        // from the reset.
        if (!TextUtils.isEmpty(appInfo.getDeveloper())) {
            setTextOrHide(iconSubtitleView, resources.getText(R.string.developer) + "" + appInfo.getDeveloper());
        } else {
            if (!TextUtils.isEmpty(appInfo.getSeller())) {
                setTextOrHide(iconSubtitleView, resources.getText(R.string.publisher) + "" + appInfo.getSeller());
            }
        }
        bindBetaInfo(appInfo);
    }

    /**
     * The exposed flag is stored on the item itself, so a rebind of the same object after
     * scrolling does not report it again. The first app, or null when there is none, is sent
     * along.
     */
    private void reportExposure(CardContentBean<BannerCardBean> item) {
        if (item != null && !item.exposed) {
            item.exposed = true;
            AppBean appBean = ListUtils.isNotEmpty(item.apps)? item.apps.get(0) : null;
            CardStatReporter.reportContentExposure(fragment, item, appBean, "slide_card", item.id);
        }
    }

    /**
     * Fills the banner title only when the game status equals 2 and beta info exists; otherwise
     * the title stays hidden from the reset.
     */
    private void bindBetaInfo(AppBean appInfo) {
        if (appInfo.getGameStatus() != 2) {
            return;
        }
        BetaInfo betaInfo = appInfo.getBetaInfo();
        if (betaInfo != null) {
            String label = betaInfo.getLabel();
            long startTime =  betaInfo.getStartTime();
            long endTime =  betaInfo.getEndTime();
            String timeFormated;
            // A range is formatted only when the time is marked confirmed (1) and both bounds are
            // non-negative. For example, a confirmed start of 0 with an end of -1 falls back to
            // the fuzzy text.
            if (betaInfo.getTimeConfirmed() == 1 && startTime >= 0 && endTime >= 0) {
                timeFormated = DateUtils.formatRange(startTime, endTime) ;
            } else {
                timeFormated = betaInfo.getFuzzyTime();
            }
            if (TextUtils.isEmpty(label)) {
                setTextOrHide(bannerTitleView, timeFormated);
            } else {
                // The label is appended to the time text with no separator.
                setTextOrHide(bannerTitleView, timeFormated + "" + label);
            }
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden texts keep their space in the layout.
     */
    private void setTextOrHide(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }


    /**
     * Only the corner mark label is read from the extra data; a null bean leaves the tag hidden
     * from the reset.
     */
    private void bindExData(BannerCardBean bannerCardBean) {
        if (bannerCardBean == null) {
            return;
        }
        bindText(tagView, bannerCardBean.cornerMarkLabel);
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (!clickThrottle.allowClick()) {
            return;
        }
        // Reads the item through the adapter passed in, by the clicked position.
        CardContentBean<BannerCardBean> item = (CardContentBean<BannerCardBean>) adapter.getItem(position);
        if (item != null) {
            AppBean appInfo = CardDataHelper.getFirstApp(item);
            if (appInfo != null) {
                getContext().startActivity(DetailActivity.newIntent(getContext(), appInfo.getId()));
                CardStatReporter.reportCardClick(fragment, "detail", "slide_card", item,
                        CardDataHelper.getFirstApp(item), item.id, String.valueOf(position));
            }

        }
    }

    /**
     * An empty URL hides the icon but keeps its space. Otherwise the icon is loaded center-cropped
     * at a 40dp override size, with a rounded grey placeholder.
     */
    private void loadIconImage(ImageView iconView, String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(View.INVISIBLE);
        } else {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).load(iconUrl).placeholder(R.drawable.bg_grey_999_radius_3)
                    .override(DensityUtils.dpToPx(40.0)).centerCrop().into(iconView);
        }
    }

    private void applyBackgroundColor(View view, String bgColor, int defaultBgColor) {
        // `mutate` gives this view its own drawable state, so changing its color does not tint
        // other views that share the same background resource. The cast requires the background to
        // be a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        try {
            // Any parse failure, including the empty string passed when `exData` is null, falls
            // back to the given default color.
            drawable.setColor(Color.parseColor(bgColor));
        } catch (Exception e) {
            drawable.setColor(defaultBgColor);
        }
    }

    private void bindText(TextView textView, String text) {
        setTextOrHide(textView, text);
    }

    /**
     * Routes the item's extra jump link when it has one; without a link the tap does nothing and
     * nothing is reported.
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (!clickThrottle.allowClick()) {
            return;
        }
        CardContentBean<BannerCardBean> item = (CardContentBean<BannerCardBean>) adapter.getItem(position);
        JumpLink extraLabel = CardDataHelper.getExtraLabel(item);
        if (extraLabel != null) {
            DeepLinkRouter.create(getContext()).route(extraLabel);
            CardStatReporter.reportCardClick(fragment, "jump", "slide_card", item,
                    CardDataHelper.getFirstApp(item), item.id, String.valueOf(position));
        }

    }
}
