/*
 * Builds and sends analytics records for the phone login page, all tagged page "login" and scene
 * "login_operator". Callers pick the method matching the record kind: pageview, click or event.
 * Event records also carry state "phone".
 */
package com.dravira.earlyaccess.module.user.phone;

import com.dravira.earlyaccess.stat.report.LogEvent;

public class PhoneLoginTracker {

    public static void trackLoginPageView() {
        new LogEvent.EventBuilder("pageview")
                .page("login")
                .scene("login_operator")
                .send();
    }

    public static void trackLoginEvent(String eventCode) {
        new LogEvent.EventBuilder("event")
                .page("login")
                .scene("login_operator")
                .eventCode(eventCode)
                .state("phone")
                .send();
    }

    public static void trackLoginClick(String action) {
        new LogEvent.EventBuilder("click")
                .page("login")
                .scene("login_operator")
                .action(action)
                .send();
    }

    /**
     * Same record as trackLoginEvent with two free-form extras added: sceneExt goes to extra1 and
     * stateExt goes to extra2.
     */
    public static void trackLoginEventDetail(String eventCode, String sceneExt, String stateExt) {
        new LogEvent.EventBuilder("event")
                .page("login")
                .scene("login_operator")
                .eventCode(eventCode)
                .state("phone")
                .extra1(sceneExt)
                .extra2(stateExt)
                .send();
    }
}
