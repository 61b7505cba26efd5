// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): a
// listener told the options chosen when the submit button is pressed.
package c.b.a.f;

import android.view.View;

public interface e_2 {
    void a(int option1, int option2, int option3, View v);
}
