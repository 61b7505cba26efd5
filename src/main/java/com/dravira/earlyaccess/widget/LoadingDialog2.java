package com.dravira.earlyaccess.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dravira.earlyaccess.R;

/**
 * Modal spinner with an optional message under it. Closes on back unless setCancelable(false).
 */
public class LoadingDialog2 extends Dialog {

    private final TextView messageView;

    public LoadingDialog2(@NonNull Context context) {
        super(context, R.style.CommonDialog);
        setCanceledOnTouchOutside(false);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(padding, padding, padding, padding);
        box.setMinimumWidth((int) (110 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setPadding(0, (int) (10 * density), 0, 0);
        messageView.setVisibility(View.GONE);
        box.addView(messageView);
        setContentView(box);
    }

    /** Shows msg under the spinner; an empty message hides the text line. */
    public void setMessage(String msg) {
        messageView.setText(msg);
        messageView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
