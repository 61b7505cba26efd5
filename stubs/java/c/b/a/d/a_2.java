// Stand-in for the wheel picker library the app embeds under the obfuscated package c.b.a (no
// registry serves it under these names): the builder of a picker of up to three linked option lists (e.g. province, city,
// area). Setters write the shared PickerOptions.
package c.b.a.d;

import android.content.Context;

import c.b.a.f.d_2;
import c.b.a.f.e_2;

public class a_2 {
    public final PickerOptions options;
    public final e_2 selectListener;
    public d_2 changeListener;

    public a_2(Context context, e_2 listener) {
        options = new PickerOptions(context);
        selectListener = listener;
    }

    public a_2 a(d_2 listener) {
        changeListener = listener;
        return this;
    }

    public a_2 b(String submitText) {
        options.submitText = submitText;
        return this;
    }

    public a_2 a(String cancelText) {
        options.cancelText = cancelText;
        return this;
    }

    /** Text size (sp) of the submit and cancel buttons. */
    public a_2 i(int sizeSp) {
        options.buttonTextSize = sizeSp;
        return this;
    }

    public a_2 o(int titleSizeSp) {
        options.titleSize = titleSizeSp;
        return this;
    }

    public a_2 j(int submitColor) {
        options.submitColor = submitColor;
        return this;
    }

    public a_2 c(int cancelColor) {
        options.cancelColor = cancelColor;
        return this;
    }

    /** Colour of the button bar. */
    public a_2 m(int titleBgColor) {
        options.titleBgColor = titleBgColor;
        return this;
    }

    /** Colour behind the wheels. */
    public a_2 b(int bgColor) {
        options.bgColor = bgColor;
        return this;
    }

    public a_2 d(int contentSizeSp) {
        options.contentTextSize = contentSizeSp;
        return this;
    }

    public a_2 a(float lineSpacing) {
        options.lineSpacing = lineSpacing;
        return this;
    }

    public a_2 f(int visibleCount) {
        options.visibleCount = visibleCount;
        return this;
    }

    /** Shown as a dialog. */
    public a_2 a(boolean dialog) {
        options.dialog = dialog;
        return this;
    }

    /** Whether every wheel wraps around. */
    public a_2 b(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    public a_2 a(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        options.cyclicWheels = new boolean[]{cyclic1, cyclic2, cyclic3};
        return this;
    }

    /** Options selected when the picker opens. */
    public a_2 a(int option1, int option2, int option3) {
        options.selected = new int[]{option1, option2, option3};
        return this;
    }

    public a_2 c(boolean alphaGradient) {
        options.alphaGradient = alphaGradient;
        return this;
    }

    /** Keep the lower wheels' positions when an upper wheel moves (else they go back to the first item). */
    public a_2 d(boolean restoreItem) {
        options.restoreItem = restoreItem;
        return this;
    }

    public c.b.a.h.b_2 a() {
        return new c.b.a.h.b_2(this);
    }
}
