package immerse.api;

/**
 * Two icon-mode values; MODE_B is the manager's default mode.
 */
public interface ImmerseConstants {
    int MODE_A = 1;
    int MODE_B = 2;
}
