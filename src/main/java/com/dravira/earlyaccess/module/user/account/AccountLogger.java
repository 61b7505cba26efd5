/*
 * Sends analytics events for the login flow, all tagged with source "login", through
 * LogEvent.EventBuilder. Pages that report a "success" step are remembered in a static field so
 * that logPageAction can later attach an action to the last successful page. Until such an event
 * has been logged, logPageAction sends nothing.
 */
package com.dravira.earlyaccess.module.user.account;

import android.text.TextUtils;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.AppLog;

public final class AccountLogger {
    private static final String TAG = "AccountLogger";

    /**
     * Static and shared process-wide; set only by logPageEvent and read only by logPageAction.
     */
    private static String lastPage;

    public static void logClick(String action, String button) {
        logClickWithExtra(action, button, null);
    }

    /**
     * The extra text, when not empty, is sent as the channel, unlike logPageEvent, which sends it
     * as extra.
     */
    public static void logClickWithExtra(String action, String button, String extra) {
        LogEvent.EventBuilder eventBuilder = new LogEvent.EventBuilder("click")
                .source("login").page(action).button(button);
        if (!TextUtils.isEmpty(extra)) {
            eventBuilder.channel(extra);
        }
        eventBuilder.send();
    }

    public static void logEvent(String page, String argument) {
        logPageEvent(page, argument, null);
    }

    /**
     * A null or empty page stops here with a notice, so nothing is sent and lastPage is not
     * changed.
     */
    public static void logPageEvent(String page, String argument, String extra) {
        if (TextUtils.isEmpty(page)) {
            AppLog.logNotice(TAG, "Ignore logEvent: page is empty.");
            return;
        }

        // remember the page of the last successful step for later actions
        if ("success".equals(argument)) {
            lastPage = page;
        }
        LogEvent.EventBuilder eventBuilder = new LogEvent.EventBuilder("event")
                .source("login").page(page).action(argument).channel("phone");
        if (!TextUtils.isEmpty(extra)) {
            eventBuilder.extra(extra);
        }
        eventBuilder.send();
    }

    /**
     * Sends only when UserInfoController reports a logged-in user, otherwise does nothing.
     */
    public static void logLoginUser() {
        if (UserInfoController.getInstance().isLoggedIn()) {
            new LogEvent.EventBuilder("event").
                    source("login")
                    .page("login_user")
                    .channel("phone")
                    .send();
        }
    }

    /**
     * The page comes from the last logPageEvent whose argument was "success". For example, after
     * logPageEvent("sms", "success", null), logPageAction("retry") sends page "sms" with action
     * "retry".
     */
    public static void logPageAction(String action) {
        if (TextUtils.isEmpty(lastPage)) {
            return;
        }

        new LogEvent.EventBuilder("event")
                .source("login")
                .page(lastPage)
                .action(action)
                .channel("phone")
                .send();
    }

    public static void logPageView(String page) {
        new LogEvent.EventBuilder("pageview")
                .source("login")
                .page(page)
                .send();
    }
}
