/*
 * Static helpers for beta-test tasks: building grey-suffixed labels, submitting a task step with
 * loading, result dialogs and tracking, finding plans and steps in lists, deciding whether to show
 * a new-task dot, completing cloud-game tasks, and reading remote config and per-user flags.
 * Submit, delay-loading and clear calls each resolve the activity from a Context and take
 * BetaTaskVM from ViewModelProviders for that activity, so calls from the same activity share one
 * loading state and one task state. The new-task dot compares the server's current plan list with
 * an id set that saveTaskIdSet stores as JSON and loadTaskIdSet reads back.
 */
package com.dravira.earlyaccess.module.user.task;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import androidx.collection.ArraySet;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.dialog.FloatBetaMsgDialog;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationListViewModel;
import com.dravira.earlyaccess.chat.kit.conversationlist.gaming.CloudGameInfo;
import com.dravira.earlyaccess.fragment.bean.GameDownloadBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.BetaTaskVM;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.storage.UserShareData;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;
import com.dravira.earlyaccess.module.user.task.beta.TaskUserResponse;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.BetaAccountService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.ActivityUtils;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.chat.AppViewModelStore;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BetaTaskTool {

    /**
     * Starts at -1 until a caller assigns a task id.
     */
    public static long lastTaskId = -1L;

    private static final long ONE_HOUR_MILLIS = 1000L * 60 * 60;

    private static final String TAG = "BetaTaskTool";

    /**
     * Only the appended data part turns grey; the label keeps the default colour. For a label of
     * length 3, the span covers indices 3 to the end. Because the span is EXCLUSIVE_INCLUSIVE,
     * text appended later at the end also comes out grey.
     */
    public static SpannableStringBuilder buildLabeledSpan(String label, String data) {
        SpannableStringBuilder span = new SpannableStringBuilder(label);
        span.append(data);
        span.setSpan(new ForegroundColorSpan(0xFF999999), label.length(), span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return span;
    }

    /**
     * The phone value is wrapped as " (value)", so the grey part starts with the space after the
     * label.
     */
    public static SpannableStringBuilder buildPhoneSpan(String phone) {
        return buildLabeledSpan("手机号", " (" + phone + ")");
    }

    public static SpannableStringBuilder buildActivationCodeSpan(String code) {
        return buildLabeledSpan("激活码", " (" + code + ")");
    }

    public static SpannableStringBuilder buildGiftCodeSpan(String code) {
        return buildLabeledSpan("礼包码", " (" + code + ")");
    }

    /**
     * Submits one step of a plan. Loading is turned on before the request and turned off on both
     * success and failure. On success the step is marked complete in the view model, types 3 to 5
     * show the returned phone or code in a FloatBetaMsgDialog, and a success event is tracked. On
     * failure the known stock-out cases are handled quietly; every other failure shows the server
     * message as a toast. Nothing happens if the Context does not resolve to a FragmentActivity.
     */
    public static void joinBetaTask(Context context, TaskDetailResponse plan, final TaskItem step) {
        FragmentActivity activity = ActivityUtils.getFragmentActivity(context);
        if (activity == null) {
            return;
        }
        final BetaTaskVM betaTaskVM = ViewModelProviders.of(activity).get(BetaTaskVM.class);
        HashMap<String, String> params = new HashMap<>();
        // game download step
        if (step.taskType == 2) {
            GameDownloadBean packageInfo = getStepPackage(step);
            if (packageInfo != null) {
                params.put("packageId", String.valueOf(packageInfo.packageId));
            }
        }
        // show loading first
        betaTaskVM.getLoading().setLoadingState(true, "加载中", 1);
        betaTaskVM.submitTask(step.id, params, new ErrorCallback<TaskUserResponse>() {
            @Override
            public void onFailure(BaseException e) {
                // cancel loading
                betaTaskVM.getLoading().setLoading(false);
                handleFailure(betaTaskVM, plan, step, e);
            }

            @Override
            public void onSuccess(TaskUserResponse data) {
                // The lambda runs inside the anonymous callback, so `this` is that ErrorCallback,
                // which becomes the dialog listener's host. The finished dialog and its tracking
                // happen only when completeTask calls back.
                betaTaskVM.completeTask(step.id, status -> {
                    TaskCloseListener<TaskUserResponse> listener = new TaskCloseListener<>(this, status, step);
                    CommonDialogs.showTaskFinished(context, status.gameInfo.gameName, listener);
                    TaskTracker.trackTaskPageViewFrom(status, "view_test_finish");
                    TaskTracker.trackTaskEvent(status, "test_finish", step.id);
                });
                // cancel loading
                betaTaskVM.getLoading().setLoading(false);
                // Only phone (3), test code (4) and gift (5) steps get a result dialog. The dialog
                // shows the value from the response's userData, together with data.result. All
                // other types skip straight to success tracking.
                switch (step.taskType) {
                    case 3: {
                        // telephone
                        FloatBetaMsgDialog phoneDialog = FloatBetaMsgDialog.newInstance(
                                FloatBetaMsgDialog.DialogStatus.PHONE,
                                data.userData.mobile,
                                data.result);
                        CommonDialogs.showDialog(context, phoneDialog);
                        TaskTracker.trackTaskPageViewFrom(plan, "view_phone");
                        break;
                    }
                    case 4: {
                        // test code
                        FloatBetaMsgDialog codeDialog = FloatBetaMsgDialog.newInstance(
                                FloatBetaMsgDialog.DialogStatus.CODE,
                                data.userData.welfareInfo.code,
                                data.result);
                        CommonDialogs.showDialog(context, codeDialog);
                        TaskTracker.trackTaskPageViewFrom(plan, "view_testcode");
                        break;
                    }
                    case 5: {
                        // game gift
                        FloatBetaMsgDialog giftDialog = FloatBetaMsgDialog.newInstance(
                                FloatBetaMsgDialog.DialogStatus.BETA_GIFT,
                                data.userData.welfareInfo.code,
                                data.result);
                        CommonDialogs.showDialog(context, giftDialog);
                        TaskTracker.trackTaskPageViewFrom(plan, "view_gift");
                        break;
                    }
                }
                trackSuccess(plan, step);
            }

            // Two server codes are treated as an empty result rather than an error. Out-of-quota
            // on a phone step, or sold-out on a code or gift step, marks the step complete, shows
            // the matching dialog with an empty value and false, and returns without a toast.
            // Example: FAIL_BIZ_WELFARE_CODE_SOLD_OUT on a type 5 step shows an empty BETA_GIFT
            // dialog and tracks gift_get_null. Either code on any other type breaks out, which
            // skips trackFailure but still shows the toast.
            private void handleFailure(BetaTaskVM betaTaskVM, TaskDetailResponse plan, TaskItem step, BaseException e) {
                switch (e.mtopErrorCode) {
                    case "FAIL_BIZ_TASK_OUT_OF_QUOTA": {
                        if (step.taskType == 3) {
                            betaTaskVM.completeTask(step.id, null);
                            FloatBetaMsgDialog phoneDialog = FloatBetaMsgDialog.newInstance(
                                    FloatBetaMsgDialog.DialogStatus.PHONE,
                                    "",
                                    false);
                            CommonDialogs.showDialog(context, phoneDialog);
                            TaskTracker.trackTaskPageViewFrom(plan, "view_null");
                            TaskTracker.trackTaskEvent(plan, "mobile_submit_null", step.id);
                            return;
                        }
                        break;
                    }
                    case "FAIL_BIZ_WELFARE_CODE_SOLD_OUT": {
                        final int type = step.taskType;
                        if (type == 4) {
                            betaTaskVM.completeTask(step.id, null);
                            FloatBetaMsgDialog codeDialog = FloatBetaMsgDialog.newInstance(
                                    FloatBetaMsgDialog.DialogStatus.CODE,
                                    "",
                                    false);
                            CommonDialogs.showDialog(context, codeDialog);
                            TaskTracker.trackTaskPageViewFrom(plan, "view_null");
                            TaskTracker.trackTaskEvent(plan, "testcode_get_null", step.id);
                            return;
                        } else if (type == 5) {
                            betaTaskVM.completeTask(step.id, null);
                            FloatBetaMsgDialog giftDialog = FloatBetaMsgDialog.newInstance(
                                    FloatBetaMsgDialog.DialogStatus.BETA_GIFT,
                                    "",
                                    false);
                            CommonDialogs.showDialog(context, giftDialog);
                            TaskTracker.trackTaskPageViewFrom(plan, "view_null");
                            TaskTracker.trackTaskEvent(plan, "gift_get_null", step.id);
                            return;
                        }
                        break;
                    }
                    default:
                        // Only codes other than the two handled above record a failure event.
                        trackFailure(plan, step);
                        break;
                }
                // Reached by every failure that was not returned early above.
                ToastUtils.showShort(e.errMsg);
            }

            // Maps the step type to its success event name. Types with no case here record
            // nothing.
            private void trackSuccess(TaskDetailResponse plan, final TaskItem step) {
                switch (step.taskType) {
                    case 6: {
                        TaskTracker.trackTaskEvent(plan, "questionnaire_submit_success", step.id);
                        break;
                    }
                    case 7: {
                        TaskTracker.trackTaskEvent(plan, "evaluation_submit_success", step.id);
                        break;
                    }
                    case 8: {
                        TaskTracker.trackTaskEvent(plan, "duration_submit_success", step.id);
                        break;
                    }
                    case 2: {
                        TaskTracker.trackTaskEvent(plan, "download_start_success", step.id);
                        break;
                    }
                    case 1: {
                        TaskTracker.trackTaskEvent(plan, "test_join_success", step.id);
                        break;
                    }
                    case 3: {
                        TaskTracker.trackTaskEvent(plan, "mobile_submit_success", step.id);
                        break;
                    }
                    case 4: {
                        TaskTracker.trackTaskEvent(plan, "testcode_get_success", step.id);
                        break;
                    }
                    case 5: {
                        TaskTracker.trackTaskEvent(plan, "gift_get_success", step.id);
                        break;
                    }
                    case 11: {
                        TaskTracker.trackTaskEvent(plan, "external_questionnaire_success", step.id);
                        break;
                    }
                    case 10: {
                        TaskTracker.trackTaskEvent(plan, "external_download_success", step.id);
                        break;
                    }
                }
            }

            // Failure names exist for fewer types than success names; for example, download (2)
            // and the external types record no failure event.
            private void trackFailure(TaskDetailResponse plan, final TaskItem step) {
                switch (step.taskType) {
                    case 6: {
                        TaskTracker.trackTaskEvent(plan, "questionnaire_submit_fail", step.id);
                        break;
                    }
                    case 7: {
                        TaskTracker.trackTaskEvent(plan, "evaluation_submit_fail", step.id);
                        break;
                    }
                    case 8: {
                        TaskTracker.trackTaskEvent(plan, "duration_submit_fail", step.id);
                        break;
                    }
                    case 1: {
                        TaskTracker.trackTaskEvent(plan, "test_join_fail", step.id);
                        break;
                    }
                    case 3: {
                        TaskTracker.trackTaskEvent(plan, "mobile_submit_fail", step.id);
                        break;
                    }
                    case 4: {
                        TaskTracker.trackTaskEvent(plan, "testcode_get_fail", step.id);
                        break;
                    }
                    case 5: {
                        TaskTracker.trackTaskEvent(plan, "gift_get_fail", step.id);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Shows the loading state and always hides it 1000 ms later, whatever happens in between.
     */
    public static void showLoadingForDelay(Context context) {
        FragmentActivity activity = ActivityUtils.getFragmentActivity(context);
        if (activity == null) {
            return;
        }
        final BetaTaskVM vm = ViewModelProviders.of(activity).get(BetaTaskVM.class);
        // show loading first
        vm.getLoading().setLoadingState(true, "加载中", 1);
        TalkApp.runDelay(() -> vm.getLoading().setLoading(false), 1000L);
    }

    /**
     * Marks the step complete in the activity's view model with no follow-up callback.
     */
    public static void clearTaskState(Context context, long taskItemId) {
        FragmentActivity activity = ActivityUtils.getFragmentActivity(context);
        if (activity == null) {
            return;
        }
        BetaTaskVM betaTaskVM = ViewModelProviders.of(activity).get(BetaTaskVM.class);
        betaTaskVM.completeTask(taskItemId, null);
    }

    /**
     * Prefers the package in taskData. If taskData has none, it returns userData's package, which
     * may itself be null. It returns null only when both sources are missing.
     */
    public static GameDownloadBean getStepPackage(final TaskItem step) {
        if (step.taskData != null && step.taskData.packageInfo != null) {
            return step.taskData.packageInfo;
        }
        if (step.userData != null) {
            return step.userData.packageInfo;
        }
        return null;
    }

    /**
     * Returns the first plan, in list order, whose taskInfos contains the given step id. Plans
     * with null or empty taskInfos are skipped. Returns null for an empty list or when no plan
     * matches.
     */
    public static TaskDetailResponse findPlanByStepId(List<TaskDetailResponse> plans, long taskItemId) {
        if (ListUtils.isNullOrEmpty(plans)) {
            return null;
        }
        for (TaskDetailResponse plan : plans) {
            if (ListUtils.isNullOrEmpty(plan.taskInfos)) {
                continue;
            }
            for (TaskItem item : plan.taskInfos) {
                if (taskItemId == item.id) {
                    return plan;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findPlanByStepId, but it returns the matching step itself instead of its
     * plan.
     */
    public static TaskItem findStepById(List<TaskDetailResponse> plans, long taskItemId) {
        if (ListUtils.isNullOrEmpty(plans)) {
            return null;
        }
        for (TaskDetailResponse plan : plans) {
            if (ListUtils.isNullOrEmpty(plan.taskInfos)) {
                continue;
            }
            for (TaskItem item : plan.taskInfos) {
                if (taskItemId == item.id) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Reports true when the server lists plans whose betaInfo ids are not all in the locally saved
     * set. Example: with saved {7, 9} and server plans 7 and 12, id 12 is missing, so the result
     * is true. An empty server list gives false. A missing or unreadable saved set gives true
     * whenever the server has plans. The saved set is not updated here. On error the failure is
     * only logged and the callback is never called.
     */
    public static Disposable fetchMyTaskDot(final ResultCallback<Boolean> callback) {
        HashMap<String, String> param = new HashMap<>();
        param.put("count", "10");
        return MtopClient.getService(BetaAccountService.class)
                .listMine(param)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<TaskDetailResponse>>() {
                }))
                .map(data -> {
                    // The saved set is read inside map, so it runs on the io scheduler, away from
                    // the main thread.
                    ArraySet<Long> local = BetaTaskTool.loadTaskIdSet();
                    if (data == null || ListUtils.isNullOrEmpty(data.content)) {
                        AppLog.logNotice(TAG, "fetchMyTaskDot: net empty");
                        return false;
                    }
                    if (local == null || local.size() == 0) {
                        AppLog.logNotice(TAG, "fetchMyTaskDot: local empty");
                        return true;
                    }
                    for (TaskDetailResponse plan : data.content) {
                        if (!local.contains(plan.betaInfo.id)) {
                            AppLog.logNotice(TAG, "fetchMyTaskDot: some plan new");
                            return true;
                        }
                    }
                    AppLog.logNotice(TAG, "fetchMyTaskDot: nothing new");
                    return false;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> callback.onSuccess(aBoolean), throwable -> AppLog.logError(TAG, "Task dot", throwable));
    }

    /**
     * Stored as Gson JSON under a fixed key, which loadTaskIdSet reads back.
     */
    public static void saveTaskIdSet(ArraySet<Long> taskIds) {
        ShareDataAccessor.getInstance().put("key_my_beta_task_id_set", MtopClient.getGson().toJson(taskIds));
    }

    /**
     * Returns whatever Gson parses from the stored string. Any parse exception is printed and
     * turned into null, which callers must treat as an empty set.
     */
    public static ArraySet<Long> loadTaskIdSet() {
        String json = ShareDataAccessor.getInstance().getString("key_my_beta_task_id_set");
        try {
            return MtopClient.getGson().fromJson(
                    json,
                    new TypeToken<ArraySet<Long>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fixed two-item notice text ending in two blank lines, so it can be followed directly by more
     * text.
     */
    public static String getCloudTestNotice() {
        return "1、该游戏为云内测游戏，无需安装即可游玩\n" +
                "\n" +
                "2、游戏过程中会进行录像，并提供给开发者分析（哔哔会为你隐去个人身份等信息）"
                + "\n" +
                "\n"
                ;
    }

    /**
     * The flag is stored per task by appending the id to the key, so task 42 uses
     * key_allow_cloud_task_desc42. It is kept in UserShareData, per user, not in the shared store.
     */
    public static void setAllowCloudTaskDesc(long taskID){
        new UserShareData().put("key_allow_cloud_task_desc" + taskID, true);
    }

    public static boolean isAllowCloudTaskDesc(long taskID){
        return new UserShareData().getBoolean("key_allow_cloud_task_desc" + taskID);
    }

    /**
     * Reads a remote OrangeHelper switch, with true passed as the fallback.
     */
    public static boolean isShowTaskStartDialog() {
        return OrangeHelper.getBooleanConfig("show_task_start_dialog", true);
    }

    public static String getBetaStartDialogContent() {
        return OrangeHelper.getConfigValue("beta_task_start_dialog_content",
                "该游戏目前正在内测阶段，可能出现不稳定不完整等状况，需要你的参与和建议，帮助游戏一起成长。请点击【继续】参与内测。");
    }

    /**
     * Completes the cloud task only when gameInfo is non-null and its state is 1. Any other state
     * is ignored silently.
     */
    public static void joinCloudTaskIfReady(CloudGameInfo gameInfo) {
        if (gameInfo != null && gameInfo.state == 1) {
            joinCloudTask(gameInfo);
        }
    }

    /**
     * Sends the task id to completeTask. On success it posts a TaskRef event with the task id and
     * asks the shared ConversationListViewModel to reload cloud games. It records a finish event
     * only when the response marks this as the last task. Errors are only logged.
     */
    public static void joinCloudTask(final CloudGameInfo gameInfo) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskId", String.valueOf(gameInfo.taskId));
        MtopClient.getService(BetaAccountService.class)
                .completeTask(params)
                .subscribeOn(Schedulers.io())
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<TaskUserResponse>() {
                }))
                .subscribe(response -> {
                    EventBus.getDefault().post(new TaskRef(gameInfo.taskId));
                    ConversationListViewModel listViewModel = AppViewModelStore.getViewModel(ConversationListViewModel.class);
                    listViewModel.getCloudGames();
                    if (response.last) {
                        TaskTracker.trackTaskFinish(gameInfo);
                    }
                }, throwable -> AppLog.logError(TAG, "Complete cloud task", throwable));
    }

    /**
     * Counts down from plan.loadedAt to now. Anything up to one hour away, including a time
     * already passed, gives the one-hour text. From 24 hours up it shows whole days, rounded down,
     * so 30 hours gives 1 day. Between 1 and 24 hours it shows whole hours, rounded down, so 5.5
     * hours gives 5.
     */
    public static String formatStartTime(TaskDetailResponse plan) {
        // event waiting to start
        long untilMillis = plan.loadedAt - System.currentTimeMillis();
        if (untilMillis <= ONE_HOUR_MILLIS) {
            return "1小时内开始";
        } else if (untilMillis >= ONE_HOUR_MILLIS * 24) {
            long days = untilMillis / (ONE_HOUR_MILLIS * 24);
            return days + "天后开始";
        } else {
            long hours = untilMillis / ONE_HOUR_MILLIS;
            return hours + "小时后开始";
        }
    }
}
