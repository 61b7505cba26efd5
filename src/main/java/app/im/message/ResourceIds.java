/*
 * Holds two integer resource identifiers, grouped by kind in nested holder classes whose private
 * constructors prevent instantiation.
 */
package app.im.message;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Strings {
        public static final int app_name = 2131820599;

        private Strings() {
        }
    }

    public static final class Configs {
        public static final int im_host_config = 2131755008;

        private Configs() {
        }
    }
}
