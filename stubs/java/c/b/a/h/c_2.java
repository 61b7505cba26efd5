// Stand-in for the wheel picker library the app embeds under the obfuscated package c.b.a (no
// registry serves it under these names): a date picker with year, month and day wheels (years 1900 to 2100).
package c.b.a.h;

import android.view.View;

import c.b.a.d.b_2;

import java.util.Calendar;

public class c_2 extends BasePicker {
    private static final int FIRST_YEAR = 1900;
    private static final int LAST_YEAR = 2100;
    private final b_2 builder;

    public c_2(b_2 builder) {
        super(builder.options, 3);
        this.builder = builder;
        String[] years = new String[LAST_YEAR - FIRST_YEAR + 1];
        for (int i = 0; i < years.length; i++) {
            years[i] = (FIRST_YEAR + i) + "年";
        }
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = (i + 1) + "月";
        }
        setValues(wheels[0], years, 0, false);
        setValues(wheels[1], months, 0, options.cyclic);
        wheels[0].setOnValueChangedListener((p, oldVal, newVal) -> changed());
        wheels[1].setOnValueChangedListener((p, oldVal, newVal) -> changed());
        wheels[2].setOnValueChangedListener((p, oldVal, newVal) -> changed());
        a(Calendar.getInstance());
    }

    /** Rebuilds the day wheel for the chosen month (e.g. 29 days in February 2020). */
    private void fillDays(int selectedDay) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(FIRST_YEAR + wheels[0].getValue(), wheels[1].getValue(), 1);
        String[] days = new String[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "日";
        }
        setValues(wheels[2], days, selectedDay, options.cyclic);
    }

    private Calendar selected() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(FIRST_YEAR + wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue() + 1);
        return calendar;
    }

    private void changed() {
        fillDays(wheels[2].getValue());
        if (builder.changeListener != null) {
            builder.changeListener.a(selected().getTime());
        }
    }

    /** Date shown when the picker opens; null keeps the current one. */
    public void a(Calendar date) {
        if (date == null) {
            return;
        }
        int year = Math.min(Math.max(date.get(Calendar.YEAR), FIRST_YEAR), LAST_YEAR);
        wheels[0].setValue(year - FIRST_YEAR);
        wheels[1].setValue(date.get(Calendar.MONTH));
        fillDays(date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    @Override
    protected void onSubmit(View v) {
        builder.selectListener.a(selected().getTime(), v);
    }
}
