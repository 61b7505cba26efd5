/*
 * Binds each card bean into one slide card that shows an app's name, beta label, time text, first
 * tag and icon. It reports an exposure event once per bean and opens the app's detail screen on
 * tap. In convert, bindViews points the shared view fields at the current holder, resetContent
 * clears what the last item left behind, and bindContent fills in the new values. The last row
 * then hides its divider, and the exposure is reported. The view fields are only valid during one
 * convert call.
 */
package com.dravira.earlyaccess.fragment.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.AppCardBean;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.util.ListUtils;

import org.jetbrains.annotations.NotNull;

public class BetaSlideCardAdapter extends BaseQuickAdapter<CardContentBean<AppCardBean>, BaseViewHolder> implements OnItemClickListener {

    /**
     * These fields hold the views of whichever holder is being bound right now. bindViews
     * reassigns them at the start of each convert, so they must not be read outside that call.
     */
    TextView testTimeView, testStyleView, appNameView, testTagView;
    ImageView iconView, indexView;
    View placeholderDivider;
    private BaseFragment fragment;

    /**
     * The fragment is kept only to pass to CardStatReporter. The adapter registers itself as its
     * own item click listener.
     */
    public BetaSlideCardAdapter(BaseFragment fragment) {
        super(R.layout.layout_single_beta_slide_card);
        this.fragment = fragment;

        setOnItemClickListener(this);
    }

    /**
     * Holders are recycled, so every text view is made invisible and the index icon is cleared. A
     * new item that lacks a field then shows nothing instead of the old item's value. The divider
     * defaults to visible and is hidden again in convert only for the last row.
     */
    private void resetContent() {
        setTextOrInvisible(testTimeView, "");
        setTextOrInvisible(testStyleView, "");
        setTextOrInvisible(appNameView, "");
        setTextOrInvisible(testTagView, "");
        indexView.setImageDrawable(null);
        placeholderDivider.setVisibility(View.VISIBLE);
    }

    private void bindViews(BaseViewHolder helper) {
        testTimeView = helper.getView(R.id.tv_test_time);
        testStyleView = helper.getView(R.id.tv_test_style);
        appNameView = helper.getView(R.id.tv_app_name);
        testTagView = helper.getView(R.id.tv_test_tag);
        iconView = helper.getView(R.id.iv_icon);
        indexView = helper.getView(R.id.iv_index);
        placeholderDivider = helper.getView(R.id.v_placeholder_divider);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, CardContentBean<AppCardBean> item) {
        // bindViews must run first, because resetContent and bindContent write through the fields
        // it assigns.
        bindViews(helper);
        resetContent();
        bindContent(item);
        // Only the final data position drops its divider. With 5 items, only position 4 hides it.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            placeholderDivider.setVisibility(View.GONE);
        }
        reportExposure(item);
    }

    private void reportExposure(CardContentBean<AppCardBean> cardContentBean) {
        // report a content exposure event
        if (cardContentBean != null && !cardContentBean.exposed) {
            // The flag lives on the bean, so rebinding the same bean while scrolling does not send
            // the exposure again.
            cardContentBean.exposed = true;
            AppBean appBean = cardContentBean.exData.appInfo;
            CardStatReporter.reportContentExposure(fragment, cardContentBean, appBean, "test_item_card", cardContentBean.id);
        }
    }

    private void bindContent(CardContentBean<AppCardBean> item) {
        AppBean appBean = item.exData.appInfo;
        setTextOrInvisible(appNameView, appBean.getName());

        BetaInfo betaInfo = appBean.getBetaInfo();
        if (betaInfo != null) {
            String fuzzyTime = betaInfo.getFuzzyTime();
            // A confirmed time (value 1) with a start time of 0 or more replaces the fuzzy text
            // with a day label formatted from the start time. Otherwise the fuzzy text from the
            // bean is shown, and it may be empty, which hides the view.
            if (betaInfo.getTimeConfirmed() == 1) {
                long startTime = betaInfo.getStartTime();
                if (startTime >= 0) {
                    fuzzyTime = DateUtils.formatDayLabel(betaInfo.getStartTime());
                }
            }
            setTextOrInvisible(testStyleView, betaInfo.getLabel());
            setTextOrInvisible(testTimeView, fuzzyTime);

            // The "current" index icon is chosen only when the displayed text equals the literal
            // 今天 (today), whether that text came from the fuzzy field or from formatting. Without
            // beta info the icon stays cleared.
            if ("今天".equals(fuzzyTime)) {
                indexView.setImageResource(R.drawable.ic_index_current_test);
            } else {
                indexView.setImageResource(R.drawable.ic_index_test_default);
            }
        }

        // display the first tag
        if (ListUtils.isNotEmpty(appBean.getTags())) {
            setTextOrInvisible(testTagView, appBean.getTags().get(0).getTitle());
        }
        ImageLoader.with(getContext())
                .load(appBean.getIconUrl()).centerCrop()
                .into(iconView);
    }

    /**
     * The detail screen is opened by app id, and the click is then reported with the row position
     * as a string.
     */
    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        CardContentBean<AppCardBean> item = (CardContentBean<AppCardBean>) adapter.getItem(position);
        AppBean appBean = item.exData.appInfo;
        getContext().startActivity(DetailActivity.newIntent(getContext(), appBean.getId()));
        CardStatReporter.reportCardClick(fragment, "detail", "test_item_card", item, appBean, item.id, String.valueOf(position));
    }

    /**
     * INVISIBLE rather than GONE keeps the card's layout space fixed when a value is missing.
     */
    private void setTextOrInvisible(TextView view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(value);
        }
    }
}
