/*
 * Sends analytics records for task pages, all with page "task". Most records carry module "task"
 * and the game and beta identity taken from a TaskDetailResponse; trackTaskFinish reads these from
 * a CloudGameInfo instead. The static isGameTask flag picks the scene for the list page view and,
 * through getCardSource, for the card records, and its value at call time is what gets recorded.
 * trackTaskPageView records a card only once per response object by setting its pinned flag.
 */
package com.dravira.earlyaccess.module.user.task;

import android.text.TextUtils;

import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;

public class TaskTracker {

    public static boolean isGameTask;

    /**
     * empty is reported as state "1" or "0". scene is a source tag written to from, and it is left
     * out when null or empty.
     */
    public static void trackTaskListPageView(boolean empty, String scene) {
        LogEvent.EventBuilder builder = new LogEvent.EventBuilder("pageview")
                .page("task")
                .scene(isGameTask ? "game_task" : "task_list")
                .state(empty ? "1" : "0");
        if (!TextUtils.isEmpty(scene)) {
            builder.from(scene);
        }
        builder.send();
    }

    /**
     * pinned works as a once-only guard: the first call sets it and sends, and later calls for the
     * same object return without sending. gameInfo and betaInfo must be non-null.
     */
    public static void trackTaskPageView(TaskDetailResponse item) {
        if (item.pinned) return;
        item.pinned = true;
        new LogEvent.EventBuilder("pageview")
                .page("task")
                .scene(getCardSource())
                .state(getTaskStatusName(item))
                .gameId(String.valueOf(item.gameInfo.gameId))
                .gameName(item.gameInfo.gameName)
                .module("task")
                .betaId(String.valueOf(item.betaInfo.id))
                .betaTitle(item.betaInfo.title)
                .send();
    }

    /**
     * id goes to extra1. trackTaskClickButton sends the same fields without extra1.
     */
    public static void trackTaskClick(TaskDetailResponse item, long id, String action) {
        new LogEvent.EventBuilder("click")
                .page("task")
                .scene(getCardSource())
                .action(action)
                .gameId(String.valueOf(item.gameInfo.gameId))
                .gameName(item.gameInfo.gameName)
                .module("task")
                .betaId(String.valueOf(item.betaInfo.id))
                .betaTitle(item.betaInfo.title)
                .extra1(String.valueOf(id))
                .send();
    }

    public static void trackTaskEvent(TaskDetailResponse item, String code, long id) {
        new LogEvent.EventBuilder("event")
                .page("task")
                .scene(getCardSource())
                .eventCode(code)
                .gameId(String.valueOf(item.gameInfo.gameId))
                .gameName(item.gameInfo.gameName)
                .module("task")
                .betaId(String.valueOf(item.betaInfo.id))
                .betaTitle(item.betaInfo.title)
                .extra1(String.valueOf(id))
                .send();
    }

    /**
     * The caller supplies the scene instead of getCardSource. pinned is neither checked nor set,
     * so a record is sent on every call.
     */
    public static void trackTaskPageViewFrom(TaskDetailResponse item, String scene) {
        new LogEvent.EventBuilder("pageview")
                .page("task")
                .scene(scene)
                .state(getTaskStatusName(item))
                .gameId(String.valueOf(item.gameInfo.gameId))
                .gameName(item.gameInfo.gameName)
                .module("task")
                .betaId(String.valueOf(item.betaInfo.id))
                .betaTitle(item.betaInfo.title)
                .send();
    }

    public static void trackTaskClickButton(TaskDetailResponse item, String action) {
        new LogEvent.EventBuilder("click")
                .page("task")
                .scene(getCardSource())
                .action(action)
                .gameId(String.valueOf(item.gameInfo.gameId))
                .gameName(item.gameInfo.gameName)
                .module("task")
                .betaId(String.valueOf(item.betaInfo.id))
                .betaTitle(item.betaInfo.title)
                .send();
    }

    /**
     * fileId goes to value and id to extra1, with the action fixed to "update". trackTaskDownClick
     * is the same except for action "down".
     */
    public static void trackTaskUpdateClick(TaskDetailResponse item, long id, long fileId) {
        new LogEvent.EventBuilder("click")
                .page("task")
                .scene(getCardSource())
                .action("update")
                .gameId(String.valueOf(item.gameInfo.gameId))
                .gameName(item.gameInfo.gameName)
                .value(String.valueOf(fileId))
                .module("task")
                .betaId(String.valueOf(item.betaInfo.id))
                .betaTitle(item.betaInfo.title)
                .extra1(String.valueOf(id))
                .send();
    }

    public static void trackTaskDownClick(TaskDetailResponse item, long id, long fileId) {
        new LogEvent.EventBuilder("click")
                .page("task")
                .scene(getCardSource())
                .action("down")
                .gameId(String.valueOf(item.gameInfo.gameId))
                .gameName(item.gameInfo.gameName)
                .value(String.valueOf(fileId))
                .module("task")
                .betaId(String.valueOf(item.betaInfo.id))
                .betaTitle(item.betaInfo.title)
                .extra1(String.valueOf(id))
                .send();
    }

    /**
     * The caller supplies the scene, and fileId goes to extra1 here rather than to value.
     */
    public static void trackTaskClickWithSource(TaskDetailResponse item, String scene, String action, long fileId) {
        new LogEvent.EventBuilder("click")
                .page("task")
                .scene(scene)
                .action(action)
                .gameId(String.valueOf(item.gameInfo.gameId))
                .gameName(item.gameInfo.gameName)
                .module("task")
                .betaId(String.valueOf(item.betaInfo.id))
                .betaTitle(item.betaInfo.title)
                .extra1(String.valueOf(fileId))
                .send();
    }

    /**
     * Game and beta fields come from a CloudGameInfo, with its task id in extra1, so this record
     * can be sent without a TaskDetailResponse.
     */
    public static void trackTaskFinish(CloudGameInfo fileInfo) {
        new LogEvent.EventBuilder("event")
                .page("task")
                .scene(getCardSource())
                .eventCode("test_finish")
                .gameId(String.valueOf(fileInfo.gameId))
                .gameName(fileInfo.name)
                .module("task")
                .betaId(String.valueOf(fileInfo.betaId))
                .betaTitle(fileInfo.betaTitle)
                .extra1(String.valueOf(fileInfo.taskId))
                .send();
    }

    public static String getCardSource() {
        return isGameTask ? "game_task_card" : "task_card";
    }

    /**
     * Maps betaInfo.state as 2 to processing, 3 to expired and 4 to finish. Any other value,
     * including 0 or 1, is reported as new_task.
     */
    private static String getTaskStatusName(TaskDetailResponse item) {
        switch (item.betaInfo.state) {
            case 2:
                return "processing";
            case 3:
                return "expired";
            case 4:
                return "finish";
            default:
                return "new_task";
        }
    }
}
