/*
 * Contract for a view that scrolls between indexed frames and reports offset changes, with their
 * minimum and maximum, and frame changes to a listener.
 */
package com.dravira.earlyaccess.view;

public interface FrameScrollable {
    void setScrollEnabled(boolean enabled);

    void scrollToFrame(boolean smooth, int index);

    int getFrameIndex();

    int getScrollTotal();

    void setFrameIndex(int index);

    void setOnScrollChangedListener(ScrollListener listener);

    interface ScrollListener {
        void onScrollChanged(FrameScrollable v, int scrollOffset, int minScrollOffset, int maxScrollOffset);

        void onFrameChanged(FrameScrollable v, int index);
    }
}
