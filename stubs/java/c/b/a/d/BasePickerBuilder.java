// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): the
// settings the two picker builders share: button texts and colours, background colours, dialog mode.
package c.b.a.d;

import android.content.Context;
import android.graphics.Color;

public abstract class BasePickerBuilder<B extends BasePickerBuilder<B>> {
    public final Context context;
    public String submitText = "确定";
    public String cancelText = "取消";
    public int buttonTextSizeSp = 15;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.GRAY;
    public int barColor = Color.WHITE;
    public int backgroundColor = Color.WHITE;
    public boolean dialog;
    public boolean outSideCancelable = true;

    protected BasePickerBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    /** Text size (sp) of the submit and cancel buttons. */
    public B i(int sizeSp) {
        buttonTextSizeSp = sizeSp;
        return self();
    }

    /** Title text size; the stand-in's bar has no title, so it is not used. */
    public B o(int sizeSp) {
        return self();
    }

    public B j(int color) {
        submitColor = color;
        return self();
    }

    public B c(int color) {
        cancelColor = color;
        return self();
    }

    /** Colour of the button bar. */
    public B m(int color) {
        barColor = color;
        return self();
    }

    /** Colour behind the wheels. */
    public B b(int color) {
        backgroundColor = color;
        return self();
    }

    /** Wheel text size; the platform wheels keep their own size. */
    public B d(int sizeSp) {
        return self();
    }

    /** Line spacing of the wheels; the platform wheels keep their own. */
    public B a(float multiplier) {
        return self();
    }

    /** Shown as a dialog (d() of the picker then returns it). */
    public B a(boolean isDialog) {
        dialog = isDialog;
        return self();
    }

    /** Whether a tap outside the picker closes it. */
    public B b(boolean cancelable) {
        outSideCancelable = cancelable;
        return self();
    }
}
