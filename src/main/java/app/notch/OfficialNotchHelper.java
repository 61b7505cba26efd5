/*
 * Notch handling based on the platform DisplayCutout reported in window insets. The first hasNotch
 * call with an Activity registers a one-shot attach listener on its decor view; when it fires, the
 * result and cutout are stored in static fields and ImmerseManager is asked to update that
 * activity's config. Until then hasNotch returns false and resetTopMargin reposts itself, while
 * getNotchHeight uses the status bar height whenever no cutout is stored. applyTopMargin also
 * switches the window to short-edges cutout layout.
 */
package app.notch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.util.List;

import immerse.api.ImmerseManager;
import immerse.config.BarConfig;
import immerse.device.DeviceUtils;

public class OfficialNotchHelper extends DefaultNotchHelper {
    private static final String TAG4 = "NotchHelperOfficialImpl";
    /**
     * Static flag: only the first Activity seen in the process gets the listener; later activities
     * rely on the stored result.
     */
    private static Boolean  listenerAttached = false;
    /**
     * Three states: null before the listener has run, then true or false for the rest of the
     * process.
     */
    private static Boolean hasNotchCache = null;
    /**
     * Cutout kept from the attach event; its top safe inset becomes the notch height.
     */
    private static DisplayCutout displayCutout = null;

    /**
     * 获取刘海屏手机刘海的高度
     **/
    @Override
    public int getNotchHeight(Context context) {
        if(displayCutout  == null){
            int statusBarHeight = DeviceUtils.getStatusBarHeight(context);
            return statusBarHeight;
        }else{
            // E.g. a safe top inset of 96 px gives a margin of 96, regardless of the status bar
            // height.
            return displayCutout.getSafeInsetTop();
        }


    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean hasNotch(Context context){
        if(!listenerAttached && context instanceof Activity){
            Activity activity = (Activity) context;
            // The notch is detected once the decor view is attached and its insets are known.
            activity.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Defaults to false, so a missing inset or cutout still ends the null state.
                    hasNotchCache = false;
                    WindowInsets insets = v.getRootWindowInsets();
                    if(insets != null){
                        DisplayCutout cutout = insets.getDisplayCutout();
                        if(cutout != null){
                            List<Rect> rectList = cutout.getBoundingRects();
                            // A cutout with no bounding rectangles is treated as no notch.
                            if (rectList != null && rectList.size() > 0) {
                                hasNotchCache = true;
                                displayCutout = cutout;
                                // Calls made before this point saw hasNotch return false, so the
                                // activity's config is updated again now that a notch is known.
                                ImmerseManager.getInstance().updateActivityConfig(activity,null);
                            }
                        }
                    }
                    // Removed after the first attach, so a detach and reattach does not repeat the
                    // detection.
                    v.removeOnAttachStateChangeListener(this);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
            listenerAttached = true;
        }
        return hasNotchCache == null ? false: hasNotchCache;
    }




    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void resetTopMargin(final Activity activity, BarConfig configCurr) {
        // Destroyed or finishing activities are skipped, which also ends the repost loop below.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null) {
                return;
            }
            // While detection is pending, the call is posted to the content view's queue and
            // retried there, repeating until a result exists or the activity is destroyed or
            // finishing.
            if(hasNotchCache == null){
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        resetTopMargin(activity, configCurr);
                    }
                });
                return;
            }else{
                if(!hasNotch(activity)){
                    return;
                }
            }

            View firstLevelLayout = decorView.getChildAt(0);
            if (firstLevelLayout != null) {
                boolean fitWindow = firstLevelLayout.getFitsSystemWindows();
                // Only configs that explicitly decline the notch fix lose fitsSystemWindows here;
                // a null config leaves the flag as it is.
                if(configCurr != null && !configCurr.needFixNotch && fitWindow){
                    firstLevelLayout.setFitsSystemWindows(false);
                }
                ViewGroup.LayoutParams layoutParams = firstLevelLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    if (mlp.topMargin != 0) {
                        mlp.topMargin = 0;

                        firstLevelLayout.requestLayout();
                    }

                }
            }
        }
    }

    /**
     *  Set top margin for notch at content view.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void applyTopMargin(Activity activity, BarConfig configCurr) {

        if (activity != null && hasNotch(activity)) {
            ViewGroup decorView = activity.findViewById(android.R.id.content);
            if (decorView == null) {
                return;
            }
            View firstLevelLayout = decorView.getChildAt(0);
            if (firstLevelLayout != null) {

                // No config, or one asking for the fix with id 0 and no custom background, wants
                // the margin.
                boolean needMargin = configCurr == null || ( configCurr.needFixNotch && configCurr.id ==0 && !configCurr.customImmerseBg);

                boolean fitWindow = firstLevelLayout.getFitsSystemWindows();

                // plugin pages that do not fix the notch drop fitsSystemWindows
                if(configCurr != null && configCurr.isPlugin && !configCurr.needFixNotch && fitWindow){
                    firstLevelLayout.setFitsSystemWindows(false);
                    // Kept in step with the view, so the margin decision below sees the flag as
                    // cleared.
                    fitWindow = false;
                }
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // Lets the window draw into the cutout area along short edges, which is why the
                // content needs its own top margin.
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);

                // A view still fitting system windows is already inset by the platform, so it gets
                // 0; e.g. a null config and no fitsSystemWindows gives the notch height.
                int topMargin = (needMargin && !fitWindow ) ? getNotchHeight(activity) : 0;


                ViewGroup.LayoutParams layoutParams = firstLevelLayout.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) layoutParams;
                    if (mlp.topMargin != topMargin) {
                        mlp.topMargin = topMargin;

                        firstLevelLayout.requestLayout();
                    }
                }
            }
        }
    }

    @Override
    public boolean isNotchAllowed(Context context) {
        // Always allowed; only the cutout detection decides.
        return true;
    }
}
