/*
 * Switches a message row between a text label and a loading view, and sets the label's text and
 * enabled state. setLoading always flips the two views' visibility as a pair. The show methods
 * only change the label, so its visibility stays whatever setLoading last set.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message;

import android.view.View;
import android.widget.TextView;

public class DualViewToggle {
    private TextView textView;
    private View loadingView;


    public DualViewToggle(TextView textView, View loadingView) {
        this.textView = textView;
        this.loadingView = loadingView;
    }

    public void setLoading(boolean loading) {
        if (loading) {
            textView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

    }

    /**
     * A null listener leaves any earlier click listener on the label in place; it does not clear
     * it.
     */
    public void showClickableText(CharSequence message, View.OnClickListener listener) {
        textView.setEnabled(true);
        textView.setText(message);
        if (listener != null) {
            textView.setOnClickListener(listener);
        }
    }

    public void showDisabledText(CharSequence message) {
        textView.setEnabled(false);
        textView.setText(message);
    }
}
