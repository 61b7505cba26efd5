package com.dravira.earlyaccess;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.dravira.earlyaccess";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 20000;

    public static final String VERSION_NAME = "2.0.0.21";

    public static final String GIT_COMMIT = "";

    public static final boolean ENABLE_ANALYTICS = false;

    public static final boolean ENABLE_CRASH_REPORT = false;

    public static final boolean ENABLE_PUSH = false;

    public static final boolean ENABLE_HOTFIX = false;

    public static final boolean ENABLE_LOGGING = true;

    public static final String BUILD_TIME = "";

    public static final boolean ENABLE_DEBUG_TOOLS = false;
}
