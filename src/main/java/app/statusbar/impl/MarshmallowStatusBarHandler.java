/*
 * Marshmallow variant that sets icon darkness with a system UI visibility bit, and clears that bit
 * after the Lollipop reset.
 */
package app.statusbar.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(23)
public class MarshmallowStatusBarHandler extends LollipopStatusBarHandler {
    private static final int lightStatusBarFlag = 0x00002000;

    @Override
    public void setIconMode(Activity activity, int mode) {
        final View decor = activity.getWindow().getDecorView();
        if (decor != null) {
            final int vis = decor.getSystemUiVisibility();
            // Mode 2 sets bit 0x2000 and any other mode clears it. For example, visibility 0x500
            // becomes 0x2500 for mode 2 and stays 0x500 otherwise.
            decor.setSystemUiVisibility(mode == 2 ? vis | lightStatusBarFlag : vis & ~lightStatusBarFlag);
        }
    }

    @Override
    public void resetStyle(Activity activity) {
        super.resetStyle(activity);
        Window window = activity.getWindow();
        // Repeats the parent's clearing of FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS. The step this
        // override adds is removing the light bit afterwards.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flag = window.getDecorView().getSystemUiVisibility();
        flag &= ~lightStatusBarFlag;
        window.getDecorView().setSystemUiVisibility(flag);
    }
}
