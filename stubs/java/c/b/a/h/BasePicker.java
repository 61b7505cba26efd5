// Stand-in for the wheel picker library the app embeds under the obfuscated package c.b.a (no
// registry serves it under these names): a picker shown as a bottom dialog: a bar with cancel and submit buttons above up to
// three wheels (android.widget.NumberPicker).
package c.b.a.h;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import c.b.a.d.PickerOptions;

public abstract class BasePicker {
    protected final PickerOptions options;
    protected final NumberPicker[] wheels;
    private final LinearLayout container;
    private final Dialog dialog;

    BasePicker(PickerOptions options, int wheelCount) {
        this.options = options;
        container = new LinearLayout(options.context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(options.context);
        bar.setBackgroundColor(options.titleBgColor);
        TextView cancel = button(options.cancelText, options.cancelColor);
        TextView submit = button(options.submitText, options.submitColor);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(bar);

        LinearLayout row = new LinearLayout(options.context);
        wheels = new NumberPicker[wheelCount];
        for (int i = 0; i < wheelCount; i++) {
            wheels[i] = new NumberPicker(options.context);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(row);

        dialog = options.dialog ? new Dialog(options.context) : null;
        if (dialog != null) {
            dialog.setContentView(container);
        }
        cancel.setOnClickListener(v -> {
            if (options.cancelListener != null) {
                options.cancelListener.onClick(v);
            }
            dismiss();
        });
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
    }

    private TextView button(String text, int color) {
        TextView view = new TextView(options.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.buttonTextSize);
        return view;
    }

    protected abstract void onSubmit(View v);

    /** The dialog the picker shows in, or null when it is not a dialog. */
    public Dialog d() {
        return dialog;
    }

    /** The picker's view. */
    public ViewGroup e() {
        return container;
    }

    /** Shows the picker. */
    public void l() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    static void setValues(NumberPicker wheel, String[] values, int selected, boolean cyclic) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, values.length - 1));
        wheel.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        wheel.setValue(Math.min(Math.max(0, selected), wheel.getMaxValue()));
        wheel.setWrapSelectorWheel(cyclic);
    }
}
