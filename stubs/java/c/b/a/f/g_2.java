// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): a
// listener told the date chosen when the submit button is pressed.
package c.b.a.f;

import android.view.View;

import java.util.Date;

public interface g_2 {
    void a(Date date, View v);
}
