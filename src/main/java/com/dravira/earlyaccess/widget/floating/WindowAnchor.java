/*
 * Keeps floating windows attached to a host that can show them: the Uflo floating-view library,
 * the decor view of the activity on top, or the system WindowManager overlay. The single instance
 * registers for activity lifecycle callbacks on the application. Whenever the tracked top activity
 * changes, every registered window goes through refreshAnchor, which asks chooseAnchor for a host
 * and moves the window's container view there if the host differs. The anchors list holds
 * registered windows, and attachedViews records which container holds each one, so moves and
 * removals reach the right host.
 */
package com.dravira.earlyaccess.widget.floating;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.util.ActivityTracker;
import com.dravira.earlyaccess.util.PermissionUtils2;

import common.floatview.sdk.Uflo;
import im.sdk.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class WindowAnchor implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "WindowAnchor";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile WindowAnchor instance;
    /**
     * Windows registered through addAnchor, in registration order; each is refreshed whenever the
     * top activity changes, and the contains check in addAnchor keeps duplicates out.
     */
    private final ArrayList<FloatWindow> anchors = new ArrayList<>();
    /**
     * Maps each window to the container that currently hosts its view; a window missing here is
     * registered but not shown, and moveAnchor ignores it.
     */
    private final HashMap<FloatWindow, AnchorContainer> attachedViews
            = new HashMap<>();
    /**
     * Application context; the constructor casts it to Application, which throws
     * ClassCastException if TalkApp.getInstance() returns anything else.
     */
    private final Context context
            = TalkApp.getInstance();
    /**
     * chooseAnchor returns these same shared objects, so refreshAnchor's identity check sees no
     * change while a window stays with them; decor containers are instead created on each call.
     */
    private final WindowManagerAnchorContainer windowManagerAnchor
            = new WindowManagerAnchorContainer(context);
    /**
     * Building this container initialises the Uflo library, once, when the singleton is created.
     */
    private final UfloAnchorContainer ufloAnchor
            = new UfloAnchorContainer(context);
    /**
     * Seeded from the tracker so windows added before the next lifecycle callback can already use
     * the current activity; after that only the lifecycle callbacks change it.
     */
    private Activity topActivity = ActivityTracker.getTopActivity();

    /**
     * After this registration the singleton receives callbacks for every activity for the rest of
     * the process.
     */
    private WindowAnchor() {
        Application application = (Application) context;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static WindowAnchor getInstance() {
        if (instance == null) {
            synchronized (WindowAnchor.class) {
                if (instance == null) {
                    instance = new WindowAnchor();
                }
            }
        }
        return instance;
    }

    /**
     * Moves a window to the host chooseAnchor picks now. Nothing happens when the recorded
     * container is the same object, or when a top activity exists but the window refuses to show
     * in it; the window then stays where it was. A null choice removes the window and leaves it
     * unrecorded. Because each decor choice is a new DecorAnchorContainer, a window hosted in a
     * decor view is removed and added again on every refresh.
     */
    private void refreshAnchor(FloatWindow window) {

        AnchorContainer anchor = attachedViews.get(window);
        AnchorContainer newAnchor = chooseAnchor(window.getType());

        if (anchor == null || anchor != newAnchor) {
            if (topActivity == null || window.canShowIn(topActivity)) {
                if (anchor != null) {
                    anchor.removeView(window.getContainer());
                    attachedViews.remove(window);
                }

                if (newAnchor != null) {
                    // Params are rebuilt from the view's current params so its position carries
                    // over; e.g. WindowManager params x=40, y=120 become decor margins left 40,
                    // top 120. The window may then adjust them.
                    ViewGroup.LayoutParams params = newAnchor.createLayoutParams(window.getContainer().getLayoutParams());
                    params =  window.adjustLayoutParams(params);
                    newAnchor.addView(window.getContainer(), params);
                    // The WindowManager and decor containers catch and log add failures, so a
                    // parent on the view shows the add really worked; a failed add leaves the
                    // window unrecorded. Uflo adds are recorded without that check.
                    if (newAnchor == ufloAnchor || window.getContainer().getParent() != null) {
                        attachedViews.put(window, newAnchor);
                    }
                }
            }
        }
    }

    /**
     * Removes the view only when it has a parent and a recorded container; otherwise any map entry
     * is kept.
     */
    private void detachAnchor(FloatWindow window) {
        ViewParent parent = window.getContainer().getParent();
        AnchorContainer anchor = attachedViews.get(window);
        if (parent != null && anchor != null) {
            anchor.removeView(window.getContainer());
            attachedViews.remove(window);
        }
    }

    /**
     * True when either Uflo reports its permission or the system overlay permission is granted,
     * the same two checks chooseAnchor uses for its overlay hosts.
     */
    public boolean hasPermission() {

        if (ufloAnchor.hasPermission()) {
            return true;
        }

        return PermissionUtils2.canDrawOverlays(context);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * Start and resume both claim the top slot; whichever arrives first triggers the refresh, and
     * the other is a no-op for the same activity.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        if (topActivity != activity) {
            Activity old = topActivity;
            topActivity = activity;
            onTopActivityChanged(old);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (topActivity != activity) {
            Activity old = topActivity;
            topActivity = activity;
            onTopActivityChanged(old);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * Only a stop of the current top activity clears it; if B has already started when A stops,
     * topActivity stays B and nothing is refreshed. With topActivity null, refreshAnchor skips
     * canShowIn and chooseAnchor can fall back to the WindowManager overlay.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == topActivity) {
            Activity old = topActivity;
            topActivity = null;
            onTopActivityChanged(old);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Detaches windows hosted in its decor and drops the reference without refreshing, so a
        // destroyed activity is not retained.
        View decor = activity.getWindow().getDecorView();
        // detachAnchor changes only the map, not the anchors list, so iterating anchors here is
        // not disturbed.
        for (FloatWindow window : anchors) {
            AnchorContainer anchor = attachedViews.get(window);
            if (anchor instanceof DecorAnchorContainer
                    && ((DecorAnchorContainer) anchor).decorView == decor) {
                detachAnchor(window);
            }
        }
        if (activity == topActivity) {
            topActivity = null;
        }
    }

    /**
     * Attaches before registering, so a first call already shows the window if a host is
     * available; a repeat call for the same window only re-runs the refresh.
     */
    public void addAnchor(FloatWindow window) {
        refreshAnchor(window);
        if (!anchors.contains(window)) {
            anchors.add(window);
        }
    }

    /**
     * Coordinates are in the host's terms: window x/y for Uflo and WindowManager, left and top
     * margins for a decor view. Windows with no recorded container are not moved.
     */
    public void moveAnchor(FloatWindow window, int x, int y) {
        AnchorContainer container = attachedViews.get(window);
        if (container != null) {
            try {
                container.moveView(window.getContainer(), x, y);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Detaches first so the view leaves its host, then drops the window so later activity changes
     * do not attach it again.
     */
    public void removeAnchor(FloatWindow window) {
        detachAnchor(window);
        anchors.remove(window);
    }

    /**
     * Picks a host in priority order. TYPE_ALT windows go only to the top activity's decor, or
     * nowhere. Other windows prefer Uflo when it has permission, then the top activity's decor,
     * then the WindowManager overlay when the app may draw overlays, else null. For example, with
     * no Uflo permission and no top activity, a normal window gets the WindowManager only if
     * overlay drawing is allowed.
     */
    private AnchorContainer chooseAnchor(int type) {
        if (type == FloatWindow.TYPE_ALT) {
            if (topActivity != null) {
                Logger.d("WindowAnchor getAnchor force use activity decor");
                return new DecorAnchorContainer(topActivity);
            }
            return null;
        }
        if (ufloAnchor.hasPermission()) {
            Logger.d("WindowAnchor getAnchor Uflo has permission, so use uflo");
            return ufloAnchor;
        }
        if (topActivity != null) {
            Logger.d("WindowAnchor getAnchor use activity decor");
            return new DecorAnchorContainer(topActivity);
        }
        if (PermissionUtils2.canDrawOverlays(context)) {
            Logger.d("WindowAnchor getAnchor use window manager");
            return windowManagerAnchor;
        }
        return null;
    }

    /**
     * Refreshes every registered window against the new topActivity; the old value is used only
     * for logging.
     */
    private void onTopActivityChanged(Activity old) {
        Logger.d("WindowAnchor onTopActivityChanged old=" + old + " new=" + topActivity);
        for (FloatWindow window : anchors) {
            refreshAnchor(window);
        }
    }

    /**
     * Host abstraction typed by the layout params each host needs; refreshAnchor takes params from
     * the same container's createLayoutParams, so addView receives the matching type.
     */
    private interface AnchorContainer<T extends ViewGroup.LayoutParams> {
        T createLayoutParams(ViewGroup.LayoutParams layoutParams);

        void moveView(View view, int x, int y);

        void addView(View child, T params);

        void removeView(View view);

        void updateViewLayout(View view, T params);
    }

    private abstract static class BaseAnchorContainer implements AnchorContainer<WindowManager.LayoutParams> {

        /**
         * Builds overlay-window params: wrap-content size, top-left gravity so x/y are offsets
         * from the top-left corner, and FLAG_NOT_TOUCH_MODAL so touches outside the view reach
         * windows behind it. Position comes from source margins or source window x/y; any other
         * source gives 0,0.
         */
        @Override
        public WindowManager.LayoutParams createLayoutParams(ViewGroup.LayoutParams sourceParams) {

            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.RGBA_8888;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.gravity = Gravity.START | Gravity.TOP;
            // TYPE_APPLICATION_OVERLAY is required for app overlays from Android O on; earlier
            // releases use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            if (sourceParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) sourceParams;
                params.x = marginLayoutParams.leftMargin;
                params.y = marginLayoutParams.topMargin;
            } else if (sourceParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wmlp = (WindowManager.LayoutParams) sourceParams;
                params.x = wmlp.x;
                params.y = wmlp.y;
            }
            return params;
        }
    }

    private static class UfloAnchorContainer extends BaseAnchorContainer {

        private final Context context;

        public UfloAnchorContainer(Context context) {
            this.context = context;
            Uflo.setDebugEnabled(false);
            Uflo.init();
        }

        @Override
        public void addView(View child, WindowManager.LayoutParams params) {
            Uflo.addView(child, params);
        }

        @Override
        public void moveView(View view, int x, int y) {
            // Walk up the hierarchy to the view that carries the window layout params
            View child = view;
            WindowManager.LayoutParams layoutParams = null;
            while (child != null) {
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                if (lp instanceof WindowManager.LayoutParams) {
                    layoutParams = (WindowManager.LayoutParams) lp;
                    break;
                }
                ViewParent parent = child.getParent();
                if (parent instanceof View) {
                    child = (View) parent;
                } else {
                    child = null;
                }
            }
            // If no view up the chain holds window params, nothing moves; the update is sent for
            // the original view with the params found.
            if (layoutParams != null) {
                layoutParams.x = x;
                layoutParams.y = y;
                Uflo.updateViewLayout(view, layoutParams);
            }
        }

        @Override
        public void removeView(View view) {
            Uflo.removeView(view);
        }

        @Override
        public void updateViewLayout(View view, WindowManager.LayoutParams params) {
            Uflo.updateViewLayout(view, params);
        }

        public boolean hasPermission() {
            return Uflo.hasPermission(context);
        }
    }

    private static class WindowManagerAnchorContainer extends BaseAnchorContainer {
        private final WindowManager wm;

        /**
         * Uses the application context's WindowManager, so windows added here are not tied to any
         * activity.
         */
        private WindowManagerAnchorContainer(Context context) {
            this.wm = (WindowManager) context
                    .getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }

        @Override
        public void addView(View view, WindowManager.LayoutParams params) {
            try {
                wm.addView(view, params);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void moveView(View view, int x, int y) {
            // A view whose params are not WindowManager params throws ClassCastException here,
            // which is caught and logged like any update failure.
            try {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.x = x;
                    layoutParams.y = y;
                    wm.updateViewLayout(view, layoutParams);
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void updateViewLayout(View view, WindowManager.LayoutParams params) {
            try {
                wm.updateViewLayout(view, params);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void removeView(View view) {
            try {
                // removeViewImmediate detaches synchronously, so the view has no parent by the
                // time refreshAnchor adds it to another host.
                wm.removeViewImmediate(view);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    /**
     * Hosts a window inside an activity's decor view, so it shows only with that activity and
     * needs no overlay permission. onActivityDestroyed compares decorView to find windows hosted
     * by a destroyed activity.
     */
    private static class DecorAnchorContainer implements AnchorContainer<FrameLayout.LayoutParams> {

        private final FrameLayout decorView;

        private DecorAnchorContainer(Activity activity) {
            // Requires the decor view to be a FrameLayout; otherwise the cast throws
            // ClassCastException.
            this.decorView = (FrameLayout) activity.getWindow().getDecorView();
        }

        @Override
        public FrameLayout.LayoutParams createLayoutParams(ViewGroup.LayoutParams sourceParams) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (sourceParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) sourceParams;
                params.leftMargin = marginLayoutParams.leftMargin;
                params.topMargin = marginLayoutParams.topMargin;
            } else if (sourceParams instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wmlp = (WindowManager.LayoutParams) sourceParams;
                params.leftMargin = wmlp.x;
                params.topMargin = wmlp.y;
            }
            return params;
        }

        @Override
        public void addView(View view, FrameLayout.LayoutParams params) {
            try {
                decorView.addView(view, params);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void moveView(View view, int x, int y) {
            try {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.leftMargin = x;
                    layoutParams.topMargin = y;
                    decorView.updateViewLayout(view, layoutParams);
                }
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void updateViewLayout(View view, FrameLayout.LayoutParams params) {
            try {
                decorView.updateViewLayout(view, params);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }

        @Override
        public void removeView(View view) {
            try {
                decorView.removeView(view);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }
}
