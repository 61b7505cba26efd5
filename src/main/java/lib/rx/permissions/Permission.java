package lib.rx.permissions;

/**
 * The result of one runtime permission request, as BaseActivity.requestPermissions reports it.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    /**
     * True when the user denied without "don't ask again", so the app may explain and ask again.
     */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
