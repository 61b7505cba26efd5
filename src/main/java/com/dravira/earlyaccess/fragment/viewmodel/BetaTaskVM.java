/*
 * Front for TaskRepository's beta task calls and for the self-update check. Each fetch method
 * creates a fresh LiveData per call and fills it from a repository callback. loadTasks and
 * fetchTaskList also merge the returned task ids into a set stored through BetaTaskTool before
 * publishing. completeTask instead posts to the shared taskResultLiveData.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.collection.ArraySet;
import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.bean.SelfUpdateBean;
import com.dravira.earlyaccess.module.user.task.BetaTaskTool;
import com.dravira.earlyaccess.module.user.task.TaskCallback;
import com.dravira.earlyaccess.module.user.task.TaskRepository;
import com.dravira.earlyaccess.module.user.task.beta.TaskDetailResponse;
import com.dravira.earlyaccess.module.user.task.beta.TaskUserResponse;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.request.AppUpdateRequest;
import com.dravira.earlyaccess.util.ListUtils;

import java.util.HashMap;
import java.util.List;

public class BetaTaskVM extends BaseViewModel {
    /**
     * Created on first access through getTaskResultLiveData, so read it through the getter rather
     * than the field.
     */
    private MutableLiveData<TaskDetailResponse> taskResultLiveData;
    /**
     * Loaded from BetaTaskTool the first time saveTaskIds gets a non-empty list, then kept in
     * memory.
     */
    private ArraySet<Long> taskIds;
    private TaskRepository repository = new TaskRepository(this);
    private AppUpdateRequest updateRepository;

    public MutableLiveData<TaskDetailResponse> getTaskResultLiveData() {
        if (taskResultLiveData == null) {
            taskResultLiveData = new MutableLiveData<>();
        }
        return taskResultLiveData;
    }

    /**
     * The callback has no failure path here, so data is set only when a response arrives; ids are
     * saved before observers are notified.
     */
    public MutableLiveData<ListData<TaskDetailResponse>> loadTasks() {
        final MutableLiveData<ListData<TaskDetailResponse>> data = new MutableLiveData<>();
        repository.fetchTaskList(response -> {
            saveTaskIds(response.content);
            data.setValue(response);
        });

        return data;
    }

    public MutableLiveData<ListData<TaskDetailResponse>> fetchTask(long gameId) {
        final MutableLiveData<ListData<TaskDetailResponse>> data = new MutableLiveData<>();
        // Passes data's setValue directly as the callback; ids from per-game tasks are not saved.
        repository.fetchGameTasks(gameId, data::setValue);

        return data;
    }

    public MutableLiveData<ListData<TaskDetailResponse>> fetchTaskPage(long gameId, int page) {
        final MutableLiveData<ListData<TaskDetailResponse>> data = new MutableLiveData<>();
        // Uses postValue, so the callback may run on any thread, and a failure posts null. The
        // page argument comes after the callback.
        repository.fetchGameTasksPage(gameId, new ErrorCallback<ListData<TaskDetailResponse>>() {
            @Override
            public void onSuccess(ListData<TaskDetailResponse> response) {
                data.postValue(response);
            }

            @Override
            public void onFailure(BaseException e) {
                data.postValue(null);
            }
        }, page);

        return data;
    }
    public MutableLiveData<ListData<TaskDetailResponse>> fetchTaskList(int page) {
        final MutableLiveData<ListData<TaskDetailResponse>> data = new MutableLiveData<>();

        // Same as fetchTaskPage but across all games, and it saves the returned ids before
        // posting.
        repository.fetchTaskListPage(new ErrorCallback<ListData<TaskDetailResponse>>() {
            @Override
            public void onSuccess(ListData<TaskDetailResponse> response) {
                saveTaskIds(response.content);
                data.postValue(response);
            }

            @Override
            public void onFailure(BaseException e) {
                data.postValue(null);
            }
        }, page);

        return data;
    }


    /**
     * Posts any non-null detail to taskResultLiveData. cb gets the detail only when isCompleted is
     * true and cb is non-null, and a failure or null response changes nothing.
     */
    public void completeTask(long id, TaskCallback cb) {
        repository.fetchTaskDetail(id, new ErrorCallback<TaskDetailResponse>() {
            @Override
            public void onSuccess(TaskDetailResponse response) {
                if (response != null) {
                    getTaskResultLiveData().postValue(response);
                    if (response.isCompleted() && cb != null) {
                        cb.onTaskResult(response);
                    }
                }
            }

            @Override
            public void onFailure(BaseException e) {

            }
        });
    }

    public void submitTask(long taskId, HashMap<String, String> requestMap, ResultCallback<TaskUserResponse> cb) {
        repository.submitTask(taskId, requestMap, cb);
    }


    public void checkSelfUpdate(ResultCallback<SelfUpdateBean> callback) {
        if (updateRepository == null) {
            updateRepository = new AppUpdateRequest(this);
        }
        updateRepository.checkUpdate(selfUpdateBeanResponse -> {
            // callback receives appInfo only when needUpdate is non-zero and appInfo is present. Otherwise
            // nothing is passed back.
            if (selfUpdateBeanResponse.needUpdate != 0 && selfUpdateBeanResponse.appInfo != null) {
                callback.onSuccess(selfUpdateBeanResponse.appInfo);
            } else {
                // A zero needUpdate or a missing appInfo shows a toast instead of calling
                // callback.
                ToastUtils.showShort("已是最新版本");
            }
        }, true);
    }

    /**
     * Merges ids into the stored set and writes the whole set back. For example, stored ids {1, 2}
     * and a list with ids 2 and 3 save {1, 2, 3}. A null or empty list returns before anything is
     * loaded.
     */
    private void saveTaskIds(List<TaskDetailResponse> list) {
        if (ListUtils.isNullOrEmpty(list)) {
            return;
        }
        if (taskIds == null) {
            taskIds = BetaTaskTool.loadTaskIdSet();
            if (taskIds == null) {
                // Falls back to an empty set with room for 10 when nothing is stored.
                taskIds = new ArraySet<>(10);
            }
        }
        for (TaskDetailResponse response : list) {
            // ArraySet ignores an id that is already present.
            taskIds.add(response.betaInfo.id);
        }
        BetaTaskTool.saveTaskIdSet(taskIds);
    }
}
