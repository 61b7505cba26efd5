package com.dravira.earlyaccess.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Long-press menu: a row of titles floating centred over a screen point. A title tap is reported
 * with its index, then the menu closes.
 */
public class ContextMenuPopup {

    public interface ContextMenuListener {
        void onItemClick(View parent, int position, int index);

        /** Asked before showing; false shows nothing. */
        boolean canShow(View parent, View anchor, int position);
    }

    private final Context context;

    public ContextMenuPopup(Context context) {
        this.context = context;
    }

    /**
     * Shows titles for the item at position, centred on screen x and just above screen y (below
     * it when there is no room above).
     */
    public void show(View anchor, int position, int x, int y, List<String> titles, ContextMenuListener listener) {
        View parent = anchor.getParent() instanceof View ? (View) anchor.getParent() : anchor;
        if (titles == null || titles.isEmpty() || !listener.canShow(parent, anchor, position)) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6000000);
        background.setCornerRadius(6 * density);
        row.setBackground(background);
        PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        int padding = (int) (12 * density);
        for (int i = 0; i < titles.size(); i++) {
            TextView item = new TextView(context);
            item.setText(titles.get(i));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            final int index = i;
            item.setOnClickListener(v -> {
                popup.dismiss();
                listener.onItemClick(parent, position, index);
            });
            row.addView(item);
        }
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int top = y - row.getMeasuredHeight();
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x - row.getMeasuredWidth() / 2),
                top < 0 ? y : top);
    }
}
