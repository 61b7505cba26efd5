/*
 * Wraps a picker, built through the c.b.a builder, that passes a chosen Date to an
 * OnTimeSelectListener. The constructor builds the picker at once, and the g_2 callback given to
 * the builder forwards each chosen date to whatever listener setListener stored last. When
 * pickerView.d() yields a Dialog, the content view is pinned full width to the bottom, and the
 * window gets a slide animation, bottom gravity and a dimmed background.
 */
package com.dravira.earlyaccess.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import c.b.a.f.f_2;
import c.b.a.f.g_2;

import com.dravira.earlyaccess.R;

import java.util.Date;

public class DatePickerDialog {

    /**
     * Set only through setListener and read only inside the g_2 callback, so it must be set before
     * a date is picked.
     */
    private OnTimeSelectListener listener;
    private c.b.a.h.c_2 pickerView;
    private Context context;

    public DatePickerDialog(Context context) {
        this.context = context;
        setupPicker();
    }

    private void setupPicker() {
        c.b.a.d.b_2 builder = new c.b.a.d.b_2(context, new g_2() {
            @Override
            public void a(Date date, View v) {
                // Passes the date on unchanged; the field is read at pick time, not when the
                // picker is built.
                listener.onTimeSelect(date);
            }
        })
                .a(new f_2() {
                    @Override
                    public void a(Date date) {
                    }
                })
                .d(true)
                .a(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .i(16)
                .o(20)
                .j(context.getResources().getColor(R.color.color_text_highlight))
                .c(context.getResources().getColor(R.color.wandou_gray))
                .m(context.getResources().getColor(R.color.info_edit_background))
                .b(Color.WHITE)
                .d(16)
                .a(3.0f)
                .g(9)
                .a(true)
                .b(false);

        pickerView = builder.a();

        // A null Dialog skips all of the window styling below and leaves the picker exactly as the
        // builder made it.
        Dialog dialog = pickerView.d();
        if (dialog != null) {
            // MATCH_PARENT width, BOTTOM gravity and the zero side margins set next make the view
            // from pickerView.e() span the full width along the bottom edge.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.e().setLayoutParams(params);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                // Darkens what lies behind the window by 0.3 on the 0 to 1 scale.
                dialogWindow.setDimAmount(0.3f);
            }
        }
    }

    /**
     * Returns the picker built in the constructor; a rebuild reuses the same context and reads the
     * same listener field.
     */
    public c.b.a.h.c_2 getPicker() {
        if (pickerView == null) {
            setupPicker();
        }
        return pickerView;
    }

    /**
     * Replaces any earlier listener, and the next pick uses the new one.
     */
    public void setListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
