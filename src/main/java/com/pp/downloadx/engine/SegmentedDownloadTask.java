/*
 * Runs one download as several byte-range segments written into a single temp file. start() either
 * prepares a fresh temp file and launches a root segment, or resumes the unfinished ranges kept in
 * TaskManager. When the root segment learns the size and range support, splitIntoSegments stores
 * and launches the extra ranges. Segment callbacks are mostly posted to BackgroundExecutor, where
 * splitting, assisting and ending happen. markCompleted, stop and failWith all end through
 * endWithState, which cancels segments, hands fileChecker to SegmentWorker, and then lets
 * changeState persist the result and notify the TaskDispatcher.
 */
package com.pp.downloadx.engine;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pp.downloadx.FlyStream;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.executor.BackgroundExecutor;
import com.pp.downloadx.info.DSegInfo;
import com.pp.downloadx.info.DTaskInfo;
import com.pp.downloadx.interfaces.TaskDispatcher;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.tags.DLState;
import com.pp.downloadx.util.NoOp;
import com.pp.downloadx.util.SizeUtils;
import com.pp.downloadx.util.FileUtils;
import com.pp.downloadx.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分片下载
 */
final class SegmentedDownloadTask implements SegmentMonitor.SegmentProvider, DownloadSegment.SegmentEventListener {
    /**
     * Persisted task record; prepareFile and the relocate methods rewrite its local and temp
     * paths, and the store keeps its size and state in step.
     */
    private DTaskInfo taskInfo;
    /**
     * Running byte total: reset in start, seeded from the stored dlSize or from every stored
     * segment's dlSize, then raised by addDownloadedBytes; getSegments and changeState write it to
     * the store.
     */
    private volatile long downloadedBytes;// 不见得准确，可从已下载分段的信息总和得到
    /**
     * Set to DOWNLOADING by start and to the end state by changeState; endWithState and
     * getSegments test downloading() against it.
     */
    private DLState state; // 任务状态 ，inner state
    /**
     * Set by failWith just before ending, and sent to the listener when changeState handles ERROR.
     */
    private DLCode errorCode; // 错误码 , inner state
    private TaskDispatcher listener; // Task状态通知者
    private TaskManager store;
    /**
     * Uptime of the last start; changeState adds the time since then to the task's cost time.
     */
    private long lastStartTime;
    /**
     * Speed samples, appended on BackgroundExecutor and averaged by getAverageSpeed when
     * splitSlowSegment sizes a new range.
     */
    private List<Long> speedSamples;
    /**
     * Opened on the temp path at the end of prepareFile; on ending it goes to SegmentWorker, and
     * its closeCode decides whether completion becomes an error.
     */
    private final FileChunkWriter fileChecker; // 以后创建的文件都要加到文件校验中
    /**
     * Live segments: addSegment appends to it and assistSegment removes the segment it absorbs;
     * completion, error and speed checks all walk this list.
     */
    private final List<DownloadSegment> segments; // 下载分段


    /**
     * Private; instances come from create(). The state starts as CREATED, so endWithState ignores
     * any end request until start() has run.
     */
    private SegmentedDownloadTask(DTaskInfo taskInfo, TaskManager taskStore, TaskDispatcher listener) {
        this.downloadedBytes = 0;
        this.state = DLState.CREATED;
        this.errorCode = DLCode.NONE;
        this.lastStartTime = SystemClock.uptimeMillis();
        this.speedSamples = new ArrayList<Long>();

        this.taskInfo = taskInfo;
        this.store = taskStore;
        this.listener = listener;
        this.segments = new ArrayList<DownloadSegment>();
        this.fileChecker = new FileChunkWriter();
    }

    /**
     * Needs free space on the data partition of at least getSpaceNeeded(), then also the
     * customizer's consent to write this task to internal storage.
     */
    private boolean hasRomSpace() {
        if (!hasEnoughSpace(getSpaceNeeded())) {
            return false;
        }

        return CustomizerHolder.impl().downloadCustomizer().canDownloadToRom(taskInfo);
    }

    @Override
    public SegmentWorker.WorkHandler getFileChecker() {
        return fileChecker;
    }

    /**
     * 完成状态
     */
    private void markCompleted() {
        endWithState(DLState.COMPLETED);
    }

