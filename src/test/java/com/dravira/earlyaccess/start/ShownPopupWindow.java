package com.dravira.earlyaccess.start;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.WindowManager;
import android.widget.PopupWindow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPopupWindow;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's PopupWindow only records the popup shown; this one also adds its window, as Android does,
 * so that AppDriver finds, taps and draws a popup menu's items. Shadows the start command and the tests through
 * robolectric.properties.
 */
@Implements(PopupWindow.class)
public class ShownPopupWindow extends ShadowPopupWindow {

    @RealObject
    private PopupWindow popup;

    @Implementation
    @Override
    protected void invokePopup(WindowManager.LayoutParams params) {
        super.invokePopup(params);
        reflector(PopupWindowReflector.class, popup).invokePopup(params);
    }

    @ForType(PopupWindow.class)
    interface PopupWindowReflector {

        @Direct
        void invokePopup(WindowManager.LayoutParams params);
    }
}
