/*
 * A LinearLayoutManager whose smoothScrollToPosition uses a LinearSmoothScroller with a fixed,
 * faster speed and start snapping, so the target item ends up aligned with the start edge of the
 * list.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 实现RecyclerView平滑定位。
 */
public class SpeedyLinearLayoutManager extends LinearLayoutManager {

    /**
     * Milliseconds per inch of scroll; divided by densityDpi it gives milliseconds per pixel.
     */
    private static final float SCROLL_SPEED_FACTOR = 12.5f;

    public SpeedyLinearLayoutManager(Context context) {
        super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int position) {
                return super.computeScrollVectorForPosition(position);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Example: at 480 dpi this is 12.5 / 480, about 0.026 ms per pixel, so a 1000
                // pixel run takes about 26 ms.
                return SCROLL_SPEED_FACTOR / displayMetrics.densityDpi;
            }

            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the target's start with the list's start, whichever
                // direction the scroll runs.
                return SNAP_TO_START;
            }
        };

        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
