/*
 * Compile-time constants for this release build, with debug off, version code 5 and version name
 * 1.8.6.
 */
package com.renlaro.sdk;

public final class BuildInfo {
  public static final boolean debug = false;
  public static final String applicationId = "com.renlaro.sdk";
  @Deprecated
  public static final String legacyApplicationId = "com.renlaro.sdk";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 5;
  public static final String versionName = "1.8.6";
}
