// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): the
// builder of a date picker.
package c.b.a.d;

import android.content.Context;
import android.view.View;

import c.b.a.f.f_2;
import c.b.a.f.g_2;

public class b_2 extends BasePickerBuilder<b_2> {
    public final g_2 selectListener;
    public f_2 changeListener;
    public View.OnClickListener cancelListener;

    public b_2(Context context, g_2 listener) {
        super(context);
        this.selectListener = listener;
    }

    public b_2 a(f_2 listener) {
        changeListener = listener;
        return this;
    }

    public b_2 a(View.OnClickListener onCancel) {
        cancelListener = onCancel;
        return this;
    }

    /** Whether the wheels wrap around; the platform date wheels always do. */
    public b_2 d(boolean cyclic) {
        return this;
    }

    /** Rows shown at once; the platform wheels show their own number. */
    public b_2 g(int count) {
        return this;
    }

    public c.b.a.h.c_2 a() {
        return new c.b.a.h.c_2(this);
    }
}
