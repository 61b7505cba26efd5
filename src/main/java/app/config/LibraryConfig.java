/*
 * Compile-time constants for a release build with debugging off, an empty flavor, version code 15
 * and version name 1.3.6.
 */
package app.config;

public final class LibraryConfig {

  // Fields from build type: release
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "";
  public static final String LIBRARY_PACKAGE_NAME = "com.blankj.utilcode";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.3.6";
}
