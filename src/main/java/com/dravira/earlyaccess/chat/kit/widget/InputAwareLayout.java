package com.dravira.earlyaccess.chat.kit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Root of the chat screen. Tracks whether the soft keyboard is up (the visible window frame is
 * clearly shorter than the root view) and shows one input panel (emoticons, extensions) at a
 * time in place of the keyboard.
 */
public class InputAwareLayout extends LinearLayout {
    /**
     * A visible-frame shrink bigger than this part of the view height counts as keyboard.
     */
    private static final float KEYBOARD_RATIO = 0.15f;

    public interface OnKeyboardStateListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private final Rect visibleFrame = new Rect();
    private boolean keyboardOpen;
    @Nullable
    private View currentPanel;
    @Nullable
    private OnKeyboardStateListener keyboardStateListener;

    public InputAwareLayout(Context context) {
        super(context);
    }

    public InputAwareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InputAwareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardStateListener(@Nullable OnKeyboardStateListener listener) {
        this.keyboardStateListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View root = getRootView();
        root.getWindowVisibleDisplayFrame(visibleFrame);
        int hidden = root.getHeight() - visibleFrame.bottom;
        boolean open = root.getHeight() > 0 && hidden > root.getHeight() * KEYBOARD_RATIO;
        if (open != keyboardOpen) {
            keyboardOpen = open;
            if (open) {
                hidePanel();
            }
            if (keyboardStateListener != null) {
                if (open) {
                    keyboardStateListener.onKeyboardShown();
                } else {
                    keyboardStateListener.onKeyboardHidden();
                }
            }
        }
    }

    public boolean isKeyboardOpen() {
        return keyboardOpen;
    }

    public boolean isPanelShown(View panel) {
        return panel != null && panel == currentPanel && panel.getVisibility() == VISIBLE;
    }

    public boolean isInputOpen() {
        return keyboardOpen || currentPanel != null;
    }

    public void showSoftKeyboard(EditText editText) {
        hidePanel();
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard and shows the panel; the panel shown before is hidden.
     */
    public void showPanel(View panel, EditText editText) {
        hideSoftKeyboard(editText);
        if (currentPanel != null && currentPanel != panel) {
            currentPanel.setVisibility(GONE);
        }
        currentPanel = panel;
        panel.setVisibility(VISIBLE);
    }

    public void hidePanel() {
        if (currentPanel != null) {
            currentPanel.setVisibility(GONE);
            currentPanel = null;
        }
    }

    /**
     * Closes both the keyboard and any panel.
     */
    public void hideAll(EditText editText) {
        hideSoftKeyboard(editText);
        hidePanel();
    }
}
