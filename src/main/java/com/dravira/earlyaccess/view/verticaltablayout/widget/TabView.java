package com.dravira.earlyaccess.view.verticaltablayout.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tab of a VerticalTabLayout: a centred title that takes the selected or normal colour.
 */
public class TabView extends FrameLayout {
    private final TextView titleView;
    private TabConfig.Badge config;

    public TabView(Context context) {
        super(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding / 2, padding, padding / 2, padding);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setConfig(TabConfig.Badge config) {
        this.config = config;
        titleView.setText(config.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize);
        setSelected(isSelected());
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (config != null) {
            titleView.setTextColor(selected ? config.selectedColor : config.normalColor);
        }
    }

    public TabView getTabView() {
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }
}