    /**
     * A failed check returns false only while fileCheckedValid is still true: the first failure
     * clears the flag, tells the customizer and causes HTTP_REPLACE. A later completion of the
     * same task with the flag already false returns true, even though the file still fails the
     * check.
     */
    private boolean isCompletedFileValid() {
        if (isFileValid(getTaskInfo())) {
            return true;
        }

        if (!getTaskInfo().fileCheckedValid()) {
            return true;
        }

        getTaskInfo().setFileCheckedValid(false);
        CustomizerHolder.impl().downloadCustomizer().onCheckFileInvalid(getTaskInfo());
        return false;
    }

    @Override
    public boolean hasFailedSegment() {
        for (DownloadSegment seg : segments) {
            if (seg.hasError()) {
                return true;
            }
        }
        return false;
    }


    private List<DSegInfo> collectActiveSegments() {
        List<DSegInfo> segInfos = new ArrayList<DSegInfo>();
        for (DownloadSegment seg : segments) {
            if (seg.isActive()) { // 只更新没被回收的
                segInfos.add(seg.getSegInfo());
            }
        }
        return segInfos;
    }

    /*
     * 计算所有分段最大速度
     */
    private int getMaxSegmentSpeed() {
        // If any segment has an error, every segment's speed is zeroed and 0 is returned;
        // otherwise the result is the highest speed of any single segment.
        if (hasFailedSegment()) {
            for (DownloadSegment seg : segments) {
                seg.setSpeed(0);
            }
            return 0;
        }

        int maxSpeed = 0;
        for (DownloadSegment seg : segments) {
            int speed = seg.getSpeed();
            if (speed > maxSpeed) {
                maxSpeed = speed;
            }
        }
        return maxSpeed;
    }

    /**
     * The headroom factor drops as the size rises: under 10 MiB ×2.0, under 20 MiB ×1.9, under 30
     * MiB ×1.8, under 40 MiB ×1.7, else ×1.6. For example, 15728640 bytes × 1.9 gives 29884416.
     */
    private long getSpaceNeeded() {
        long expectedSize = getExpectedSize();
        float factor = expectedSize < 10485760L ? 2.0f
                : expectedSize < 20971520L ? 1.9f : expectedSize < 31457280L ? 1.8f
                : expectedSize < 41943040L ? 1.7f : 1.6f;
        return (long) (expectedSize * factor);
    }

    /**
     * Prefers the check size, then the file size, and falls back to 50 MiB (52428800) when neither
     * is positive.
     */
    private long getExpectedSize() {
        long expectedSize = taskInfo.getCheckSize();
        if (expectedSize <= 0) {
            expectedSize = taskInfo.getFileSize();
        }

        if (expectedSize <= 0) {
            expectedSize = 52428800L;
        }
        return expectedSize;
    }

    /**
     * 创建temp文件，失败时区分空间不足和创建失败
     */
    // ENOSPC (No space left on device)
    private DLCode createTempFile(String path) {
        FileUtils.deleteRecursively(path);
        try {  // 创建文件
            FileUtils.ensureParentDir(path);// createNewFile需要所在目录存在
            new File(path).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            String exception = e.getMessage();
            if (exception != null && (exception.contains("ENOSPC") || exception.contains("No space"))) {
                return DLCode.NO_SPACE;
            }
            return DLCode.FILE_CREATE;
        }
        return DLCode.NONE;
    }

    /**
     * 根据文件长度和用户配置计算分段数量
     *
     * @param fileSize 文件大小
     * @return 实际的分段数量
     */
    // 分段数量：100M以上1段，256K及以下1段，256K-512K 2段，其余3段；任务设置的分段数量更少时取任务设置
    private int calcSegCount(long fileSize) {
        int segCount = 1;
        if (fileSize > 104857600L) {
            return 1;
        } else if (fileSize <= 262144L) {
            segCount = 1;
        } else if (fileSize <= 524288L) {
            segCount = 2;
        } else {
            segCount = 3;
        }

        int segCountTaskSet = taskInfo.getSegCount();// 按每任务设置分段数量,默认为0
        if (segCountTaskSet == 0) {
            return segCount;
        }

        return segCountTaskSet >= segCount ? segCount : segCountTaskSet;
    }

