// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): a
// listener told while the date wheels move.
package c.b.a.f;

import java.util.Date;

public interface f_2 {
    void a(Date date);
}
