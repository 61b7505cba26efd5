/*
 * Builds and sends analytics events for the game detail page and its news list through
 * LogEvent.EventBuilder. Each method starts a builder with an event type ("click", "pageview" or
 * "event"), fills in page, module and game or article fields, and finishes with send(). Game
 * status integers from an AppBean or a download task pass through statusName, which maps codes 1
 * to 5 to fixed names and any other value to an empty string. Label and version fields are added
 * only by the methods that set them, and no state is kept between calls.
 */
package com.dravira.earlyaccess.detail;

import android.text.TextUtils;

import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.GameTrendBean;
import com.dravira.earlyaccess.module.download.NBTaskInfo;

public class DetailAnalytics {

    /**
     * 点击事件
     *
     * @param app      游戏信息
     * @param eventKey 事件名
     */
    public static void trackClick(AppBean app, String eventKey) {
        // The app must be non-null, because its status, id and name are read while the event is
        // built.
        new LogEvent.EventBuilder("click")
                .page("detail")
                .module("app_detail")
                .eventKey(eventKey)
                .gameStatus(statusName(app.getGameStatus()))
                .appId(String.valueOf(app.getId()))
                .appName(app.getName())
                .send();
    }

    /**
     * Same event as trackClick with the key fixed to "join", plus the category "currency".
     */
    public static void trackJoinClick(AppBean app) {
        new LogEvent.EventBuilder("click")
                .page("detail")
                .module("app_detail")
                .eventKey("join")
                .category("currency")
                .gameStatus(statusName(app.getGameStatus()))
                .appId(String.valueOf(app.getId()))
                .appName(app.getName())
                .send();
    }

    /**
     * 带label的点击事件
     *
     * @param app      游戏信息
     * @param eventKey 事件名
     */
    public static void trackClickWithLabel(AppBean app, String eventKey, String labelPrefix) {
        // The builder is kept in a local so that the label can be added conditionally before
        // sending.
        final LogEvent.EventBuilder eventBuilder = new LogEvent.EventBuilder("click")
                .page("detail")
                .module("app_detail")
                .eventKey(eventKey)
                .gameStatus(statusName(app.getGameStatus()))
                .appId(String.valueOf(app.getId()))
                .appName(app.getName());
        // A null or empty prefix sends the event with no label. Otherwise the label is prefix,
        // underscore, app name; for example prefix "share" and name "Foo" give "share_Foo".
        if (!TextUtils.isEmpty(labelPrefix)) {
            eventBuilder.label(labelPrefix + "_" + app.getName());
        }
        eventBuilder.send();
    }

    /**
     * 带version的点击事件
     *
     * @param app      游戏信息
     * @param eventKey 事件名
     */
    public static void trackClickWithVersion(AppBean app, String eventKey) {
        // Same as trackClick, plus the app's version id sent as a string.
        new LogEvent.EventBuilder("click")
                .page("detail")
                .module("app_detail")
                .eventKey(eventKey)
                .gameStatus(statusName(app.getGameStatus()))
                .appId(String.valueOf(app.getId()))
                .appName(app.getName())
                .versionId(String.valueOf(app.getVersionId()))
                .send();
    }

    /**
     * 游戏详情页pv事件
     *
     * @param app 游戏信息
     */
    public static void trackPageView(AppBean app, String appId, String appName) {
        LogEvent.EventBuilder eventBuilder = new LogEvent.EventBuilder("pageview")
                .page("detail")
                .module("app_detail")
                .gameStatus(statusName(app.getGameStatus()))
                .appId(String.valueOf(app.getId()))
                .appName(app.getName());
        // The label is set only when both appId and appName are non-empty. It joins them with the
        // AppBean's own id; for example "12", "A" and id 34 give "12_A_34".
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appName)) {
            eventBuilder.label(appId + "_" + appName + "_" + app.getId());
        }
        eventBuilder.send();
    }

    /**
     * Article click on the detail page. trackNewsItemClick sends the same fields from the news
     * list page instead.
     */
    public static void trackNewsClick(GameTrendBean gameTrend) {
        new LogEvent.EventBuilder("click")
                .page("detail")
                .module("app_detail")
                .eventKey("game_news")
                .appId(String.valueOf(gameTrend.getGameId()))
                .contentType("article")
                .contentId(String.valueOf(gameTrend.getTrendId()))
                .contentTitle(gameTrend.getTitle())
                .send();
    }

    /**
     * 游戏新闻pv事件
     *
     */
    public static void trackNewsPageView(long appId) {
        new LogEvent.EventBuilder("pageview")
                .page("game_news")
                .module("game_news_list")
                .appId(String.valueOf(appId))
                .send();
    }

    /**
     * 游戏新闻item点击事件事件
     *
     */
    public static void trackNewsItemClick(GameTrendBean gameTrend) {
        new LogEvent.EventBuilder("click")
                .page("game_news")
                .module("game_news_list")
                .eventKey("game_news")
                .appId(String.valueOf(gameTrend.getGameId()))
                .contentType("article")
                .contentId(String.valueOf(gameTrend.getTrendId()))
                .contentTitle(gameTrend.getTitle())
                .send();
    }

    public static void trackNewsMoreClick(long gameId) {
        new LogEvent.EventBuilder("click")
                .page("detail")
                .module("app_detail")
                .eventKey("game_news_more")
                .appId(String.valueOf(gameId))
                .send();
    }

    /**
     * Sends a generic "event" for a download task, with the page, module, action and content all
     * supplied by the caller.
     */
    public static void trackDownloadEvent(NBTaskInfo taskModel, String action, String page, String module, String content) {
        int tag = 0;
        // The status code is stored as a string in the task's stat extra. A null or non-numeric
        // value throws, is swallowed, and leaves tag at 0, which statusName turns into "".
        try {
            tag = Integer.parseInt(taskModel.getStatExtra());
        } catch (Exception ignored) {
            // ignored
        }
        new LogEvent.EventBuilder("event")
                .page(page)
                .module(module)
                .action(action)
                .gameStatus(statusName(tag))
                .appId(String.valueOf(taskModel.getAppId()))
                .appName(taskModel.getShowName())
                .content(content)
                .send();
    }

    /**
     * Codes 1 to 5 map to fixed status names. Any other code, including the 0 fallback above,
     * returns an empty string rather than null.
     */
    public static String statusName(int status) {
        switch (status) {
            case 1:
                return "expect";
            case 2:
                return "test";
            case 3:
                return "appointment";
            case 4:
                return "normal";
            case 5:
                return "junk";
        }
        return "";
    }
}