    /**
     * Integer mean of the samples; it is 0 when there are none, which makes splitSlowSegment's
     * wait size 0.
     */
    public long getAverageSpeed() {
        if (speedSamples.isEmpty()) {
            return 0;
        }

        long sum = 0;
        for (Long speed : speedSamples) {
            sum += speed;
        }
        return sum / speedSamples.size();
    }

    // 可用空间不足5M时上报
    private boolean isLowDiskSpace(String directoryPath) {
        long[] space = StorageUtils.getStorageSpace(directoryPath);
        boolean isLow = space[0] < 5242880L;
        if (isLow) {
            reportNoSpace(space, directoryPath, false);
        }
        return isLow;
    }

    /**
     * 从剩余最多的分段中拆分出一个新分段
     */
    private void splitSlowSegment(DownloadSegment seg) {

        if (!CustomizerHolder.impl().downloadCustomizer().enableSegThreadAgain(taskInfo)) {
            return;
        }
        DSegInfo maxSegInfo = null;// 遍历查找剩余最多的分段
        for (int i = segments.size() - 1; i >= 0; i--) {
            DownloadSegment segment = segments.get(i);
            if (segment.isFinished()) {// 结束，不能拆分
                continue;
            }

            DSegInfo segInfo = segment.getSegInfo();

            if (maxSegInfo == null
                    || segInfo.getSegSize() - segInfo.getDlSize() > maxSegInfo.getSegSize()
                    - maxSegInfo.getDlSize()) {
                maxSegInfo = segInfo;
            }
        }
        if (maxSegInfo == null) {
            return;
        }

        long remainSize = maxSegInfo.getSegSize() - maxSegInfo.getDlSize();
        if (remainSize < 1048576L) {// 剩余不足1M不拆分
            return;
        }

        long segAverageRestTime = taskInfo.getCalculator().getAverageRestTime();// 毫秒
        long segReqestWaitSize = (long) (getAverageSpeed() / 1000.0f
                * segAverageRestTime);// 每个分段请求等待时间内应下载的数据

        if (remainSize <= segReqestWaitSize + segAverageRestTime * 5L) {// 剩余数据不够多时不拆分
            return;
        }

        // The division is on longs, so it truncates before Math.ceil sees it; the odd byte stays
        // with the new range through newSegSpace.
        long reqSplitSize = (long) Math.ceil((remainSize - segReqestWaitSize) / 2);

        long newSize = maxSegInfo.getDlSize() + segReqestWaitSize + reqSplitSize;// 分段后，原有分段总共大小
        long newSegOffset = maxSegInfo.getOffset() + newSize;
        long newSegSpace = maxSegInfo.getSegSize() - newSize;

        List<DSegInfo> segInfosInDb = store.getSegInfos(taskInfo.getUniqueID());
        if (segInfosInDb == null) { // 取不到SEG信息的时候，TaskInfo都取不到了
            return;
        }

        // The new index is the last stored entry's index plus one, so the store's list order
        // decides numbering.
        int index = segInfosInDb.get(segInfosInDb.size() - 1).getSegIndex() + 1;
        final DSegInfo newSegInfo = DSegInfo.createDSegInfo(
                taskInfo.getUniqueID(), newSegOffset, newSegSpace, index);

        // The store records the shortened source and the new range before the new segment is
        // launched.
        store.updateAssistSeg(taskInfo.getUniqueID(), maxSegInfo, newSize, newSegInfo);
        CustomizerHolder.impl().statMonitorCustomizer().setHandledDoSegAgain(taskInfo.getUniqueID());
        // 2,添加一个分段
        addSegment(newSegInfo, seg.getUrl(), false);
    }

