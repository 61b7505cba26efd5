/*
 * Makes a floating view that the user can drag around the screen. On release it snaps to the
 * nearer side edge, and it can later be moved past that edge by a fixed dp amount.
 * dispatchTouchEvent turns each move into offsetX and offsetY; applyPosition optionally clamps
 * these and passes them to the FloatWindow's updatePosition. snappedLeft, set by snapToEdge, is
 * the state that hideToEdge and showFromEdge read to pick a side. Quick, nearly still presses are
 * reported as clicks.
 */
package com.dravira.earlyaccess.widget.floating;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.DensityUtils;

public class DraggableFloatView extends FrameLayout implements FloatEdgeBehavior {

    private float downX, downY;
    private long downTime, upTime;
    private boolean dragging = false;
    /**
     * The value passed to SizeUtils.dp2px in hideToEdge; the result is how far the view moves past the edge.
     */
    private static final float SNAP_DP    = 34.5f;
    /**
     * Pixel distance that either axis must exceed before a move counts as a drag.
     */
    private static final int DRAG_SLOP = 1;
    /**
     * For a press to count as a click, both axes must move less than this many pixels and the
     * release must come within 200 ms.
     */
    private static final int CLICK_SLOP = 10;

    private OnFloatClickListener touchListener;
    private OnFloatDragListener dragListener;
    private View.OnClickListener clickListener;
    private int offsetX;
    private int offsetY;
    private final FloatWindow window;
    /**
     * True by default, so offsets are passed on unclamped; this is what lets hideToEdge push the
     * view past the screen edge.
     */
    private boolean overScreen;

    private boolean snappedLeft;
    private final int statusBarHeight;

    public DraggableFloatView(final Context context, FloatWindow window) {
        super(context);
        overScreen = true;
        snappedLeft = false;
        statusBarHeight = DensityUtils.getStatusBarHeight(context);
        this.window = window;
        this.setClipChildren(false);
    }

    /**
     * With overScreen off and a child present, offsets are clamped to keep the child fully on
     * screen. On a 1080-wide screen with a 200-pixel child, offsetX 950 becomes 880 and -30
     * becomes 0.
     */
    private void applyPosition() {
        if (!overScreen && getChildAt(0) != null) {
            DisplayMetrics dm = TalkApp.getContext().getResources().getDisplayMetrics();
            int screenWidth = (dm == null) ? 0 : dm.widthPixels;
            int screenHeight = (dm == null) ? 0 : dm.heightPixels;

            //悬浮框不能超出屏幕
            View child = getChildAt(0);

            if (offsetX < 0) {
                offsetX = 0;
            }
            if (offsetX > screenWidth - child.getWidth()) {
                offsetX = screenWidth - child.getWidth();
            }

            if (offsetY < 0) {
                offsetY = 0;
            }
            if (offsetY > screenHeight - child.getHeight()) {
                offsetY = screenHeight - child.getHeight();
            }
        }
        window.updatePosition(offsetX, offsetY);
    }

    private void snapToEdge() {
        Point screen = new Point(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        // getWidth() / 2 is integer division. A width of 200 at offsetX 400 gives a center of 500,
        // which is left of 540 on a 1080 screen, so the view snaps to x 0.
        float centerX = offsetX + getWidth() / 2;
        if (centerX < screen.x / 2f) {
            snappedLeft = true;
            offsetX = 0;
        } else {
            snappedLeft = false;
            offsetX = screen.x - getWidth();
        }
        if (offsetY < 0) {
            offsetY = 0;
        }
        // The lower vertical limit also leaves room for the status bar height, which
        // applyPosition's clamp does not.
        if (offsetY > screen.y - getHeight() - statusBarHeight) {
            offsetY = screen.y - getHeight() - statusBarHeight;
        }
        applyPosition();
    }

    @Override
    public void hideToEdge() {
        // On either side the result is always the same.
        int px = SizeUtils.dp2px(SNAP_DP);
        // Pushes the view px beyond the side it last snapped to; this position survives
        // applyPosition only while overScreen is true.
        if (snappedLeft) {
            offsetX = -px;
        } else {
            offsetX = DeviceUtils.getScreenWidth() - getWidth() + px;
        }
        applyPosition();
    }

    public boolean isSnappedLeft () {
        return snappedLeft;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            // DOWN is consumed here and not passed to children. The local touch point is kept as
            // the grab offset within the view.
            case MotionEvent.ACTION_DOWN: {
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = event.getX();
                float moveY = event.getY();

                if (window == null) {
                    break;
                }

                // Either axis passing the threshold starts a drag, so purely horizontal or vertical
                // moves also drag.
                if (Math.abs(downX - moveX) > DRAG_SLOP || Math.abs(downY - moveY) > DRAG_SLOP) {
                    // The raw screen point minus the grab offset keeps the touched spot under the
                    // finger. Grabbed at (20, 30) and moved to raw (300, 500), the view goes to
                    // (280, 470).
                    offsetX = (int) (x - downX);
                    offsetY = (int) (y - downY);
                    applyPosition();
                    if (dragListener != null) {
                        dragListener.onDrag(this);
                    }
                    dragging = true;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                upTime = System.currentTimeMillis();
                float upX = event.getX();
                float upY = event.getY();
                // A click needs a release within 200 ms and a finger under CLICK_SLOP from its
                // down point in view coordinates. Both listeners then fire, the
                // View.OnClickListener first.
                if ((upTime - downTime) < 200 && Math.abs(downX - upX) < CLICK_SLOP && Math.abs(downY - upY) < CLICK_SLOP) {
                    if (clickListener != null) {
                        clickListener.onClick(DraggableFloatView.this);
                    }
                    if (touchListener != null) {
                        touchListener.onFloatClick(event.getX(), event.getY(), this);
                    }
                }
                // Only a gesture that dragged snaps to an edge, and its UP event is then consumed
                // rather than passed to children.
                if (dragging) {
                    snapToEdge();
                    return true;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    public void setFloatClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setFloatClickListener2(OnFloatClickListener listener) {
        touchListener = listener;
    }

    public void setFloatDragListener(OnFloatDragListener listener) {
        dragListener = listener;
    }

    public void setOverScreen(boolean overScreen) {
        this.overScreen = overScreen;
    }

    public void setView(View view) {
        removeAllViews();
        addView(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        applyPosition();
        // getWidth() is 0 until the new child has been laid out, so the snap is posted to run
        // later instead of now.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToEdge();
            }
        }, 1);
    }

    public interface OnFloatClickListener {
        void onFloatClick(float x, float y, View v);
    }

    public interface OnFloatDragListener {
        void onDrag(View v);
    }

    public void setPosition(int x, int y) {
        offsetX = x;
        offsetY = y;
        applyPosition();
    }

    @Override
    public void showFromEdge() {
        // Undoes hideToEdge by returning to the x that snapToEdge picks for the same side; offsetY
        // is left unchanged.
        if (snappedLeft) {
            offsetX = 0;
        } else {
            offsetX = new Point(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight()).x - getWidth();
        }
        applyPosition();
    }

}
