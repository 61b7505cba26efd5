// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): the
// picker of up to three linked option lists; the second and third list follow the selection above them.
package c.b.a.h;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import c.b.a.d.a_2;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends BasePickerView {
    private final a_2 options;
    private final NumberPicker wheel1;
    private final NumberPicker wheel2;
    private final NumberPicker wheel3;
    private List<String> items1 = new ArrayList<>();
    private List<List<String>> items2 = new ArrayList<>();
    private List<List<List<String>>> items3 = new ArrayList<>();

    public b_2(a_2 options) {
        super(options);
        this.options = options;
        LinearLayout wheels = new LinearLayout(options.context);
        wheel1 = wheel(wheels, options.cyclic1);
        wheel2 = wheel(wheels, options.cyclic2);
        wheel3 = wheel(wheels, options.cyclic3);
        wheel1.setOnValueChangedListener((p, oldVal, newVal) -> {
            fill(wheel2, list2(), 0);
            fill(wheel3, list3(), 0);
            changed();
        });
        wheel2.setOnValueChangedListener((p, oldVal, newVal) -> {
            fill(wheel3, list3(), 0);
            changed();
        });
        wheel3.setOnValueChangedListener((p, oldVal, newVal) -> changed());
        addWheels(wheels);
    }

    private static NumberPicker wheel(LinearLayout parent, boolean cyclic) {
        NumberPicker wheel = new NumberPicker(parent.getContext());
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setWrapSelectorWheel(cyclic);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private static void fill(NumberPicker wheel, List<String> items, int selected) {
        wheel.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            wheel.setDisplayedValues(items.toArray(new String[0]));
            wheel.setValue(Math.min(selected, items.size() - 1));
        }
    }

    private List<String> list2() {
        return wheel1.getValue() < items2.size() ? items2.get(wheel1.getValue()) : new ArrayList<>();
    }

    private List<String> list3() {
        if (wheel1.getValue() < items3.size() && wheel2.getValue() < items3.get(wheel1.getValue()).size()) {
            return items3.get(wheel1.getValue()).get(wheel2.getValue());
        }
        return new ArrayList<>();
    }

    private void changed() {
        if (options.changeListener != null) {
            options.changeListener.a(wheel1.getValue(), wheel2.getValue(), wheel3.getValue());
        }
    }

    /** Sets the three lists: items2.get(i) belongs to items1.get(i), items3.get(i).get(j) to items2.get(i).get(j). */
    public void b(List<String> items1, List<List<String>> items2, List<List<List<String>>> items3) {
        this.items1 = items1 == null ? new ArrayList<>() : items1;
        this.items2 = items2 == null ? new ArrayList<>() : items2;
        this.items3 = items3 == null ? new ArrayList<>() : items3;
        fill(wheel1, this.items1, options.option1);
        fill(wheel2, list2(), options.option2);
        fill(wheel3, list3(), options.option3);
    }

    @Override
    protected void onSubmit(View v) {
        options.selectListener.a(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), v);
    }
}
