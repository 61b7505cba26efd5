// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): the
// builder of a picker of up to three linked option lists (e.g. province, city, area).
package c.b.a.d;

import android.content.Context;

import c.b.a.f.d_2;
import c.b.a.f.e_2;

public class a_2 extends BasePickerBuilder<a_2> {
    public final e_2 selectListener;
    public d_2 changeListener;
    public boolean cyclic1;
    public boolean cyclic2;
    public boolean cyclic3;
    public int option1;
    public int option2;
    public int option3;

    public a_2(Context context, e_2 listener) {
        super(context);
        this.selectListener = listener;
    }

    public a_2 a(d_2 listener) {
        changeListener = listener;
        return this;
    }

    public a_2 b(String submitText) {
        this.submitText = submitText;
        return this;
    }

    public a_2 a(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /** Rows shown at once; the platform wheels show their own number. */
    public a_2 f(int count) {
        return this;
    }

    /** Whether each wheel wraps around. */
    public a_2 a(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        this.cyclic1 = cyclic1;
        this.cyclic2 = cyclic2;
        this.cyclic3 = cyclic3;
        return this;
    }

    /** Options selected when the picker opens. */
    public a_2 a(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        return this;
    }

    /** Labels only on the centre row; the platform wheels have no labels. */
    public a_2 c(boolean centerLabel) {
        return this;
    }

    /** Keep the lower wheels' positions when an upper wheel moves; the stand-in resets them to 0. */
    public a_2 d(boolean restoreItem) {
        return this;
    }

    public c.b.a.h.b_2 a() {
        return new c.b.a.h.b_2(this);
    }
}
