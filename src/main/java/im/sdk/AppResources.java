/*
 * Republishes two resource ids, the app name string and the host config XML, through nested holder
 * classes that cannot be instantiated.
 */
package im.sdk;

public final class AppResources {

    private AppResources() {

    }

    public static final class StringRes {
        public final static int app_name = R.string.app_name;

        private StringRes() {

        }
    }

    public static final class XmlRes {
        public final static int im_host_config = R.xml.im_host_config;

        private XmlRes() {

        }
    }
}
