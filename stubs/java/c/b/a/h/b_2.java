// Stand-in for the wheel picker library the app embeds under the obfuscated package c.b.a (no
// registry serves it under these names): a picker of up to three linked option lists; the second and third list follow the
// selection above them.
package c.b.a.h;

import android.view.View;

import c.b.a.d.a_2;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends BasePicker {
    private final a_2 builder;
    private List<String> items1 = new ArrayList<>();
    private List<List<String>> items2 = new ArrayList<>();
    private List<List<List<String>>> items3 = new ArrayList<>();

    public b_2(a_2 builder) {
        super(builder.options, 3);
        this.builder = builder;
        wheels[0].setOnValueChangedListener((p, oldVal, newVal) -> {
            fill(1, list2(), options.restoreItem ? wheels[1].getValue() : 0);
            fill(2, list3(), options.restoreItem ? wheels[2].getValue() : 0);
            changed();
        });
        wheels[1].setOnValueChangedListener((p, oldVal, newVal) -> {
            fill(2, list3(), options.restoreItem ? wheels[2].getValue() : 0);
            changed();
        });
        wheels[2].setOnValueChangedListener((p, oldVal, newVal) -> changed());
    }

    private void fill(int wheel, List<String> items, int selected) {
        wheels[wheel].setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        setValues(wheels[wheel], items.toArray(new String[0]), selected,
                options.cyclic || options.cyclicWheels[wheel]);
    }

    private List<String> list2() {
        int i = wheels[0].getValue();
        return i < items2.size() ? items2.get(i) : new ArrayList<>();
    }

    private List<String> list3() {
        int i = wheels[0].getValue();
        int j = wheels[1].getValue();
        return i < items3.size() && j < items3.get(i).size() ? items3.get(i).get(j) : new ArrayList<>();
    }

    private void changed() {
        if (builder.changeListener != null) {
            builder.changeListener.a(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue());
        }
    }

    /** Sets the lists: items2.get(i) belongs to items1.get(i), items3.get(i).get(j) to items2.get(i).get(j). */
    public void b(List<String> items1, List<List<String>> items2, List<List<List<String>>> items3) {
        this.items1 = items1 == null ? new ArrayList<>() : items1;
        this.items2 = items2 == null ? new ArrayList<>() : items2;
        this.items3 = items3 == null ? new ArrayList<>() : items3;
        fill(0, this.items1, options.selected[0]);
        fill(1, list2(), options.selected[1]);
        fill(2, list3(), options.selected[2]);
    }

    @Override
    protected void onSubmit(View v) {
        builder.selectListener.a(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
    }
}
