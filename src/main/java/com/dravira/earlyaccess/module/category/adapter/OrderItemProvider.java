/*
 * Binds the sort toggle row, whose CategoryOrder data holds the current order. Binding places the
 * indicator at once. A click flips the order stored on the item, slides the indicator, and
 * recolors the labels when the slide ends. It also writes the new order to the page index of the
 * fragment's CategoryViewModel, which the fragment observes to reload the list.
 */
package com.dravira.earlyaccess.module.category.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.viewmodel.CategoryViewModel;
import com.dravira.earlyaccess.module.category.CategoryTracker;
import com.dravira.earlyaccess.module.category.CategoryViewTypes;
import com.dravira.earlyaccess.module.category.OrderType;
import com.dravira.earlyaccess.module.category.data.CategoryItem;
import com.dravira.earlyaccess.module.category.data.CategoryOrder;
import com.dravira.earlyaccess.util.ClickThrottle;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ViewAnimator;

import org.jetbrains.annotations.NotNull;

public class OrderItemProvider extends BaseItemProvider<CategoryItem> {

    /**
     * Indicator shift in pixels for the hot position; latest sits at 0.
     */
    private static final int INDICATOR_OFFSET = DensityUtils.dpToPx(41.0);

    /**
     * Used only as the owner for the ViewModel lookup, so it must be the fragment whose view model
     * observes the page index.
     */
    private BaseFragment fragment;
    /**
     * Clicks that canClick rejects are ignored.
     */
    private ClickThrottle clickThrottle = new ClickThrottle(500L);

    public OrderItemProvider(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType() {
        return CategoryViewTypes.TYPE_ORDER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_category_order;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, CategoryItem item) {
        final CategoryOrder order = (CategoryOrder) item.data;
        // Any value other than ORDER_LATEST is shown as hot.
        boolean selected = order.orderType == OrderType.ORDER_LATEST;

        View v_choose = helper.getView(R.id.v_choose);

        // Positions the indicator without animation, so a rebound row shows the current order
        // directly.
        ViewAnimator.of(v_choose).translateTo(selected ?
                0.0F : INDICATOR_OFFSET);

        updateTextColors(helper, selected);

    }

    /**
     * The selected label gets the dark color and the other label gets gray.
     */
    private void updateTextColors(BaseViewHolder helper, boolean isLatestSelected) {
        TextView tv_latest = helper.getView(R.id.tv_latest);
        TextView tv_hot = helper.getView(R.id.tv_hot);
        Resources resources = getContext().getResources();

        tv_latest.setTextColor(isLatestSelected ?
                resources.getColor(R.color.wan_dou_dark_black) :
                resources.getColor(R.color.color_999));

        tv_hot.setTextColor(isLatestSelected ?
                resources.getColor(R.color.color_999) :
                resources.getColor(R.color.wan_dou_dark_black));
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, CategoryItem item, int position) {
        if (!clickThrottle.canClick()) {
            return;
        }
        CategoryOrder order = (CategoryOrder) item.data;

        final int orderType;
        final int startOffset, endOffset;

        // Example: from ORDER_LATEST the new order is ORDER_HOT, so the indicator slides from 0 to
        // INDICATOR_OFFSET; from hot it slides back to 0.
        orderType = order.orderType == OrderType.ORDER_LATEST ?
                OrderType.ORDER_HOT : OrderType.ORDER_LATEST;

        startOffset = orderType == OrderType.ORDER_LATEST ?
                INDICATOR_OFFSET : 0;
        endOffset = orderType == OrderType.ORDER_LATEST ?
                0 : INDICATOR_OFFSET;

        // Writing the order onto the item keeps the next bind of this row in the new state.
        order.orderType = orderType;

        View v_choose = helper.getView(R.id.v_choose);
        // Label colors change only when the slide, with a duration of 200L, ends.
        ViewAnimator.of(v_choose).animate()
                .translate(startOffset, endOffset)
                .duration(200L)
                .onEnd((ViewAnimator.AnimationBuilder.OnEndListener) () -> updateTextColors(helper, orderType == OrderType.ORDER_LATEST));

        // ViewModelProviders.of with the same fragment returns that fragment's own view model, so
        // this setValue reaches observeSortChange.
        ViewModelProviders.of(fragment).get(CategoryViewModel.class).getPageIndex().setValue(order.orderType);

        // The label names the newly chosen order, new or hot.
        CategoryTracker.trackListClick(orderType == OrderType.ORDER_LATEST ? "new" : "hot", item.itemId, "");
    }
}