    @Override
    public DTaskInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * 协助下载
     */
    private void assistSegment(DownloadSegment segment) {
        if (!CustomizerHolder.impl().downloadCustomizer().enableSegThreadAssist(taskInfo)) {
            return;
        }
        // A segment that an earlier assist took over has stopped: it can't take a range on.
        if (!segments.contains(segment)) {
            return;
        }

        List<DSegInfo> segInfos = store.getSegInfos(taskInfo.getUniqueID());
        if (segInfos == null || segInfos.size() == 1) {
            return;
        }

        DSegInfo segInfoSrc = segment.getSegInfo();
        if (segInfoSrc.getAssistId() == 0) { // 没有建议的id
            return;
        }

        // The stored copy of the target is checked too: if the store already shows it completed,
        // nothing is merged.
        for (DSegInfo seg : segInfos) {
            if (seg.getSegId() == segInfoSrc.getAssistId()) {// 存在这种协助id对应的分段
                if (seg.isCompleted()) {// 已完成则拒绝协助
                    return;
                }
                break;
            }
        }

        DownloadSegment destSegment = null;
        long newSegAssistSize = segInfoSrc.getSegSize();
        for (int i = 0; i < segments.size(); i++) {// 查找被协助的分段
            DownloadSegment checkSegment = segments.get(i);
            DSegInfo destSegInfo = checkSegment.getSegInfo();
            if (destSegInfo.getSegId() == segInfoSrc.getAssistId()) {
                // 需要满足 没有完成分段，没有运行异常， 没有已下载数据
                if (checkSegment.isFinished() || checkSegment.hasError()
                        || destSegInfo.getDlSize() != 0) {
                    return;
                }
                newSegAssistSize += destSegInfo.getSegSize();
                NoOp.doNothing(newSegAssistSize <= taskInfo.getFileSize());

                destSegment = checkSegment;
                break;
            }
        }
        if (destSegment == null) {// 要协助的分段没找到
            return;
        }

        // 合并后取消被协助的分段
        store.updateSegAndAssist(taskInfo.getUniqueID(), segInfoSrc, newSegAssistSize,
                destSegment.getSegInfo());
        CustomizerHolder.impl().statMonitorCustomizer().setHandledDoSegAssist(
                taskInfo.getUniqueID());
        // Taking the target out of segments keeps it out of the completion check in
        // onSegmentStopped and out of hasFailedSegment once it is cancelled.
        segments.remove(destSegment);
        destSegment.cancel();
    }

    /**
     * 指定TaskInfo创建下载任务
     *
     * @param taskInfo
     * @param taskStore
     * @param listener
     * @return
     */
    static SegmentedDownloadTask create(DTaskInfo taskInfo, TaskManager taskStore,
                                        TaskDispatcher listener) {
        return new SegmentedDownloadTask(taskInfo, taskStore, listener);
    }

    /**
     * 把任务相关的文件移动到内置存储
     */
    private boolean relocateToInternal(DTaskInfo taskInfo) {
        String sdRootPath = StorageUtils.getExternalStorageRoot();
        if (TextUtils.isEmpty(sdRootPath) || taskInfo.isRomFile()) {
            return false;
        }

        String oldLocalPath = taskInfo.getLocalPath();
        String oldTempPath = taskInfo.getTempPath();
        if (oldLocalPath.startsWith(sdRootPath) && !isLowDiskSpace(sdRootPath)) {
            return true; // 文件已经在SD卡上，且有足够的空间
        }

        String newStoragePath = StorageUtils.getAvailableSdCardRoot(FlyStream.context());
        if (TextUtils.isEmpty(newStoragePath)) {
            return false; // SD卡外没有其他存储介质
        }

        if (isLowDiskSpace(newStoragePath)) {
            return false; // 内置存储空间也不够
        }

        // 文件在SD上且内置存储可用，文件迁移到内置存储
        if (oldLocalPath.startsWith(sdRootPath)) {
            taskInfo.setLocalPath(StorageUtils.getExternalAppFilePath(oldLocalPath, FlyStream.context()));
            taskInfo.setTempPath();
            // 旧文件 --》 新文件
            if (FileUtils.copyRecursively(oldTempPath, taskInfo.getTempPath())) {
                if (store.saveTaskInfo(taskInfo)) {
                    FileUtils.deleteRecursively(oldTempPath);// 删除原有旧文件
                }
            } else {
                FileUtils.deleteRecursively(taskInfo.getTempPath());// 删除生成的，或者创建的
                taskInfo.setLocalPath(oldLocalPath);
                taskInfo.setTempPath();
                return false;
            }
        }
        return true;
    }

