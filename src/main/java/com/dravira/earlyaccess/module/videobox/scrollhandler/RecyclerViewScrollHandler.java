/*
 * Tracks one view's position inside a RecyclerView as the list scrolls, and turns that position
 * into visibility states that drive a Player. attach() captures the view size, registers this
 * listener and runs a first position check along the layout's scroll axis. After that, onScrolled
 * moves the running position by each scroll delta, clamps it to the RecyclerView's padded screen
 * bounds through the ScrollObserver, and, unless the player is full screen, updates the edge state
 * machine. Separately, the player is hidden once per drag that moves past a threshold and shown
 * again when scrolling goes idle. attach() must come before any scroll callback, because player
 * and observer are used without null checks.
 */
package com.dravira.earlyaccess.module.videobox.scrollhandler;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.core.videobox.api.Player;
import com.dravira.earlyaccess.core.videobox.api.ScrollTarget;
import com.dravira.earlyaccess.core.videobox.state.visibility.ScreenEdge;
import com.dravira.earlyaccess.core.videobox.state.visibility.VisibilityState;
import com.dravira.earlyaccess.core.videobox.scroll.ScrollObserver;
import com.dravira.earlyaccess.util.DensityUtils;

/**
 * 根据被跟踪视图超出 RecyclerView 边界的距离更新可见状态：
 * 1. 完全在边界内：FULLY_VISIBLE
 * 2. 超出距离 >= 视图尺寸：FULLY_INVISIBLE
 * 3. 超出距离 >= 视图尺寸 * 比例：START_VISIBLE / RATIO_INVISIBLE
 * 4. 其余情况：START_INVISIBLE / RATIO_VISIBLE
 */
public class RecyclerViewScrollHandler extends RecyclerView.OnScrollListener implements ScrollTarget {

    private static final String TAG = "RecyclerViewScrollHandler";

    /**
     * Read once in the constructor, so a layout manager set on the RecyclerView later is not seen
     * here and attach() falls back to the vertical path.
     */
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    /**
     * Running screen position of the tracked view: it starts at startX/startY in attach() and
     * moves opposite to each scroll delta, because content moves against the scroll direction.
     */
    private float scrollX;
    private float scrollY;

    /**
     * Set once the player has been hidden during the current gesture, so hide() is not repeated on
     * every onScrolled; cleared when scrolling goes idle.
     */
    private boolean reported;
    private boolean scrolling;
    /**
     * Baseline position that hasMoved() measures against, taken at drag start or by
     * saveBaseline()/resetBaseline().
     */
    private float lastY;
    private float lastX;
    /**
     * Captured once in attach(); a view that has not been laid out yet gives 0 here, and later
     * size changes are not picked up.
     */
    protected int viewWidth;
    protected int viewHeight;
    /**
     * When false, scroll deltas still update scrollX/scrollY, but no positioning or visibility
     * work is done.
     */
    private boolean tracking;
    private float startX;
    private float startY;
    /**
     * The update*State methods read these fields, which come only through setOffsetX/setOffsetY,
     * not the value that handle*Scroll has just passed to the observer.
     */
    private float offsetX;
    private float offsetY;
    protected Player player;
    protected ScrollObserver observer;
    /**
     * Starts as null, so the first update of any kind moves it to a real state.
     */
    private VisibilityState visibility;
    /**
     * Edge that set the last state, or null before any update; every update*State callback needs a
     * non-null edge, so the very first state change fires no callbacks.
     */
    private ScreenEdge edge;

    public RecyclerViewScrollHandler(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = recyclerView.getLayoutManager();
    }

    @Override
    public void setOffsetX(ScrollTarget scrollTarget, float offsetX) {
        this.offsetX = offsetX;

    }

