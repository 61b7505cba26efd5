/*
 * NestedScrollView that reports scroll progress and settle points to registered ScrollListeners.
 * Touch release and AppBarLayout offset changes schedule a settle check, which polls the scroll
 * position until it stops moving and then fires onFrameChanged for the stored frame index.
 * Scrolling can be blocked outright, and an OnInterceptListener can keep the view from taking
 * touches away from its children. The callbacks and the delayed task share the settle task,
 * lastScrollY and the scrolled flag.
 */
package com.dravira.earlyaccess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.chameleon.reflect.Reflector;
import com.google.android.material.appbar.AppBarLayout;
import com.dravira.earlyaccess.TalkApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PPScrollView extends NestedScrollView implements FrameScrollable, AppBarLayout.OnOffsetChangedListener {
    /**
     * Copy-on-write so listeners may add or remove themselves while callbacks iterate.
     */
    protected List<ScrollListener> scrollListeners = new CopyOnWriteArrayList<>();
    private int frameIndex = -1;
    private boolean enableScroll = true;
    private boolean scrolled = false;
    private static final long SETTLE_DELAY = 50;
    protected Runnable settleRunnable;
    protected int lastScrollY;
    protected OnInterceptListener interceptListener;

    public PPScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPScrollView(Context context) {
        super(context);
    }

    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeScrollListener(ScrollListener listener) {
        scrollListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When scrolling is disabled, the event is reported as consumed without reaching this view
        // or its children.
        return !getEnableScroll() || super.dispatchTouchEvent(ev);
    }

    public boolean getEnableScroll() {
        return enableScroll;
    }

    @Override
    public int getFrameIndex() {
        return frameIndex;
    }

    @Override
    public int getScrollTotal() {
        return getScrollY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptListener != null && interceptListener.shouldIntercept()) {
            // Returning false leaves the gesture to child views instead of taking it for
            // scrolling.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // Re-fires with equal old and new positions, so listeners get a delta of 0 and the current
        // total when the app bar moves.
        onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
        // Waits three times SETTLE_DELAY before the settle check.
        scheduleSettle(SETTLE_DELAY * 3);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Stays true until ScrollSettleTask finds the position stable; programmatic scrolls set it
        // but do not schedule that task.
        scrolled = true;
        if (scrollListeners.size() == 0) {
            return;
        }
        boolean isFinished = false;
        try {
            Object finished = Reflector.a(this).b("mScroller").a("isFinished").c();
            // Any exception, including a failed cast, leaves isFinished false, so in that case
            // only the settle task reports onFrameChanged.
            isFinished = (boolean) finished;
        } catch (Exception suppressed) {
        }
        for (ScrollListener listener : scrollListeners) {
            listener.onScrollChanged(this, frameIndex, getScrollTotal(), t - oldt);
            if (isFinished) {
                listener.onFrameChanged(this, frameIndex);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollListeners.size() != 0 && (ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            // Only a finger release starts the settle check, and only when at least one listener
            // is registered.
            this.scheduleSettle(SETTLE_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public void setFrameIndex(int index) {
        this.frameIndex = index;
    }

    @Override
    public void scrollToFrame(boolean animate, int y) {
        if (animate) {
            smoothScrollTo(getScrollX(), y);
        } else {
            scrollTo(getScrollX(), y);
        }
    }

    public void setOnInterceptListener(OnInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    @Override
    @Deprecated
    public void setOnScrollChangedListener(ScrollListener listener) {
        // Adds rather than replaces, so earlier listeners keep receiving callbacks.
        addScrollListener(listener);
    }

    @Override
    public void setScrollEnabled(boolean isEnabled) {
        if (isEnabled) {
            // true jumps to the bottom of the content and false jumps back to the top.
            fullScroll(View.FOCUS_DOWN);
        } else {
            fullScroll(View.FOCUS_UP);
        }
    }

    private void scheduleSettle(long delay) {
        if (settleRunnable != null) {
            // Cancels a pending check, so repeated calls restart the delay instead of stacking
            // tasks.
            TalkApp.removeCallbacks(settleRunnable);
        } else {
            settleRunnable = new ScrollSettleTask();
        }
        // The baseline the task compares against when it runs.
        lastScrollY = getScrollY();
        TalkApp.runDelay(settleRunnable, delay);
    }

    public boolean isScrolled() {
        return scrolled;
    }

    class ScrollSettleTask implements Runnable {

        @Override
        public void run() {
            int currentY = getScrollY();
            // Still moving: for example, released at y 300 and at 420 after 50 ms, so it records
            // 420 and checks again; a second reading of 420 settles.
            if (lastScrollY != currentY) {
                lastScrollY = currentY;
                TalkApp.runDelay(settleRunnable, SETTLE_DELAY);
                return;
            }
            // Cleared before notifying so that the next scheduleSettle creates a fresh task.
            settleRunnable = null;
            scrolled = false;
            if (scrollListeners.size() == 0) {
                return;
            }
            for (ScrollListener listener : scrollListeners) {
                listener.onFrameChanged(PPScrollView.this, frameIndex);
            }
        }
    }

    public interface OnInterceptListener {
        boolean shouldIntercept();
    }
}
