/*
 * Sends analytics events in the authority_permission category through LogEvent.EventBuilder: page
 * views for the privacy and authority screens, clicks and generic events. The forceStartup flag is
 * encoded as "1" or "0". Clicks go out with sendNow while the others use send, and the difference
 * between those two lies in LogEvent.
 */
package com.dravira.earlyaccess.support2;

import com.dravira.earlyaccess.stat.report.LogEvent;

public class PageEventReporter {


    public static void reportPrivacyPageView() {
        new LogEvent.EventBuilder("pageview")
                .setCategory("authority_permission")
                .setAction("privacy").send();
    }

    public static void reportAuthorityPageView(String name, boolean forceStartup) {
        new LogEvent.EventBuilder("pageview")
                .setCategory("authority_permission")
                .setAction("authority_permission")
                .setLabel(name)
                .setFlag(forceStartup ? "1" : "0")
                .send();
    }

    public static void reportClick(String event, String value) {
        new LogEvent.EventBuilder("click")
                .setCategory("authority_permission")
                .setAction(event)
                .setValue(value)
                .sendNow();
    }

    /**
     * Carries the same label and flag as reportAuthorityPageView, but under the event type "event"
     * instead of "pageview".
     */
    public static void reportEvent(String name, boolean forceStartup) {

        new LogEvent.EventBuilder("event")
                .setCategory("authority_permission")
                .setAction("authority_permission")
                .setLabel(name)
                .setFlag(forceStartup ? "1" : "0")
                .send();
    }
}
