/*
 * Holds a content view inside a private FrameLayout container and places that container through
 * the WindowAnchor from getInstance, which show, dismiss and updatePosition call. The showing flag
 * means repeated show or dismiss calls notify onShown and onDismissed only on a real change. The
 * container routes touch dispatch, intercept and touch handling through protected hooks whose
 * defaults run normal FrameLayout behaviour, so subclasses can take over input. adjustLayoutParams
 * copies the content's size, margins and gravity onto the params it receives and resolves
 * MATCH_PARENT to screen pixels.
 */
package com.dravira.earlyaccess.widget.floating;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dravira.earlyaccess.util.DeviceUtils;

public class FloatWindow {
    protected final Context context;
    private View contentView;
    /**
     * The layout params supplied with the current content view; adjustLayoutParams copies size,
     * margins and gravity from these.
     */
    private ViewGroup.LayoutParams contentParams;
    private final WindowAnchor windowManager;
    private final ContentLayout container;
    private boolean showing;
    private boolean focusable;
    /**
     * The value given to the constructor, TYPE_DEFAULT unless the two-argument form is used; here
     * only getType reads it.
     */
    private final int type;

    public FloatWindow(Context context) {
        this(context, TYPE_DEFAULT);
    }

    private void dispatchDismiss() {
        onDismissed();
    }

    private void dispatchShow() {
        onShown();
    }

    public <T extends View> T findView(int viewId) {
        return container.findViewById(viewId);
    }

    public void setContentLayout(int layoutId) {
        // Inflating against the container without attaching gives the view FrameLayout params
        // built from the layout's own width and height. setContentView then picks up those params.
        setContentView(LayoutInflater.from(context).inflate(layoutId, container, false));
    }

    public View getContentView() {
        return contentView;
    }

    public Context getContext() {
        return context;
    }

    public void dismiss() {
        // removeAnchor runs even when the window is not showing, but only the change from showing
        // to hidden calls onDismissed.
        windowManager.removeAnchor(this);
        if (showing) {
            showing = false;
            dispatchDismiss();
        }
    }

    public FrameLayout getContainer() {
        return container;
    }

    public int getType() {
        return type;
    }

    @Deprecated
    public void hide() {
        dismiss();
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (!showing) {
            windowManager.addAnchor(this);
            showing = true;
            dispatchShow();
        }
        // Every show call brings the container to the front and, when focusable, requests focus,
        // even if the window was already showing.
        container.bringToFront();
        if (focusable) {
            container.requestFocus();
        }
    }

    public FloatWindow(Context context, int type) {
        this.type = type;
        this.context = context;
        this.windowManager = WindowAnchor.getInstance();
        this.container = new ContentLayout(context);
        // Being clickable makes the container's default onTouchEvent consume touches. Being
        // focusable in touch mode lets requestFocus succeed while the device is in touch mode.
        container.setFocusableInTouchMode(true);
        container.setClickable(true);
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
        // This flag also decides whether adjustLayoutParams clears or sets FLAG_NOT_FOCUSABLE.
        container.setFocusable(focusable);
    }

    public ViewGroup.LayoutParams getContentParams() {
        return contentParams;
    }

    protected boolean onContainerTouch(MotionEvent event) {
        return container.onTouchEventSuper(event);
    }

    public void updatePosition(int x, int y) {
        windowManager.moveAnchor(this, x, y);
    }

    protected boolean canShowIn(Activity activity) {
        return true;
    }

    protected ViewGroup.LayoutParams adjustLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Without content params, only the MATCH_PARENT conversion and the focus flag below change
        // the given params.
        ViewGroup.LayoutParams copied = this.contentParams;
        if (null != copied) {
            layoutParams.width = copied.width;
            layoutParams.height = copied.height;
            if (copied instanceof ViewGroup.MarginLayoutParams
                    && layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) copied;
                ViewGroup.MarginLayoutParams targetMargins = (ViewGroup.MarginLayoutParams) layoutParams;
                targetMargins.leftMargin = marginLayoutParams.leftMargin;
                targetMargins.rightMargin = marginLayoutParams.rightMargin;
                targetMargins.topMargin = marginLayoutParams.topMargin;
                targetMargins.bottomMargin = marginLayoutParams.bottomMargin;
            }

