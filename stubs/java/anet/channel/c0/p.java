// Stand-in for the ANet string helper: a(s) tells whether s is null or blank.
package anet.channel.c0;

public class p {
    public static boolean a(String s) {
        return s == null || s.trim().isEmpty();
    }
}
