package com.dravira.earlyaccess.im.listener;

public final class ImCommands {

    public static void dispatch(ImActionHandler ignored, String ignored_) {
    }

    public static void dispatchRange(ImActionHandler ignored, long ignored_, long ignored__) {
    }

}
