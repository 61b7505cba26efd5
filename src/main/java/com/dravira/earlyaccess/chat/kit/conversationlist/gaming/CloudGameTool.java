/*
 * Provides static helpers for cloud test games. They fetch the user's running cloud tasks as
 * CloudGameInfo items, check the OS level, open the questionnaire page, and ask the server to
 * start a game. Both network calls build a string parameter map, call an Mtop service, apply the
 * IO-to-main transformer, unwrap the body with BaseMtopResponseTransformer, and subscribe. Each
 * returns its Disposable so the caller can cancel the request. Results arrive through a callback
 * or the shared QueueGameViewModel, not as return values.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.gaming;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.module.cloudgame.QueueGameViewModel;
import com.dravira.earlyaccess.module.cloudgame.StartGameResult;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.BetaAccountService;
import com.dravira.earlyaccess.net.api.CloudGameQueueService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.NetworkUtils;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudGameTool {

    public static Disposable loadCloudGames(ResultCallback<List<CloudGameInfo>> callback) {
        Map<String, String> param = new HashMap<>();
        // Sends a count parameter of 100; no further page is requested here.
        param.put("count", "100");
        return MtopClient.getService(BetaAccountService.class).listMineRunningCloud(param)
                .compose(RxSchedulers.ioToMainTransformer())
                .compose(new BaseMtopResponseTransformer<ListData<TaskDetailResponse>>(new TypeToken<ListData<TaskDetailResponse>>() {}))
                .map(new Function<ListData<TaskDetailResponse>, List<CloudGameInfo>>() {
                    @Override
                    public List<CloudGameInfo> apply(ListData<TaskDetailResponse> taskDetailResponse) throws Exception {
                        // A null body or empty content yields an empty list, not an error, so the
                        // callback still fires with zero items.
                        if (taskDetailResponse == null || ListUtils.isNullOrEmpty(taskDetailResponse.content)) {
                            return new ArrayList<>();
                        }
                        List<CloudGameInfo> list = new ArrayList<>();
                        // Each response maps to one list entry, in the server's order.
                        for (TaskDetailResponse detailResponse : taskDetailResponse.content) {
                            list.add(CloudGameInfo.convert(detailResponse));
                        }
                        return list;
                    }
                })
                .subscribe(callback::onSuccess, throwable -> {
                    // Errors are only logged, so the callback hears nothing on failure. A caller
                    // must not wait for it to clear a loading state.
                    AppLog.logError("TAG", "CloudGameTool", throwable);
                });
    }

    public static boolean isSupportedOs(){
        // Android N is API level 24. CloudGameAdapter checks this before it queues a game.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 在问卷链接后追加 scheduleId 参数
     */
    private static String appendScheduleId(String url, long scheduleId){
        // An empty url, or a scheduleId of zero or below, is returned unchanged. For example, with
        // scheduleId 42, "q" becomes "q?scheduleId=42" and "q?a=1" becomes "q?a=1&scheduleId=42".
        if (!TextUtils.isEmpty(url) && scheduleId > 0) {
            if (url.contains("?")) {
                url = url + "&scheduleId=" + scheduleId;
            } else {
                url = url + "?scheduleId=" + scheduleId;
            }
        }
        return url;
    }

    public static void openFeedback(Context context, CloudGameInfo gameInfo, long scheduleId) {
        // All four conditions must hold: a game, a questionnaire link, a logged-in user and a
        // network connection. If any of them fails, the method returns silently and shows no
        // message.
        if (gameInfo != null && !TextUtils.isEmpty(gameInfo.questionnaireUrl)
                && UserInfoController.getInstance().isLoggedIn()
                && NetworkUtils.isNetworkConnected(context)) {
            ToolBarActivity.startActivity(context, WebFragment.createArguments("游戏反馈", appendScheduleId(gameInfo.questionnaireUrl, scheduleId)));
        }
    }

    public static Disposable startGame(Context context, String gameId, String betaTaskId) {
        Map<String, String> param = new HashMap<>();
        // Both ids are sent as given, without any check here.
        param.put("gameId", gameId);
        param.put("betaTaskId", betaTaskId);

        return MtopClient.getService(CloudGameQueueService.class).startGamePreEnv(param)
                .compose(RxSchedulers.ioToMainTransformer())
                .compose(new BaseMtopResponseTransformer<StartGameResult>(new TypeToken<StartGameResult>() {}))
                .subscribe(startGameResult -> {
                    // The result goes to QueueGameViewModel.openCloudGame with the context given
                    // to startGame. That context is therefore held until the response arrives.
                    AppViewModelStore.getViewModel(QueueGameViewModel.class).openCloudGame(context, startGameResult);
                }, throwable -> {
                    // Only a BaseException reaches the user, as a toast of its errMsg posted
                    // through TalkApp.runDelay. Any other error is dropped with no log.
                    if (throwable instanceof BaseException) {
                        BaseException exception = (BaseException) throwable;
                        TalkApp.runDelay(() -> ToastUtils.showShort(exception.errMsg));
                    }
                });
    }
}
