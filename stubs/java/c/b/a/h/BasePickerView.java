// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): the
// picker window shared by both pickers: a bar with cancel and submit buttons above the wheels, shown as a dialog.
package c.b.a.h;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.b.a.d.BasePickerBuilder;

public abstract class BasePickerView {
    private final BasePickerBuilder<?> options;
    private final LinearLayout content;
    private final Dialog dialog;

    protected BasePickerView(BasePickerBuilder<?> options) {
        this.options = options;
        content = new LinearLayout(options.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(options.backgroundColor);
        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.barColor);
        bar.addView(button(options.cancelText, options.cancelColor, v -> {
            onCancel(v);
            dismiss();
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView submit = button(options.submitText, options.submitColor, v -> {
            onSubmit(v);
            dismiss();
        });
        submit.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        content.addView(bar);
        dialog = new Dialog(options.context);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        FrameLayout root = new FrameLayout(options.context);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        dialog.setContentView(root);
    }

    private TextView button(String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(options.context);
        int padding = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.buttonTextSizeSp);
        button.setOnClickListener(listener);
        return button;
    }

    protected void addWheels(View wheels) {
        content.addView(wheels);
    }

    protected abstract void onSubmit(View v);

    protected void onCancel(View v) {
    }

    /** The dialog the picker is shown in, or null when it was not built as a dialog. */
    public Dialog d() {
        return options.dialog ? dialog : null;
    }

    /** The picker's own view (bar and wheels). */
    public View e() {
        return content;
    }

    /** Shows the picker. */
    public void l() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
