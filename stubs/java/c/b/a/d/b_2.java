// Stand-in for the wheel picker library the app embeds under the obfuscated package c.b.a (no
// registry serves it under these names): the builder of a date picker. Setters write the shared PickerOptions.
package c.b.a.d;

import android.content.Context;
import android.view.View;

import c.b.a.f.f_2;
import c.b.a.f.g_2;

public class b_2 {
    public final PickerOptions options;
    public final g_2 selectListener;
    public f_2 changeListener;

    public b_2(Context context, g_2 listener) {
        options = new PickerOptions(context);
        selectListener = listener;
    }

    public b_2 a(f_2 listener) {
        changeListener = listener;
        return this;
    }

    public b_2 a(View.OnClickListener onCancel) {
        options.cancelListener = onCancel;
        return this;
    }

    public b_2 d(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    /** Text size (sp) of the submit and cancel buttons. */
    public b_2 i(int sizeSp) {
        options.buttonTextSize = sizeSp;
        return this;
    }

    public b_2 o(int titleSizeSp) {
        options.titleSize = titleSizeSp;
        return this;
    }

    public b_2 j(int submitColor) {
        options.submitColor = submitColor;
        return this;
    }

    public b_2 c(int cancelColor) {
        options.cancelColor = cancelColor;
        return this;
    }

    public b_2 m(int titleBgColor) {
        options.titleBgColor = titleBgColor;
        return this;
    }

    public b_2 b(int bgColor) {
        options.bgColor = bgColor;
        return this;
    }

    public b_2 d(int contentSizeSp) {
        options.contentTextSize = contentSizeSp;
        return this;
    }

    public b_2 a(float lineSpacing) {
        options.lineSpacing = lineSpacing;
        return this;
    }

    public b_2 g(int visibleCount) {
        options.visibleCount = visibleCount;
        return this;
    }

    /** Shown as a dialog. */
    public b_2 a(boolean dialog) {
        options.dialog = dialog;
        return this;
    }

    public b_2 b(boolean alphaGradient) {
        options.alphaGradient = alphaGradient;
        return this;
    }

    public c.b.a.h.c_2 a() {
        return new c.b.a.h.c_2(this);
    }
}
