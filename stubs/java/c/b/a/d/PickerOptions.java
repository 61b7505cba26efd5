// Stand-in for the wheel picker library the app embeds under the obfuscated package c.b.a (no
// registry serves it under these names): the settings the builders collect.
package c.b.a.d;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PickerOptions {
    public final Context context;
    public String submitText = "确定";
    public String cancelText = "取消";
    public int buttonTextSize = 17;
    public int titleSize = 18;
    public int submitColor = Color.BLUE;
    public int cancelColor = Color.BLUE;
    public int titleBgColor = Color.LTGRAY;
    public int bgColor = Color.WHITE;
    public int contentTextSize = 18;
    public float lineSpacing = 1.6f;
    public int visibleCount = 7;
    public boolean alphaGradient;
    public boolean cyclic;
    public boolean[] cyclicWheels = {false, false, false};
    public int[] selected = {0, 0, 0};
    public boolean restoreItem;
    public boolean dialog = true;
    public View.OnClickListener cancelListener;

    PickerOptions(Context context) {
        this.context = context;
    }
}
