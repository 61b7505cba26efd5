package com.dravira.earlyaccess.module.download.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dravira.earlyaccess.module.download.DownloadManager;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.TaskEventAdapter;
import com.pp.downloadx.interfaces.IFinderMatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * State of the download manager screen, shared by its tabs (0 games, 1 files): the task lists split
 * into running and finished sections, edit mode and the selection. The lists are fetched again
 * whenever a task is added, deleted or finishes.
 */
public class TaskInfoViewModel extends ViewModel {
    static final int TAB_GAME = 0;
    static final int TAB_FILE = 1;

    private final MutableLiveData<List<DownloadItem>> gameTasks = new MutableLiveData<>();
    private final MutableLiveData<List<DownloadItem>> fileTasks = new MutableLiveData<>();
    private final MutableLiveData<Boolean> editMode = new MutableLiveData<>(false);
    /** Position of a changed row, or -1 for the whole list. */
    private final MutableLiveData<Integer> itemChanged = new MutableLiveData<>();
    private final MutableLiveData<Boolean> selectAll = new MutableLiveData<>();
    /** Number of selected tasks after each selection change. */
    private final MutableLiveData<Integer> selectionChange = new MutableLiveData<>();

    private final IFinderMatch<NBTaskInfo> allTasks = new IFinderMatch.WholeMatch<>();
    private final TaskEventAdapter taskListener = new TaskEventAdapter() {
        @Override
        public void onDTaskAddSucceed(NBTaskInfo info) {
            reload();
        }

        @Override
        public void onDTaskDeleteSucceed(NBTaskInfo info) {
            reload();
        }

        @Override
        public void onDTaskBatchDeleteSucceed(List<NBTaskInfo> infos) {
            reload();
        }

        @Override
        public void onDTaskStateChanged(NBTaskInfo info) {
            if (info.getDlState().completed()) {
                reload();
            }
        }
    };

    public TaskInfoViewModel() {
        DownloadManager.getInstance().addTaskDequeListener(allTasks, taskListener);
        DownloadManager.getInstance().addTaskInfoListener(allTasks, taskListener);
        reload();
    }

    private void reload() {
        DownloadManager.getInstance().fetchTaskInfos(allTasks, tasks -> {
            gameTasks.postValue(buildItems(tasks, true, gameTasks.getValue()));
            fileTasks.postValue(buildItems(tasks, false, fileTasks.getValue()));
        });
    }

    /**
     * Running tasks first, then finished ones, each under a header with its count. Rows of tasks
     * that were listed before keep their edit and selection flags.
     */
    private List<DownloadItem> buildItems(List<NBTaskInfo> tasks, boolean games, List<DownloadItem> previous) {
        Set<String> selectedIds = new HashSet<>();
        for (DownloadItem item : nonNull(previous)) {
            if (item.isTask() && item.isSelected()) {
                selectedIds.add(item.getTaskInfo().getUniqueID());
            }
        }
        boolean editing = Boolean.TRUE.equals(editMode.getValue());
        List<DownloadItem> running = new ArrayList<>();
        List<DownloadItem> finished = new ArrayList<>();
        for (NBTaskInfo task : tasks) {
            if ((games ? !task.isGameTask() : !task.isFileTask()) || task.getDlState().deleted()) {
                continue;
            }
            DownloadItem item = DownloadItem.task(task);
            item.setEditing(editing);
            item.setSelected(selectedIds.contains(task.getUniqueID()));
            (task.getDlState().completed() ? finished : running).add(item);
        }
        List<DownloadItem> items = new ArrayList<>();
        if (!running.isEmpty()) {
            items.add(DownloadItem.header("下载中(" + running.size() + ")"));
            items.addAll(running);
        }
        if (!finished.isEmpty()) {
            items.add(DownloadItem.header("已完成(" + finished.size() + ")"));
            items.addAll(finished);
        }
        return items;
    }

    private static List<DownloadItem> nonNull(List<DownloadItem> items) {
        return items == null ? Collections.emptyList() : items;
    }

    private List<DownloadItem> itemsOf(int tab) {
        return nonNull(tab == TAB_FILE ? fileTasks.getValue() : gameTasks.getValue());
    }

    public LiveData<List<DownloadItem>> getGameTasks() {
        return gameTasks;
    }

    public LiveData<List<DownloadItem>> getFileTasks() {
        return fileTasks;
    }

    public LiveData<Boolean> getEditMode() {
        return editMode;
    }

    public LiveData<Integer> getItemChanged() {
        return itemChanged;
    }

    public LiveData<Boolean> getSelectAll() {
        return selectAll;
    }

    public LiveData<Integer> getSelectionChange() {
        return selectionChange;
    }

    /** Entering or leaving edit mode; leaving it clears the selection. */
    public void setEditMode(boolean edit) {
        for (int tab = TAB_GAME; tab <= TAB_FILE; tab++) {
            for (DownloadItem item : itemsOf(tab)) {
                item.setEditing(edit);
                if (!edit) {
                    item.setSelected(false);
                }
            }
        }
        editMode.setValue(edit);
        itemChanged.setValue(-1);
        selectionChange.setValue(getSelectedCount());
    }

    /** The row at position changed its selection. */
    public void onItemSelected(Integer position) {
        itemChanged.setValue(position);
        selectionChange.setValue(getSelectedCount());
    }

    public void setSelectAll(boolean all) {
        selectAll.setValue(all);
        selectionChange.setValue(getSelectedCount());
    }

    /** The select-all box of the screen: selects or clears every task of one tab. */
    public void selectAll(boolean checked, int tab) {
        for (DownloadItem item : itemsOf(tab)) {
            if (item.isTask()) {
                item.setSelected(checked);
            }
        }
        itemChanged.setValue(-1);
        selectionChange.setValue(getSelectedCount());
    }

    public int getTaskCount(int tab) {
        int count = 0;
        for (DownloadItem item : itemsOf(tab)) {
            if (item.isTask()) {
                count++;
            }
        }
        return count;
    }

    public int getSelectedCount() {
        return getSelectedTasks(TAB_GAME).size() + getSelectedTasks(TAB_FILE).size();
    }

    /** "(n)" after the delete label, or nothing while no task is selected. */
    public String getSelectedCountText() {
        int count = getSelectedCount();
        return count > 0 ? "(" + count + ")" : "";
    }

    public boolean isAllSelected(int tab) {
        int total = getTaskCount(tab);
        return total > 0 && getSelectedTasks(tab).size() == total;
    }

    public List<NBTaskInfo> getSelectedTasks(int tab) {
        List<NBTaskInfo> selected = new ArrayList<>();
        for (DownloadItem item : itemsOf(tab)) {
            if (item.isTask() && item.isSelected()) {
                selected.add(item.getTaskInfo());
            }
        }
        return selected;
    }

    @Override
    protected void onCleared() {
        DownloadManager.getInstance().removeTaskDequeListener(allTasks, taskListener);
        DownloadManager.getInstance().removeTaskInfoListener(allTasks, taskListener);
    }
}
