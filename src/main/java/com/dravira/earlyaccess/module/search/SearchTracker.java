/*
 * Sends search analytics through LogEvent: each helper builds an event under module "search" and
 * reports it at once. Page views and clicks use separate event names, and callers pass page,
 * source or element, item id and the search keyword as value.
 */
package com.dravira.earlyaccess.module.search;

import com.dravira.earlyaccess.stat.report.LogEvent;

public class SearchTracker {
    /**
     * Page view for the empty search page, with no item, source or value.
     */
    public static void trackDefaultPage() {
        new LogEvent.EventBuilder("pageview")
            .setModule("search")
            .setPage("search_default_page")
            .report();
    }
    public static void trackPageView(String page, String source, String itemId, String value) {
        new LogEvent.EventBuilder("pageview")
            .setModule("search")
            .setPage(page)
            .setSource(source)
            .setItemId(itemId)
            .setValue(value)
            .report();
    }
    /**
     * The result providers call this with their page name, element, item id and the current
     * keyword.
     */
    public static void trackClick(String page, String element, String itemId, String value) {
        new LogEvent.EventBuilder("click")
            .setModule("search")
            .setPage(page)
            .setElement(element)
            .setItemId(itemId)
            .setValue(value)
            .report();
    }
}
