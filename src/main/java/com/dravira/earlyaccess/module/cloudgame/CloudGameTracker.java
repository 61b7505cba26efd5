/*
 * Builds analytics events for the cloud game flow, all under category "cloud_test", and sends each
 * one at once. Page-view and click events read the current game from the QueueGameViewModel held
 * in AppViewModelStore. Full game info supplies both id and name; when it is absent, the start
 * result supplies only the id. Enter-result and page-duration events take everything from their
 * arguments instead.
 */
package com.dravira.earlyaccess.module.cloudgame;

import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.stat.report.LogEvent;

public final class CloudGameTracker {
    /**
     * Returns null when no QueueGameViewModel is registered, so callers must null-check before
     * reading gameId.
     */
    private static StartGameResult getStartResult() {
        QueueGameViewModel viewModel = AppViewModelStore.getViewModel(QueueGameViewModel.class);
        if (viewModel != null) {
            return viewModel.getStartResult();
        }
        return null;
    }

    private static CloudGameInfo getGameInfo() {
        QueueGameViewModel viewModel = AppViewModelStore.getViewModel(QueueGameViewModel.class);
        if (viewModel != null) {
            return viewModel.getGameInfo();
        }
        return null;
    }

    public static void trackPageView(String pageId) {
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("pageview")
                .setCategory("cloud_test")
                .setPage(pageId)
                .setLabel("test");
        // Game info takes precedence over the start result; if neither exists, the event goes out
        // with no number or name.
        CloudGameInfo gameInfo = getGameInfo();
        if (gameInfo != null) {
            // Appending "" turns the numeric id into the string the builder takes, e.g. 1024
            // becomes "1024".
            builder.setNumber(gameInfo.gameId + "").setName(gameInfo.name);
        } else {
            if (getStartResult() != null) {
                builder.setNumber(getStartResult().gameId + "");
            }
        }
        builder.send();
    }

    public static void trackClick(String pageId, String detail) {
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("click")
                .setCategory("cloud_test")
                .setPage(pageId)
                .setDetail(detail)
                .setLabel("test");
        CloudGameInfo gameInfo = getGameInfo();
        if (gameInfo != null) {
            builder.setNumber(gameInfo.gameId + "").setName(gameInfo.name);
        } else {
            if (getStartResult() != null) {
                builder.setNumber(getStartResult().gameId + "");
            }
        }
        builder.send();
    }

    public static void trackEnterResult(boolean success, String reason) {
        new LogEvent.EventBuilder("event")
                .setCategory("cloud_test")
                .setEvent(success ? "cloud_test_enter_success" : "cloud_test_enter_fail")
                .setReason(reason)
                .send();
    }

    public static void trackPageDuration(String pageId, long duration, String gameName) {
        new LogEvent.EventBuilder("pageview")
                .setCategory("cloud_test")
                .setPage(pageId)
                .setLabel("test")
                .setNumber(String.valueOf(duration))
                .setName(gameName)
                .send();
    }
}
