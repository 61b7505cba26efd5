// Stand-in for the picker library the app calls under the obfuscated package c.b.a (no registry serves it): a
// listener told while the options wheels move.
package c.b.a.f;

public interface d_2 {
    void a(int option1, int option2, int option3);
}
