/*
 * Finds the first item in a RecyclerView whose cover view holds a VideoBean tag and is fully on
 * screen along the list's scroll direction. findFirstVisibleView first checks that the list itself
 * is shown. It then takes the first and last visible positions from a LinearLayoutManager and
 * walks that range in order. For each item, findCoverView picks the tagged cover and
 * isViewVisibleInOrientation compares the cover's clipped on-screen rect with its measured size.
 * Any exception during the walk is logged and gives a null result.
 */
package com.dravira.earlyaccess.module.video;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.videobox.VideoBean;
import com.dravira.earlyaccess.util.LogUtil;

public class FindVideoViewUtil extends RecyclerView.OnScrollListener {

    private static final int COVER_ID = R.id.cover;
    private static final String TAG = "FindVideoViewUtil";

    public static View findFirstVisibleView(RecyclerView recyclerView) {
        // A hidden or fully off-screen list returns null before any positions are queried.
        if (recyclerView == null || recyclerView.getVisibility() != View.VISIBLE
                || !recyclerView.isShown() || !recyclerView.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        try {
            int[] p = new int[2];
            // With a layout manager that is not a LinearLayoutManager, p stays {0, 0} and
            // orientation stays -1, so only position 0 is tried and it fails the orientation test,
            // giving null.
            int orientation = -1;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                p = findVisiblePositions(linearLayoutManager);
                orientation = linearLayoutManager.getOrientation();
            }
            if (p == null || p.length < 2) {
                return null;
            }
            // The first match wins, so the item closest to the start is returned; e.g. with
            // positions 3 to 6 visible and item 3's cover cut off at the top, item 4 is returned
            // if its cover fits.
            for (int i = p[0]; i <= p[1]; i++) {
                View itemView = layoutManager.findViewByPosition(i);
                if (itemView != null && isViewVisibleInOrientation(findCoverView(itemView), orientation)) {
                    return itemView;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "findFirstVisibleItems: error " + e);
        }
        return null;
    }

    /**
     * An item with no cover, or with an untagged one, yields null, which
     * isViewVisibleInOrientation treats as not visible.
     */
    private static View findCoverView(View itemView) {
        View coverView = itemView.findViewById(COVER_ID);
        if (coverView != null && coverView.getTag(R.id.tag_video_bean) instanceof VideoBean) {
            return coverView;
        }
        return null;
    }

    /**
     * 视图可见定义：在列表方向上完整显示
     */
    private static boolean isViewVisibleInOrientation(View view, int orientation) {
        if (view == null || view.getVisibility() != View.VISIBLE
                || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return false;
        }

        Rect rect = new Rect();
        boolean hasVisibleRect = view.getGlobalVisibleRect(rect);
        boolean fullyVisible = false;
        // The clipped rect must cover the whole measured size on the scroll axis only; e.g. in a
        // vertical list a 300 px tall cover with 200 px on screen fails, whatever its width.
        if (orientation == RecyclerView.VERTICAL && rect.height() >= view.getMeasuredHeight()) {
            fullyVisible = true;
        }
        boolean horizontalFull = false;
        if (orientation == RecyclerView.HORIZONTAL && rect.width() >= view.getMeasuredWidth()) {
            horizontalFull = true;
        }
        fullyVisible = (fullyVisible || horizontalFull);
        LogUtil.d(TAG, "height: rect " + rect.height() + " view height " + view.getMeasuredHeight());
        if (hasVisibleRect && fullyVisible) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param layoutManager LinearLayoutManager
     * @return 对应 LinearLayoutManager 可见的第一项和最后一项的position;
     */
    private static int[] findVisiblePositions(LinearLayoutManager layoutManager) {
        int[] pos = new int[2];
        pos[0] = layoutManager.findFirstVisibleItemPosition();
        pos[1] = layoutManager.findLastVisibleItemPosition();
        return pos;
    }
}