    /**
     * 启动文件下载
     */
    void start() {
        SegmentMonitor.register(this);
        lastStartTime = SystemClock.uptimeMillis();
        state = DLState.DOWNLOADING;
        downloadedBytes = 0;

        List<DSegInfo> segInfosInDb = store.getSegInfos(taskInfo.getUniqueID());
        if (segInfosInDb == null) {
            boolean isBreakPoint = taskInfo.isBreakPoint();
            long startOffset = isBreakPoint ? taskInfo.getDlSize() : 0;
            downloadedBytes = startOffset;
            DSegInfo  rootSegInfo = DSegInfo.createDSegInfo(taskInfo.getUniqueID(), startOffset);
            if (prepareFile(startOffset == 0)) {// 文件未创建
                taskInfo.setCreateTime(System.currentTimeMillis());
                addSegment(rootSegInfo, taskInfo.getDestUrl(), startOffset == 0);
            }
        } else {
            if (prepareFile(false)) {
                taskInfo.setCreateTime(System.currentTimeMillis());
                boolean finished = true;
                for (int i = 0; i < segInfosInDb.size(); i++) {
                    final DSegInfo  segInfo = segInfosInDb.get(i);
                    synchronized (this) {
                        downloadedBytes += segInfo.getDlSize();
                    }
                    if (!segInfo.isCompleted()) {
                        segInfo.setSegIndex(i);
                        addSegment(segInfo, taskInfo.getDestUrl(), false);
                        finished = false;
                    }
                }
                if (finished) {// 已经全部下载完成
                    markCompleted();
                }
            }
        }
    }

    @Override
    public List<DSegInfo> getSegments() {
        if (!state.downloading()) {
            return null;
        }

        if (segments.isEmpty()) {
            return null;
        }

        if (taskInfo.tempFileLost()) {
            failWith(DLCode.FILE_LOST);
            return null;
        }

        // 3,计算所有分段最大速度
        getMaxSegmentSpeed();

        // 4,收集没被回收的segmentInfos
        List<DSegInfo> segInfos = collectActiveSegments();
        if (segInfos == null) {
            return null;
        }

        // db write:DM,更新到数据库,包括更新dlSize
        if (taskInfo.getDlSize() != downloadedBytes) {
            store.updateDlSize(taskInfo, downloadedBytes);
            if (taskInfo.isRomFile()) {
                long spaceNeeded = getSpaceNeeded();
                long spaceAdditional = spaceNeeded - getExpectedSize();
                if (!hasEnoughSpace(spaceAdditional)) {
                    failWith(DLCode.NO_SPACE);
                    return null;
                }
            }
        }
        return segInfos;
    }