            if (copied instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams fParams = (FrameLayout.LayoutParams) copied;
                // Gravity is copied to whichever params type can hold it, either a FrameLayout
                // child or a WindowManager window.
                if (layoutParams instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) layoutParams).gravity = fParams.gravity;
                } else if (layoutParams instanceof WindowManager.LayoutParams) {
                    ((WindowManager.LayoutParams) layoutParams).gravity = fParams.gravity;
                }
            }
        }

        // MATCH_PARENT becomes the screen width minus the horizontal margins; a 1080-wide screen
        // with 40 on each side gives 1000.
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            int width = DeviceUtils.getScreenWidth();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                width = width - margin.leftMargin - margin.rightMargin;
            }
            layoutParams.width = width;
        }

        if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            int height = DeviceUtils.getScreenHeight();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) layoutParams;
                height = height - margin.topMargin - margin.bottomMargin;
            }
            layoutParams.height = height;
        }

        // Only WindowManager params carry window flags; other params types skip the focus flag.
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams wParams = (WindowManager.LayoutParams) layoutParams;
            if (focusable) {
                wParams.flags = wParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            } else {
                wParams.flags = wParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
        }

        return layoutParams;
    }

    protected boolean onContainerIntercept(MotionEvent event) {
        return container.onInterceptTouchEventSuper(event);
    }

    public void setContentView(View view) {
        setContentView(view, view == null ? null : view.getLayoutParams());
    }

    public void setContentView(View view, ViewGroup.LayoutParams lp) {
        // Passing the current view again does nothing, even if the params are different.
        if (view == this.contentView) {
            return;
        }
        this.contentView = view;
        container.removeAllViews();

        if (null != view) {
            // A view can have only one parent, so it is detached from any previous parent before
            // being added.
            ViewParent parent = view.getParent();
            if (null != parent && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            // contentParams changes only for a non-null view; clearing the content with null keeps
            // the old params.
            contentParams = lp;
            // With no params the content fills the container; in either case it is centered.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (null != lp) {
                width = lp.width;
                height = lp.height;
            }
            container.addView(view, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        }
    }

    /**
     * Reads the margins for MarginLayoutParams, or x and y for WindowManager params. With any
     * other params, or none, the result is [0, 0].
     */
    public int[] getPosition() {
        int[] result = new int[2];
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mls = (ViewGroup.MarginLayoutParams) params;
            result[0] = mls.leftMargin;
            result[1] = mls.topMargin;
        } else if (params instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams wls = (WindowManager.LayoutParams) params;
            result[0] = wls.x;
            result[1] = wls.y;
        }
        return result;
    }

    /**
     * Moves relative to the position currently recorded in the container's params.
     */
    public void moveBy(int dx, int dy) {
        int[] pos = getPosition();
        updatePosition(pos[0] + dx, pos[1] + dy);
    }

    protected void onShown() {
    }

    protected boolean onContainerDispatch(MotionEvent event) {
        return container.dispatchTouchEventSuper(event);
    }

    protected void onDismissed() {
    }

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALT = 1;

    /**
     * Sends each touch callback to the outer window's protected hook. The ...Super methods give
     * those hooks the stock FrameLayout behaviour.
     */
    private class ContentLayout extends FrameLayout {
        public ContentLayout(Context context) {
            super(context);
        }

        public boolean dispatchTouchEventSuper(MotionEvent event) {
            return super.dispatchTouchEvent(event);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            return onContainerDispatch(event);
        }

        public boolean onInterceptTouchEventSuper(MotionEvent event) {
            return super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return onContainerIntercept(event);
        }

        public boolean onTouchEventSuper(MotionEvent event) {
            return super.onTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return onContainerTouch(event);
        }
    }
}
