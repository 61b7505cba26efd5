/*
 * Holds integer resource identifiers for one string and one configuration entry, grouped in nested
 * classes that cannot be instantiated.
 */
package app.chat;

public final class ResourceIds {
    private ResourceIds() {}

    public static final class StringIds {
        public static final int app_name = 0x7f110037;

        private StringIds() {}
    }

    public static final class ConfigIds {
        public static final int im_host_config = 0x7f100000;

        private ConfigIds() {}
    }
}
