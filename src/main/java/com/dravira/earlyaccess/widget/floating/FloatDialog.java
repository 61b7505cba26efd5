/*
 * Turns a FloatWindow into a modal, dialog-like overlay: a focusable full-screen container tinted
 * translucent black. It fades in on show and can be cancelled with the back key or a tap outside
 * its content. show runs the onCreate hook once before the first display. cancel, dismiss and show
 * act only on a real state change, and each notifies its listener after the base window call.
 */
package com.dravira.earlyaccess.widget.floating;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;

public class FloatDialog extends FloatWindow implements View.OnKeyListener, DialogInterface {
    private ViewPropertyAnimator alphaAnimator;
    private OnCancelListener cancelListener;
    private boolean cancelableOnBack;
    private boolean cancelableOnTouchOutside;
    private boolean created;
    private OnDismissListener dismissListener;
    private OnShowListener showListener;

    public FloatDialog(Context context) {
        super(context);
        // Focus lets the container receive key events, which onKey needs in order to see the back
        // key.
        setFocusable(true);
        getContainer().setOnKeyListener(this);
        getContainer().setBackgroundColor(Color.parseColor("#22000000"));
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    /**
     * Touch-outside cancelling depends on back cancelling: turning back off also turns
     * touch-outside off, and the next setter enforces the same rule from the other side.
     */
    public void setCancelableOnBack(boolean cancelableOnBack) {
        this.cancelableOnBack = cancelableOnBack;
        if (!cancelableOnBack) {
            this.cancelableOnTouchOutside = false;
        }
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
        if (cancelableOnTouchOutside) {
            this.cancelableOnBack = true;
        }
    }

    @Override
    public void cancel() {
        // Cancel dismisses first, so the dismiss listener runs before the cancel listener. A
        // dialog that is not showing ignores the call.
        if (isShowing()) {
            dismiss();
            if (null != cancelListener) {
                cancelListener.onCancel(this);
            }
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
            if (null != dismissListener) {
                dismissListener.onDismiss(this);
            }
        }
    }

    @Override
    public void show() {
        // onCreate(null) runs once, on the first show, so subclasses can set their content there
        // before the window is first added.
        if (!created) {
            onCreate(null);
            created = true;
        }
        if (!isShowing()) {
            // Any fade still running from an earlier show is stopped before alpha is reset to 0
            // and a 200 ms fade to 1 starts.
            if (null != this.alphaAnimator) {
                this.alphaAnimator.cancel();
            }
            getContainer().setAlpha(0f);
            super.show();

            this.alphaAnimator = getContainer().animate().alpha(1f).setDuration(200);
            this.alphaAnimator.start();

            if (null != showListener) {
                showListener.onShow(this);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!onBackPressed() && cancelableOnBack) {
                    cancel();
                }
            }
        }
        // Every key is consumed, and back acts only on ACTION_UP. If onBackPressed returns false
        // and back cancelling is on, the dialog cancels.
        return true;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        cancelListener = onCancelListener;
    }

    public void setOnShowListener(OnShowListener onShowListener) {
        showListener = onShowListener;
    }

    protected void onCreate(Bundle bundle) {
    }

    @Override
    protected ViewGroup.LayoutParams adjustLayoutParams(ViewGroup.LayoutParams layoutParams) {
        layoutParams = super.adjustLayoutParams(layoutParams);
        // These are set after the super call, so the result carries MATCH_PARENT rather than any
        // screen-size pixels that super computed.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (layoutParams instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams wParams = (WindowManager.LayoutParams) layoutParams;
            wParams.flags = wParams.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            // Clearing FLAG_NOT_TOUCH_MODAL makes the window take touches outside its bounds as
            // well, so those touches do not reach windows behind it.
            wParams.flags = wParams.flags & ~WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        }
        getContainer().setLayoutParams(layoutParams);
        return layoutParams;
    }

    // Subclasses return true to handle the back key themselves instead of cancelling.
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    protected boolean onContainerTouch(MotionEvent event) {
        // Only a DOWN outside every visible child cancels. Other touches return false without
        // calling the base handler.
        if (cancelableOnBack && cancelableOnTouchOutside) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && !isOnContent(event)) {
                cancel();
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the container-relative touch point with the bounds of each direct child; left and
     * top are inclusive, right and bottom exclusive.
     */
    private boolean isOnContent(MotionEvent event) {
        View container = getContainer();
        if (container instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) container;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == View.VISIBLE
                        && event.getX() >= child.getLeft() && event.getX() < child.getRight()
                        && event.getY() >= child.getTop() && event.getY() < child.getBottom()) {
                    return true;
                }
            }
        }
        return false;
    }
}
