/*
 * Issues beta task requests through the account service and post-processes each decoded response
 * before it reaches the caller's ResultCallback. Each chain decodes with
 * BaseMtopResponseTransformer. Read requests then run a mapping step that sets unknown step types
 * to -1 with sanitizeStep, and most of them also rebase pending start times with refreshBetaTime.
 * Each request is handed to requestSilently or requestWithLoading from BaseRequest, built on the
 * view model given at construction.
 */
package com.dravira.earlyaccess.module.user.task;

import com.google.gson.reflect.TypeToken;

import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.bean.PreviewListBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskItem;
import com.dravira.earlyaccess.module.user.task.beta.TaskUserResponse;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.BetaAccountService;
import com.dravira.earlyaccess.net.request.BaseRequest;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.ListUtils;

import io.reactivex.functions.Function;

import java.util.HashMap;

public class TaskRepository extends BaseRequest {

    /**
     * This is sent as count by every list request. First-page calls send no offset, while page
     * calls send the caller's offset.
     */
    private static final int PAGE_SIZE = 10;

    public TaskRepository(BaseViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Looks up a task by taskId. A null body is passed on as null. Otherwise the start time is
     * rebased and unknown task types are set to -1. taskInfos is iterated only when present.
     */
    public void fetchTaskDetail(long id, ResultCallback<TaskDetailResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskId", String.valueOf(id));
        requestSilently(createApi(BetaAccountService.class).getBetaInfo(params)
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<TaskDetailResponse>() {
                }))
                .map(data -> {
                    if (data == null) {
                        return null;
                    }
                    // refreshBetaTime runs before the step loop and whether or not taskInfos is
                    // present. TaskPageMapper, by contrast, skips both steps for an entry with no
                    // steps.
                    refreshBetaTime(data);
                    if (data.taskInfos != null) {
                        for (TaskItem taskInfo : data.taskInfos) {
                            sanitizeStep(taskInfo);
                        }
                    }
                    return data;
                }), callback);
    }

    /**
     * Same endpoint as fetchTaskDetail but keyed by betaId. Its mapping step only fixes step
     * types, so loadedAt is not computed here.
     */
    public void fetchBetaById(long id, ResultCallback<TaskDetailResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("betaId", String.valueOf(id));
        requestSilently(createApi(BetaAccountService.class).getBetaInfo(params)
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<TaskDetailResponse>() {
                }))
                .map(BetaTaskTimeMapper.INSTANCE), callback);
    }

    /**
     * A null or empty params map sends only taskId. Otherwise the whole map is serialized to one
     * JSON string under "params". The response is passed on without any mapping step.
     */
    public void submitTask(long taskId, HashMap<String, String> params, ResultCallback<TaskUserResponse> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("taskId", String.valueOf(taskId));
        if (params != null && !params.isEmpty()) {
            map.put("params", MtopClient.getGson().toJson(params));
        }
        requestSilently(createApi(BetaAccountService.class).completeTask(map)
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<TaskUserResponse>() {
                })), callback);
    }

    /**
     * offset is sent exactly as given, next to count PAGE_SIZE. This class keeps no paging state,
     * so the caller tracks where the next page starts.
     */
    public void fetchGameTasksPage(
        long gameId, ResultCallback<ListData<TaskDetailResponse>> callback, int offset) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        params.put("count", String.valueOf(PAGE_SIZE));
        params.put("offset", String.valueOf(offset));
        requestSilently(createApi(BetaAccountService.class).listPlans(params)
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<TaskDetailResponse>>() {
                }))
                .map(new TaskPageMapper()), callback);
    }

    /**
     * The response is decoded as PreviewListBean so that TaskListMapper can put the preview entry
     * first. That entry has no taskInfos, so TaskPageMapper skips it and only the fetched entries
     * are rebased and checked.
     */
    public void fetchGameTasks(long gameId, ResultCallback<PreviewListBean> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        params.put("count", String.valueOf(PAGE_SIZE));
        requestWithLoading(createApi(BetaAccountService.class).listPlans(params)
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<PreviewListBean>() {
                }))
                .map(TaskListMapper.INSTANCE)
                .map(new TaskPageMapper()), callback);
    }

    /**
     * Uses listMine without an offset and goes through requestWithLoading. fetchTaskListPage
     * fetches later pages with an offset through requestSilently.
     */
    public void fetchTaskList(ResultCallback<ListData<TaskDetailResponse>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(PAGE_SIZE));
        requestWithLoading(createApi(BetaAccountService.class).listMine(params)
                        .compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<TaskDetailResponse>>() {
                        }))
                        .map(new TaskPageMapper())
                , callback);
    }

    public void fetchTaskListPage(ResultCallback<ListData<TaskDetailResponse>> callback, int offset) {
        HashMap<String, String> params = new HashMap<>();
        params.put("count", String.valueOf(PAGE_SIZE));
        params.put("offset", String.valueOf(offset));
        requestSilently(createApi(BetaAccountService.class).listMine(params)
                        .compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<TaskDetailResponse>>() {
                        }))
                        .map(new TaskPageMapper())
                , callback);
    }

    // 待开始时，按服务器时间差换算出本地时钟下的开始时间
    static void refreshBetaTime(TaskDetailResponse item) {
        if (item.isPending()) {
            // Example: realStartTime 1,000,000, serverTime 900,000 and local now 950,000 give
            // loadedAt 1,050,000. The start lies 100,000 ms after the server's now, so it is
            // placed 100,000 ms after the local now, which cancels any offset between the two
            // clocks.
            item.loadedAt = item.betaInfo.realStartTime - item.serverTime + System.currentTimeMillis();
        }
    }

    // 未知的任务类型统一标记为 -1
    static boolean sanitizeStep(TaskItem task) {
        // Returns whether the type was already known. Values 1 through 11 are kept, so 0 or 12
        // becomes -1 and returns false. A second run is harmless, because -1 stays -1. Callers in
        // this file ignore the result.
        switch (task.taskType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return true;
            default:
                task.taskType = -1;
                return false;
        }
    }

    /**
     * Shared list post-processing. A null or empty content list passes through unchanged, and an
     * entry without steps is skipped entirely, so its start time is not rebased. listData itself
     * must be non-null.
     */
    private static class TaskPageMapper implements Function<ListData<TaskDetailResponse>, ListData<TaskDetailResponse>> {

        @Override
        public ListData<TaskDetailResponse> apply(ListData<TaskDetailResponse> listData) throws Exception {
            if (ListUtils.isNullOrEmpty(listData.content)) {
                return listData;
            }
            for (TaskDetailResponse info : listData.content) {
                if (ListUtils.isNullOrEmpty(info.taskInfos)) {
                    continue;
                }
                refreshBetaTime(info);
                for (TaskItem taskInfo : info.taskInfos) {
                    sanitizeStep(taskInfo);
                }
            }
            return listData;
        }
    }
}