    @Override
    public void setOffsetY(ScrollTarget scrollTarget, float offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public void setStartY(ScrollTarget scrollTarget, float startY) {
        // startX/startY are read only in attach(), so they must be set before attach() to take
        // effect.
        this.startY = startY;
    }

    @Override
    public void setStartX(ScrollTarget scrollTarget, float startX) {
        this.startX = startX;
    }

    @Override
    public void detach() {
        recyclerView.removeOnScrollListener(this);
    }

    /**
     * 自基准位置起的滑动距离是否超过阈值
     */
    protected boolean hasMoved() {
        // Example: if the threshold comes out as 150, with lastY 0 and scrollY -160, then 160 >
        // 150 and the method returns true.
        int threshold = getThreshold();
        return Math.abs(scrollX - lastX) > threshold || Math.abs(scrollY - lastY) > threshold;

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                scrolling = false;
                reported = false;
                // Playback is shown again only if all three checks pass.
                if (player.isAnimating() && player.isPlayable() && observer.isEnabled()) {
                    player.show(true);
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                scrolling = true;
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                scrolling = true;
                // A new drag resets the baseline, so the hide-on-move check counts distance only
                // within this gesture; SETTLING keeps the old one.
                lastX = scrollX;
                lastY = scrollY;
                break;
        }

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Only one axis is handled per callback, and horizontal wins when both deltas are
        // non-zero.
        if (dx != 0) {
            scrollX = scrollX - dx;
            if (tracking) {
                // The bounds passed in are the RecyclerView's own padded screen bounds, not the
                // tracked view's.
                handleHorizontalScroll(this.recyclerView, scrollX);
            }
        } else if (dy != 0) {
            scrollY = scrollY - dy;
            if (tracking) {
                handleVerticalScroll(this.recyclerView, scrollY);
            }
        }
        // Fires at most once per gesture: reported stays true until SCROLL_STATE_IDLE clears it.
        if (hasMoved() && !reported && isScrolling()) {
            reported = true;
            if (observer.isEnabled()) {
                player.hide(true);
            }
        }
    }

    @Override
    public void setTracking(ScrollTarget scrollTarget, boolean tracking) {
        this.tracking = tracking;
    }

    @Override
    public void saveBaseline() {
        // Does the same as resetBaseline().
        this.lastX = scrollX;
        this.lastY = scrollY;
    }

    @Override
    public View getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void resetBaseline() {
        this.lastX = scrollX;
        this.lastY = scrollY;
    }

    @Override
    public void attach(Player player, ScrollObserver observer, View tracing) {
        this.player = player;
        this.observer = observer;
        // Both sizes are taken before the first position check below, which compares scroll
        // position plus size against the far bound.
        this.viewWidth = tracing.getWidth();
        this.viewHeight = tracing.getHeight();
        recyclerView.addOnScrollListener(this);
        scrollX = startX;
        scrollY = startY;
        // Only a LinearLayoutManager can choose horizontal handling; any other or missing layout
        // manager is handled as vertical.
        if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                handleHorizontalScroll(this.recyclerView, scrollX);
            } else {
                handleVerticalScroll(this.recyclerView, scrollY);
            }
        } else {
            handleVerticalScroll(this.recyclerView, scrollY);
        }
    }

    protected int getViewRight(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen x of the right edge of the content area (right padding excluded);
        // getViewLeft/getViewTop/getViewBottom work the same way for the other sides.
        return location[0] + view.getWidth() - view.getPaddingRight();
    }

    protected int getViewLeft(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0] + view.getPaddingLeft();
    }

    protected int getViewTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getPaddingTop();
    }

    /**
     * Runs when the view enters the RATIO_INVISIBLE band: it hides only if the observer is
     * enabled, but it always pauses and reports invisible.
     */
    protected void onEdgeHidden(ScreenEdge edge) {
        if (observer.isEnabled()) {
            player.hide(true);
        }
        player.pause();
        player.onInvisible();
    }

    /**
     * Clamps the reported Y into [top, bottom - viewHeight] and passes the overflow as a signed
     * offset: negative past the top, positive past the bottom. In full screen the position is
     * still updated, but visibility is left unchanged.
     */
    protected void handleVerticalScroll(View tracing, float scrollY) {
        int top = getViewTop(tracing);
        int bottom = getViewBottom(tracing);
        if (scrollY < top) {
            observer.setY(this, top);
            observer.setOffsetY(this, scrollY - top);
            if (!player.isFullScreen()) {
                updateTopState();
            }
        } else if (scrollY + viewHeight > bottom) {
            observer.setY(this, bottom - viewHeight);
            observer.setOffsetY(this, scrollY + viewHeight - bottom);
            if (!player.isFullScreen()) {
                updateBottomState();
            }
        } else {
            // Fully inside: both the vertical and horizontal paths record FULLY_VISIBLE with the
            // edge TOP.
            if (!player.isFullScreen()) {
                dispatchFullyVisible(ScreenEdge.TOP);
            }
            observer.setY(this, scrollY);
            observer.setOffsetY(this, 0);
        }
    }

    protected void onEdgeShown(ScreenEdge edge) {
        player.start();
        player.onVisible();
    }

    protected int getThreshold() {
        // Overridable distance for hasMoved(): the result of DensityUtils.dp2px for 50.0 with the
        // player's box context.
        return DensityUtils.dp2px(player.getBoxContext(), 50.0);
    }

    @Override
    public boolean isScrolling() {
        return scrolling;
    }

    protected void handleHorizontalScroll(View tracing, float scrollX) {
        int left = getViewLeft(tracing);
        int right = getViewRight(tracing);
        if (scrollX < left) {
            observer.setX(this, left);
            observer.setOffsetX(this, scrollX - left);
            if (!player.isFullScreen()) {
                updateLeftState();
            }
        } else if (scrollX + viewWidth > right) {
            observer.setX(this, right - viewWidth);
            observer.setOffsetX(this, scrollX + viewWidth - right);
            if (!player.isFullScreen()) {
                updateRightState();
            }
        } else {
            if (!player.isFullScreen()) {
                dispatchFullyVisible(ScreenEdge.LEFT);
            }
            observer.setX(this, scrollX);
            observer.setOffsetX(this, 0);
        }
    }

    /**
     * Overflow d = offsetX is split into three bands by viewWidth and viewWidth * getRatio().
     * Example: with viewWidth 400 and ratio 0.5, d 450 is FULLY_INVISIBLE, d 250 is in the upper
     * band, and d 100 is in the lower band.
     */
    private void updateRightState() {
        if (offsetX >= viewWidth) {
            if (visibility != VisibilityState.FULLY_INVISIBLE) {
                visibility = VisibilityState.FULLY_INVISIBLE;
                if (edge != null) {
                    onEdgeIdle(ScreenEdge.RIGHT);
                    onStateChanged(ScreenEdge.RIGHT, visibility);
                }
            }
        } else if (offsetX >= viewWidth * getRatio()) {
            // Upper band: coming from FULLY_INVISIBLE gives START_VISIBLE; START_VISIBLE stays as
            // it is; any other state except RATIO_INVISIBLE becomes RATIO_INVISIBLE and triggers
            // onEdgeHidden.
            if (visibility == VisibilityState.FULLY_INVISIBLE) {
                visibility = VisibilityState.START_VISIBLE;
                if (edge != null) {
                    onStartVisible(ScreenEdge.RIGHT);
                    onStateChanged(ScreenEdge.RIGHT, visibility);
                }
            } else if (visibility == VisibilityState.START_VISIBLE) {
                visibility = VisibilityState.START_VISIBLE;
            } else if (visibility != VisibilityState.RATIO_INVISIBLE) {
                visibility = VisibilityState.RATIO_INVISIBLE;
                if (edge != null) {
                    onEdgeHidden(ScreenEdge.RIGHT);
                    onStateChanged(ScreenEdge.RIGHT, visibility);
                }
            }
        } else {
            // Lower band: coming from FULLY_VISIBLE gives START_INVISIBLE; START_INVISIBLE stays;
            // any other state except RATIO_VISIBLE becomes RATIO_VISIBLE and triggers onEdgeShown
            // (start and onVisible).
            if (visibility == VisibilityState.FULLY_VISIBLE) {
                visibility = VisibilityState.START_INVISIBLE;
                if (edge != null) {
                    onStartInvisible(ScreenEdge.RIGHT);
                    onStateChanged(ScreenEdge.RIGHT, visibility);
                }
            } else if (visibility == VisibilityState.START_INVISIBLE) {
                visibility = VisibilityState.START_INVISIBLE;
            } else if (visibility != VisibilityState.RATIO_VISIBLE) {
                visibility = VisibilityState.RATIO_VISIBLE;
                if (edge != null) {
                    onEdgeShown(ScreenEdge.RIGHT);
                    onStateChanged(ScreenEdge.RIGHT, visibility);
                }
            }
        }
        // Recorded after the checks, so the null-edge test above refers to the previous update,
        // not this one.
        edge = ScreenEdge.RIGHT;
    }

    /**
     * Callbacks are given the previous edge (the side the view came back from), and then the
     * passed edge is stored; when already FULLY_VISIBLE, nothing changes, including edge.
     */
    private void dispatchFullyVisible(ScreenEdge edge) {
        if (visibility != VisibilityState.FULLY_VISIBLE) {
            visibility = VisibilityState.FULLY_VISIBLE;
            if (this.edge != null) {
                onEdgeReset(this.edge);
                onStateChanged(this.edge, visibility);
            }
            this.edge = edge;
        }

    }

    protected void onEdgeReset(ScreenEdge edge) {
        // Only reports visible; it does not restart playback, unlike onEdgeShown.
        player.onVisible();
    }

    /**
     * Same three bands as updateRightState, but the overflow is -offsetY, because past the top
     * handleVerticalScroll produces a negative offset.
     */
    private void updateTopState() {
        if (-offsetY >= viewHeight) {
            if (visibility != VisibilityState.FULLY_INVISIBLE) {
                visibility = VisibilityState.FULLY_INVISIBLE;
                if (edge != null) {
                    onEdgeIdle(ScreenEdge.TOP);
                    onStateChanged(ScreenEdge.TOP, visibility);
                }
            }
        } else if (-offsetY >= viewHeight * getRatio()) {
            if (visibility == VisibilityState.FULLY_INVISIBLE) {
                visibility = VisibilityState.START_VISIBLE;
                if (edge != null) {
                    onStartVisible(ScreenEdge.TOP);
                    onStateChanged(ScreenEdge.TOP, visibility);
                }
            } else if (visibility == VisibilityState.START_VISIBLE) {
                visibility = VisibilityState.START_VISIBLE;
            } else if (visibility != VisibilityState.RATIO_INVISIBLE) {
                visibility = VisibilityState.RATIO_INVISIBLE;
                if (edge != null) {
                    onEdgeHidden(ScreenEdge.TOP);
                    onStateChanged(ScreenEdge.TOP, visibility);

                }
            }
        } else {
            if (visibility == VisibilityState.FULLY_VISIBLE) {
                visibility = VisibilityState.START_INVISIBLE;
                if (edge != null) {
                    onStartInvisible(ScreenEdge.TOP);
                    onStateChanged(ScreenEdge.TOP, visibility);
                }
            } else if (visibility == VisibilityState.START_INVISIBLE) {
                visibility = VisibilityState.START_INVISIBLE;
            } else if (visibility != VisibilityState.RATIO_VISIBLE) {
                visibility = VisibilityState.RATIO_VISIBLE;
                if (edge != null) {
                    onEdgeShown(ScreenEdge.TOP);
                    onStateChanged(ScreenEdge.TOP, visibility);
                }
            }
        }
        edge = ScreenEdge.TOP;
    }

    /**
     * Mirror of updateTopState on the X axis, using -offsetX as the overflow past the left bound.
     */
    private void updateLeftState() {
        if (-offsetX >= viewWidth) {
            if (visibility != VisibilityState.FULLY_INVISIBLE) {
                visibility = VisibilityState.FULLY_INVISIBLE;
                if (edge != null) {
                    onEdgeIdle(ScreenEdge.LEFT);
                    onStateChanged(ScreenEdge.LEFT, visibility);
                }
            }
        } else if (-offsetX >= viewWidth * getRatio()) {
            if (visibility == VisibilityState.FULLY_INVISIBLE) {
                visibility = VisibilityState.START_VISIBLE;
                if (edge != null) {
                    onStartVisible(ScreenEdge.LEFT);
                    onStateChanged(ScreenEdge.LEFT, visibility);
                }
            } else if (visibility == VisibilityState.START_VISIBLE) {
                visibility = VisibilityState.START_VISIBLE;
            } else if (visibility != VisibilityState.RATIO_INVISIBLE) {
                visibility = VisibilityState.RATIO_INVISIBLE;
                if (edge != null) {
                    onEdgeHidden(ScreenEdge.LEFT);
                    onStateChanged(ScreenEdge.LEFT, visibility);
                }
            }
        } else {
            if (visibility == VisibilityState.FULLY_VISIBLE) {
                visibility = VisibilityState.START_INVISIBLE;
                if (edge != null) {
                    onStartInvisible(ScreenEdge.LEFT);
                    onStateChanged(ScreenEdge.LEFT, visibility);
                }
            } else if (visibility == VisibilityState.START_INVISIBLE) {
                visibility = VisibilityState.START_INVISIBLE;
            } else if (visibility != VisibilityState.RATIO_VISIBLE) {
                visibility = VisibilityState.RATIO_VISIBLE;
                if (edge != null) {
                    onEdgeShown(ScreenEdge.LEFT);
                    onStateChanged(ScreenEdge.LEFT, visibility);
                }
            }
        }
        edge = ScreenEdge.LEFT;
    }

    /**
     * Mirror of updateRightState on the Y axis, using the positive offsetY past the bottom bound.
     */
    private void updateBottomState() {
        if (offsetY >= viewHeight) {
            if (visibility != VisibilityState.FULLY_INVISIBLE) {
                visibility = VisibilityState.FULLY_INVISIBLE;
                if (edge != null) {
                    onEdgeIdle(ScreenEdge.BOTTOM);
                    onStateChanged(ScreenEdge.BOTTOM, visibility);
                }
            }
        } else if (offsetY >= viewHeight * getRatio()) {
            if (visibility == VisibilityState.FULLY_INVISIBLE) {
                visibility = VisibilityState.START_VISIBLE;
                if (edge != null) {
                    onStartVisible(ScreenEdge.BOTTOM);
                    onStateChanged(ScreenEdge.BOTTOM, visibility);
                }
            } else if (visibility == VisibilityState.START_VISIBLE) {
                visibility = VisibilityState.START_VISIBLE;
            } else if (visibility != VisibilityState.RATIO_INVISIBLE) {
                visibility = VisibilityState.RATIO_INVISIBLE;
                if (edge != null) {
                    onEdgeHidden(ScreenEdge.BOTTOM);
                    onStateChanged(ScreenEdge.BOTTOM, visibility);
                }
            }
        } else {
            if (visibility == VisibilityState.FULLY_VISIBLE) {
                visibility = VisibilityState.START_INVISIBLE;
                if (edge != null) {
                    onStartInvisible(ScreenEdge.BOTTOM);
                    onStateChanged(ScreenEdge.BOTTOM, visibility);
                }
            } else if (visibility == VisibilityState.START_INVISIBLE) {
                visibility = VisibilityState.START_INVISIBLE;
            } else if (visibility != VisibilityState.RATIO_VISIBLE) {
                visibility = VisibilityState.RATIO_VISIBLE;
                if (edge != null) {
                    onEdgeShown(ScreenEdge.BOTTOM);
                    onStateChanged(ScreenEdge.BOTTOM, visibility);
                }
            }
        }
        edge = ScreenEdge.BOTTOM;
    }

    /**
     * Empty hook, called after each state transition that has a non-null previous edge;
     * onStartVisible and onStartInvisible below are empty hooks as well.
     */
    protected void onStateChanged(ScreenEdge edge, VisibilityState visibility) {

    }

    protected void onStartVisible(ScreenEdge edge) {

    }

    protected void onStartInvisible(ScreenEdge edge) {

    }

    /**
     * Fraction of the view size that splits the two partial bands; 0.5 with a 400px view puts the
     * split at 200px of overflow.
     */
    protected float getRatio() {
        return 0.5f;
    }

    protected int getViewBottom(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getHeight() - view.getPaddingBottom();
    }

    /**
     * Runs on the move to FULLY_INVISIBLE: it only reports invisible, without hiding or pausing.
     */
    protected void onEdgeIdle(ScreenEdge edge) {
        player.onInvisible();
    }
}
