/*
 * Shows the soft keyboard for a view, either at once or after a delay, and hides it through the
 * view's window token; every method ignores a null view.
 */
package com.dravira.earlyaccess.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘的控制
 */
public class SoftInputUtils {

    /**
     * Private constructor keeps the class static-only.
     */
    private SoftInputUtils() {

    }


    /**
     * Focus is requested right away, but the keyboard is shown only after delayMillis, by a
     * runnable posted to the view.
     */
    public static void showKeyboardDelayed(final View view, int delayMillis) {
        if (view == null) {
            return;
        }

        //只是请求焦点，没有弹出键盘
        view.requestFocus();
        //延迟弹出键盘
        view.postDelayed(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            public void run() {

                InputMethodManager inputManager = (InputMethodManager)
                        view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(view, 0);
            }
        }, delayMillis);
    }

    /**
     * Requests focus, then posts showSoftInput to the view's queue so it runs after the current
     * work on the UI thread rather than within this call.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        //只是请求焦点
        view.requestFocus();
        //立即弹出键盘
        view.post(new Runnable() {
            @Override
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.showSoftInput(view, 0);

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager)
                view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Acts on the view's window token rather than on which view holds focus.
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
