// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): the
// date picker (year, month, day wheels).
package c.b.a.h;

import android.view.View;
import android.widget.DatePicker;

import c.b.a.d.b_2;

import java.util.Calendar;

public class c_2 extends BasePickerView {
    private final b_2 options;
    private final DatePicker datePicker;

    public c_2(b_2 options) {
        super(options);
        this.options = options;
        datePicker = new DatePicker(options.context);
        Calendar now = Calendar.getInstance();
        datePicker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                (view, year, month, day) -> {
                    if (options.changeListener != null) {
                        options.changeListener.a(selected().getTime());
                    }
                });
        addWheels(datePicker);
    }

    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        return calendar;
    }

    /** Date shown when the picker opens; null keeps today. */
    public void a(Calendar date) {
        if (date != null) {
            datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void onSubmit(View v) {
        options.selectListener.a(selected().getTime(), v);
    }

    @Override
    protected void onCancel(View v) {
        if (options.cancelListener != null) {
            options.cancelListener.onClick(v);
        }
    }
}
