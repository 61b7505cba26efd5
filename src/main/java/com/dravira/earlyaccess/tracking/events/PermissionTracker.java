/*
 * Records analytics for the duration permission flow: clicks and pageviews on the permission
 * dialog and the open dialog, and status events for the duration switch. Two of the status methods
 * first check the current switch or float-window permission and log only when it is on; the rest
 * commit unconditionally.
 */
package com.dravira.earlyaccess.tracking.events;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.module.user.GameTimeSwitch;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.usage.DeviceChecker;

public class PermissionTracker {
    /**
     * modType is logged as the item and subType as the detail.
     */
    public static void logPermissionDialogClick(String modType, String subType) {
        new LogEvent.EventBuilder("click")
                .module("authority_permission")
                .page("duration_permission_dialog")
                .item(modType)
                .detail(subType)
                .commit();
    }

    public static void logPermissionOpenDialogClick(String modType, String subType) {
        new LogEvent.EventBuilder("click")
                .module("authority_permission")
                .page("duration_open_dialog")
                .item(modType)
                .detail(subType)
                .commit();
    }

    /**
     * Logs only when GameTimeSwitch reports the switch is on; otherwise it returns without
     * sending.
     */
    public static void logDurationSwitchOpen() {
        if(!GameTimeSwitch.isSwitchOn()){
            return;
        }
        new LogEvent.EventBuilder("event")
                .module("authority_permission")
                .page("duration_switch")
                .action("duration_status_open")
                .commit();
    }

    /**
     * Logs only when DeviceChecker finds the float permission for the app context.
     */
    public static void logPermissionDialogOpen() {
        if(!DeviceChecker.hasFloatPermission(TalkApp.getContext())){
            return;
        }
        new LogEvent.EventBuilder("event")
                .module("authority_permission")
                .page("duration_permission_dialog")
                .action("duration_permission_open")
                .commit();
    }

    /**
     * The game package name goes into the detail field.
     */
    public static void logDurationOpenSuccess(String gamePkg) {
        new LogEvent.EventBuilder("event")
                .module("authority_permission")
                .page("duration_switch")
                .action("duration_open_success")
                .detail(gamePkg)
                .commit();
    }


    /**
     * Pageview for the open dialog; logPermissionOpenDialogClick logs taps on the same page.
     */
    public static void logOpenDialogPageview() {
        new LogEvent.EventBuilder("pageview")
                .module("authority_permission")
                .page("duration_open_dialog")
                .commit();
    }

    public static void logPermissionDialogPageview(){
        new LogEvent.EventBuilder("pageview")
                .module("authority_permission")
                .page("duration_permission_dialog")
                .commit();
    }
}
