/*
 * Reports category analytics through LogEvent.EventBuilder. Every method tags module game_test and
 * the category id as a string, and sends either a pageview or a click event.
 */
package com.dravira.earlyaccess.module.category;

import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.stat.report.LogEvent;

public class CategoryTracker {

    /**
     * Sent as a pageview on page game_test_class_game. AppItemProvider calls it once per AppBean,
     * guarded by the exposed flag.
     */
    public static void trackAppImpression(AppBean appInfo, long categoryId) {
        new LogEvent.EventBuilder("pageview")
                .module("game_test")
                .page("game_test_class_game")
                .contentType("test")
                .gameId(String.valueOf(appInfo.getId()))
                .gameName(appInfo.getName())
                .categoryId(String.valueOf(categoryId))
                .report();
    }

    /**
     * value goes into extra. The fragment passes an empty string and the banner passes its card
     * id.
     */
    public static void trackPageView(String pagePath, long categoryId, String value) {
        new LogEvent.EventBuilder("pageview")
                .module("game_test")
                .page(pagePath)
                .categoryId(String.valueOf(categoryId))
                .extra(value)
                .report();
    }

    public static void trackAppClick(AppBean appInfo, long categoryId) {
        new LogEvent.EventBuilder("click")
                .module("game_test")
                .page("game_test_class_list")
                .widget("item")
                .contentType("test")
                .gameId(String.valueOf(appInfo.getId()))
                .gameName(appInfo.getName())
                .categoryId(String.valueOf(categoryId))
                .report();
    }

    /**
     * Unlike the other methods, value is sent as label.
     */
    public static void trackPageClick(long categoryId, String value) {
        new LogEvent.EventBuilder("click")
                .module("game_test")
                .page("game_test_class_page")
                .widget("list")
                .categoryId(String.valueOf(categoryId))
                .label(value)
                .report();
    }

    /**
     * At the shown call sites widgetPath is banner, new or hot; value goes into extra.
     */
    public static void trackListClick(String widgetPath, long categoryId, String value) {
        new LogEvent.EventBuilder("click")
                .module("game_test")
                .page("game_test_class_list")
                .widget(widgetPath)
                .categoryId(String.valueOf(categoryId))
                .extra(value)
                .report();
    }
}