    @Override
    public void onSegmentStopped(final DownloadSegment seg) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadSegment currSeg : segments) {
                    if (!currSeg.isFinished()) {
                        if (state.downloading()) {
                            splitSlowSegment(currSeg);
                        }
                        return;
                    }
                }
                markCompleted();
            }
        });
    }

    @Override
    public void onSegmentError(final DownloadSegment seg) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                failWith(seg.getErrorCode());
            }
        });
    }

    /*
     * 分段下载数据量更新
     */
    @Override
    public void addDownloadedBytes(long bytes) {
        synchronized (this) {
            downloadedBytes += bytes;
        }
    }

    /*
     * 校验完成文件是否有效
     */
    private boolean isFileValid(DTaskInfo taskInfo) {
        if (!CustomizerHolder.impl().downloadCustomizer().needCheckCompletedFileValid(taskInfo)) {
            return true;
        }

        // 防重用HTTP错误检测
        String filePath = taskInfo.getTempPath();
        if (!FileUtils.exists3(filePath)) {
            filePath = taskInfo.getLocalPath();
        }

        if (!FileUtils.exists3(filePath)) {
            return true;
        }

        if (CustomizerHolder.impl().downloadCustomizer().needCheckFileSize(taskInfo)) {
            long checkSize = taskInfo.getCheckSize();
            long realSize = FileUtils.getSize(filePath);// 文件长度
            if (!SizeUtils.isSizeClose(realSize, checkSize)) {
                Map<String, String> values = new HashMap<String, String>();
                values.put("codeKey", "FILE_NO_VALID");
                values.put("checkSize", checkSize + "");
                values.put("realSize", realSize + "");
                CustomizerHolder.impl().statMonitorCustomizer().statDownloadSimple(taskInfo, values);
                return false;
            }
        }

        return CustomizerHolder.impl().downloadCustomizer().customCheckFileValid(filePath, taskInfo);
    }

    /**
     * 停止下载
     */
    void stop() {
        endWithState(DLState.STOP);
    }

    /**
     * 切换状态
     */
    private void changeState(DLState state) {
        this.state = state;

        long currentSpan = SystemClock.uptimeMillis();
        taskInfo.setCostTime(taskInfo.getCostTime() + currentSpan - lastStartTime);

        store.updateDlSize(taskInfo, downloadedBytes);
        switch (this.state) {
            case COMPLETED:
                // 临时文件改名失败时直接使用临时文件
                if (FileUtils.exists3(taskInfo.getTempPath()) && !FileUtils.renameFile(taskInfo.getTempPath(), taskInfo.getLocalPath())) {
                    taskInfo.setLocalPath(taskInfo.getTempPath());
                }

                taskInfo.setFileSize(downloadedBytes);
                taskInfo.setFinishTime(System.currentTimeMillis());
                if (taskInfo.getCheckSize() <= 0) {
                    taskInfo.setCheckSize(taskInfo.getFileSize());
                }
                store.deleteTaskSegments(taskInfo);
                CustomizerHolder.impl().downloadCustomizer().updatePackageInfo(taskInfo);
                listener.dispatchInfo(taskInfo);
                break;
            case ERROR:
                store.updateSegSizes(collectActiveSegments());
                listener.dispatchCode(taskInfo, errorCode);
                break;
            case STOP:
                store.updateSegSizes(collectActiveSegments());
                break;
            default:
                NoOp.doNothing();
                break;
        }
    }

    /**
     * Cancels every segment and closes fileChecker through SegmentWorker. For COMPLETED the state
     * stays DOWNLOADING until the worker is idle and the posted check runs. A writer close error
     * or a failed file check can therefore still call failWith, which passes this guard again and
     * ends as ERROR.
     */
    private void endWithState(DLState state) {
        if (!this.state.downloading()) {// 只有下载时候可以被终止
            return;
        }

        SegmentMonitor.unregister(this);
        for (DownloadSegment segment : segments) {
            segment.cancel();
        }

        if (state == DLState.COMPLETED) {
            // 完整性检查
            SegmentWorker.submitTask(fileChecker, new SegmentWorker.IdleListener() {
                @Override
                public void onIdle() {
                    // fileChecker is idle
                    BackgroundExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (fileChecker.closeCode != DLCode.NONE) {
                                failWith(fileChecker.closeCode);
                            } else if (isCompletedFileValid()) {
                                changeState(DLState.COMPLETED);
                            } else {
                                failWith(DLCode.HTTP_REPLACE);
                            }
                        }
                    });
                }
            });
        } else {// error or canceled
            SegmentWorker.submitTask(fileChecker, null);
            changeState(state);
        }
    }


    /**
     * The segment is listed before it is handed to the dispatcher's postRunnable, so callbacks
     * from it find it in segments.
     */
    private void addSegment(DSegInfo info, String destUrl, boolean isBreakPoint) {
        DownloadSegment segment = new DownloadSegment(info, destUrl, this, isBreakPoint);
        segments.add(segment);
        listener.postRunnable(segment);
    }

    /**
     * 准备文件,因为无法指定目录，所以下载时候必须设置地址,无论如何要完成destUrl初始化
     */
    private boolean prepareFile(boolean isStart) {

        if (isStart) {// 创建文件，理论上外部存储存在才能更新文件
            DLCode errorCode = DLCode.NONE;
            String sdRootPath = StorageUtils.getExternalStorageRoot();
            String oldLocalPath = taskInfo.getLocalPath();
            if (TextUtils.isEmpty(sdRootPath)) {// 都没文件
                String newLocalPath = StorageUtils.getInternalFilePath(oldLocalPath, FlyStream.context());
                // NO_SDCARD stays the result unless internal space allows a temp file to be tried
                // there.
                errorCode = DLCode.NO_SDCARD;
                if (hasRomSpace()) {
                    // 理论上应该添加到文件管理中，尝试创建文件，重设下载地址
                    taskInfo.setLocalPath(newLocalPath);
                    taskInfo.setTempPath();
                    errorCode = createTempFile(taskInfo.getTempPath());
                }
            } else {
                if (oldLocalPath.startsWith("null")) {// 从“null/downlaod/...apk”得到
                    // 真实的“/mnt/sdcard/download/...apk”
                    taskInfo.setLocalPath(oldLocalPath.replace("null", sdRootPath));
                    taskInfo.setTempPath();
                }
                if (!isLowDiskSpace(sdRootPath)) {
                    errorCode = createTempFile(taskInfo.getTempPath());
                    // 要检测文件目录是否存在，不存在创建文件地址会失败
                    if (errorCode == DLCode.FILE_CREATE) {// 创建失败时换用其他地址
                        taskInfo.setLocalPath(StorageUtils.getDownloadPath(oldLocalPath));
                        taskInfo.setTempPath();
                        errorCode = createTempFile(taskInfo.getTempPath());
                    }
                } else {
                    // A low external root counts as NO_SPACE, so the fallback locations below are
                    // still tried.
                    errorCode = DLCode.NO_SPACE;
                }

                if (errorCode != DLCode.NONE) {
                    // 检测内置其他存储空间
                    String newStoragePath = StorageUtils.getAvailableSdCardRoot(FlyStream.context());
                    if (!TextUtils.isEmpty(newStoragePath)) {
                        if (!isLowDiskSpace(newStoragePath)) {
                            String newLocalPath = StorageUtils.getExternalAppFilePath(oldLocalPath,
                                    FlyStream.context());
                            // 理论上应该添加到文件管理中，尝试创建文件，重设下载地址
                            taskInfo.setLocalPath(newLocalPath);
                            taskInfo.setTempPath();
                            errorCode = createTempFile(taskInfo.getTempPath());
                        }
                    }
                }

                if (errorCode != DLCode.NONE) {
                    // 检测内存空间
                    String newLocalPath = StorageUtils.getInternalFilePath(oldLocalPath, FlyStream.context());
                    if (hasRomSpace()) {
                        // 理论上应该添加到文件管理中，尝试创建文件，重设下载地址
                        taskInfo.setLocalPath(newLocalPath);
                        taskInfo.setTempPath();
                        errorCode = createTempFile(taskInfo.getTempPath());
                    }
                }
            }

            // On failure the original paths are restored before failing the task, so the stored
            // record does not point at a location that was never created.
            if (errorCode != DLCode.NONE) {
                // 重置不成功，设置为原先的值
                taskInfo.setLocalPath(oldLocalPath);
                taskInfo.setTempPath();
                failWith(errorCode);
                return false;
            }

            if (!oldLocalPath.equals(taskInfo.getLocalPath())) {
                store.broadcastTaskInfo(taskInfo);
            }
        } else { // t文件续载
            // Relocation results are ignored: if neither move happens, the download continues at
            // its old location.
            if (!FileUtils.exists3(taskInfo.getTempPath())) {
                failWith(DLCode.FILE_LOST);
                return false;
            }
            // 文件移动到内置存储中
            if (!relocateToInternal(taskInfo)) {
                // 文件移动到ROM中
                relocateToSdCard(taskInfo);
            }
        }

        if (!fileChecker.open(taskInfo.getTempPath())) {
            failWith(DLCode.FILE_LOST);// 可能创建的时候已经出问题
            return false;
        }

        return true;
    }

    @Override
    public void addSpeedSample(final long speed) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                speedSamples.add(speed);
            }
        });
    }

    /**
     * 上报存储空间不足
     */
    private void reportNoSpace(long[] space, String checkPath, boolean isCalInternalSpace) {
        Map<String, String> values2Stat = new HashMap<String, String>();
        values2Stat.put("codeKey", "NO_SPACE");
        values2Stat.put("availableSize", space[0] + "");
        values2Stat.put("usedSize", space[1] + "");
        values2Stat.put("totalSize", space[2] + "");
        values2Stat.put("fileSize", taskInfo.getFileSize() + "");
        values2Stat.put("checkSize", taskInfo.getCheckSize() + "");
        values2Stat.put("sdPath", checkPath);
        values2Stat.put("isRom", isCalInternalSpace ? "1" : "0");

        CustomizerHolder.impl().statMonitorCustomizer().statDownloadSimple(taskInfo, values2Stat);
    }

    /**
     * 把任务相关的文件移动到ROM
     *
     * @return 移动成功返回true
     */
    private boolean relocateToSdCard(DTaskInfo taskInfo) {
        String sdRootPath = StorageUtils.getExternalStorageRoot();
        if (TextUtils.isEmpty(sdRootPath) || taskInfo.isRomFile()) {
            return false;
        }

        if (!hasRomSpace()) {// 内存空间不够
            return false;
        }

        String oldLocalPath = taskInfo.getLocalPath();
        String oldTempPath = taskInfo.getTempPath();

        String newLocalPath = StorageUtils.getInternalFilePath(oldLocalPath, FlyStream.context());
        taskInfo.setLocalPath(newLocalPath);
        taskInfo.setTempPath();
        // 旧文件 --》 新文件
        if (FileUtils.copyRecursively(oldTempPath, taskInfo.getTempPath())) {
            if (store.saveTaskInfo(taskInfo)) {
                FileUtils.deleteRecursively(oldTempPath);// 删除原有旧文件
            }
        } else {
            FileUtils.deleteRecursively(taskInfo.getTempPath());
            taskInfo.setLocalPath(oldLocalPath);
            taskInfo.setTempPath();
            return false;
        }
        return true;
    }

    /**
     * The code is stored first so that changeState can send it when the ERROR end is reached.
     */
    private void failWith(DLCode errorCode) {
        this.errorCode = errorCode;
        endWithState(DLState.ERROR);
    }

    /**
     * 把下载的文件分段
     *
     * @param info
     */
    private void splitIntoSegments(DSegInfo info, String destUrl, long fileSize) {
        if (!state.downloading()) {
            return;
        }

        int segCount = calcSegCount(fileSize);
        long segSize = (long) Math.ceil(fileSize / segCount);// 分段大小
        long segOffset = 0;

        List<DSegInfo> segInfos = new ArrayList<DSegInfo>();
        info.setSegSize(segSize);
        segInfos.add(info);// segInfo是第一段
        for (int i = 1; i < segCount; i++) { // 创建分段
            long tempSize = segSize;
            segOffset = segOffset + segSize;
            if (i == (segCount - 1)) {// 最后一段，处理不被整除问题
                tempSize = fileSize - segOffset;
            }
            final DSegInfo tempSegInfo = DSegInfo.createDSegInfo(
                    taskInfo.getUniqueID(), segOffset, tempSize, i);
            segInfos.add(tempSegInfo);
        }

        store.putSegInfos(taskInfo.getUniqueID(), segInfos);// 添加到数据库,包括根段

        // Checked again after the store write, so no new segment starts once the task has left
        // downloading.
        if (!state.downloading()) {
            return;
        }

        // 创建分段并开始下载
        for (int i = 1; i < segInfos.size(); i++) {
            addSegment(segInfos.get(i), destUrl, false);
        }
    }

    // 可用空间 >= checkOffset,才认为空间够
    public boolean hasEnoughSpace(long checkOffset) {
        String romRootPath = Environment.getDataDirectory().getAbsolutePath();
        long[] space = StorageUtils.getStorageSpace(romRootPath);
        boolean hasEnougSpace = space[0] >= checkOffset;
        if (!hasEnougSpace) {// 只在空间不够时上报
            reportNoSpace(space, romRootPath, true);
        }
        return hasEnougSpace;
    }

    @Override
    public void onSegmentSizeKnown(final DownloadSegment segment, final boolean isBreakPoint, final long size) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                final DSegInfo segInfo = segment.getSegInfo();
                taskInfo.setFileSize(size);
                taskInfo.setIsBreakPoint(isBreakPoint);
                store.broadcastTaskInfo(taskInfo);
                if (isBreakPoint) {
                    splitIntoSegments(segInfo, segment.getUrl(), size);
                } else {
                    if (size > 0) {
                        segInfo.setSegSize(size);
                    }
                }
            }
        });
    }

    @Override
    public void onDestUrlChanged(final String currentUrl) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(taskInfo.getDestUrl(), currentUrl)) {
                    taskInfo.setDestUrl(currentUrl);
                    store.broadcastTaskInfo(taskInfo);
                }
            }
        });
    }

    @Override
    public void onSegmentDone(final DownloadSegment segment) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                // 无论是否异常，都需要释放分段
                try {
                    if (state.downloading()) {
                        assistSegment(segment);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    segment.release();
                }
            }
        });
    }

    @Override
    public void onResTypeResolved(final String suffix, final String mime) {
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                String resType = CustomizerHolder.impl().taskInfoCustomizer().transToResType(taskInfo, suffix, mime);
                // When the customizer gives no res type, the suffix is used instead.
                if (TextUtils.isEmpty(resType)) {// 使用文件后缀
                    resType = suffix;
                }

                store.updateResType(taskInfo, resType);
            }
        });

    }
}
