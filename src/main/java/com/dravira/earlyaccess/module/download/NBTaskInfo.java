/*
 * Holds the full state of one download task for the downloadx library and can travel in a Parcel.
 * Core task data lives in plain fields. App metadata such as package name, version, icon, app ID,
 * channel and source is stored in the outer Bundle under private keys, which the typed getters and
 * setters read and write. transToDTaskInfo builds a task from any IDBaseInfo. writeToParcel and
 * the Parcel constructor move every field in one fixed order. Two tasks are equal when their
 * unique IDs match. The destination URL and temp path are filled in lazily from the origin URL and
 * the local path.
 */
package com.dravira.earlyaccess.module.download;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dravira.earlyaccess.module.videobox.util.FileUtils;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.IDLCode;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.tags.DLState;

public class NBTaskInfo implements IDTaskInfo, Parcelable {

    private int taskId;
    private String uniqueID;
    private String originUrl;
    private String destUrl;
    private String localPath;
    private String tempPath;
    private String showName;
    private long fileSize;
    private long dlSize;
    private String resType;
    /**
     * State and error code are kept as enum names so they can go into a Parcel as strings.
     * getDlState turns the name back into a DLState with valueOf.
     */
    private String dlState = DLState.CREATED.name();
    private String dlCode = DLCode.NONE.name();
    private boolean isBreakPoint;
    private boolean isWifiOnly;
    private String dlScheduler;
    private int segCount;
    private long checkSize;
    private String checkMd5;
    private long createTime;
    private long finishTime;
    private long costTime;
    private int retryCnt;
    private boolean isSilent = false;
    private String taskTag = "";
    /**
     * Starts true and stays true until setFileCheckedValid(false) is called.
     */
    private boolean fileCheckedValid = true;

    /**
     * Null until parseInnerMoreAttr, its setter or the Parcel constructor assigns it.
     */
    private Bundle innerMoreAttrBundle;
    /**
     * Starts as an empty Bundle so the typed setters can store values at once. Every typed getter
     * and setter goes through it, so it must be non-null when they run.
     */
    private Bundle outerMoreAttrBundle = new Bundle();

    public static final String RES_GAME = "game";
    public static final String RES_FILE = "file";

    /**
     * Copies only the base-info fields. destUrl, sizes, state, code and times keep their defaults,
     * and a task without a temp path falls back to localPath + ".tp" when read.
     */
    public static NBTaskInfo transToDTaskInfo(IDBaseInfo info) {
        NBTaskInfo taskInfo = new NBTaskInfo();
        taskInfo.setTaskId(info.getTaskId());
        taskInfo.setUniqueID(info.getUniqueID());
        taskInfo.setOriginUrl(info.getOriginUrl());
        taskInfo.setLocalPath(info.getLocalPath());
        taskInfo.setTempPath(info.getTempPath());
        taskInfo.setShowName(info.getShowName());
        taskInfo.setResType(info.getResType());
        taskInfo.setIsBreakPoint(info.isBreakPoint());
        taskInfo.setIsWifiOnly(info.isWifiOnly());
        taskInfo.setDlScheduler(info.getDlScheduler());
        taskInfo.setSegCount(info.getSegCount());
        taskInfo.setCheckSize(info.getCheckSize());
        taskInfo.setCheckMd5(info.getCheckMd5());
        taskInfo.setRetryCnt(info.getRetryCnt());
        taskInfo.setIsSilent(info.isSilent());
        taskInfo.setTaskTag(info.getTaskTag());
        Bundle outerBundle = info.getOuterMoreAttrBundle();
        if (outerBundle != null) {
            // The outer bundle is copied with the Bundle copy constructor, so later puts on one
            // task's bundle do not show up in the other's. When the source bundle is null, the new
            // task keeps its own empty bundle.
            taskInfo.setOuterMoreAttrBundle(new Bundle(outerBundle));
        }
        return taskInfo;
    }

    public NBTaskInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IDBaseInfo) {
            // Any IDBaseInfo can match, not just NBTaskInfo. TextUtils.equals treats two null IDs
            // as equal.
            return TextUtils.equals(getUniqueID(), ((IDBaseInfo) obj).getUniqueID());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares uniqueID alone.
        String id = getUniqueID();
        return id == null ? 0 : id.hashCode();
    }

    /**
     * 文件是否通过校验
     */
    @Override
    public boolean fileCheckedValid() {
        return fileCheckedValid;
    }

    public long getAppId() {
        // Returns 0 when no app ID was stored.
        return outerMoreAttrBundle.getLong(APP_ID, 0L);
    }

    /**
     * 获取渠道类型
     */
    public int getChannelType() {
        // Falls back to CHANNEL_RELEASE, so a task with no channel set counts as a release task.
        return outerMoreAttrBundle.getInt(CHANNEL_TYPE, CHANNEL_RELEASE);
    }

    /**
     * 下载MD5
     */
    @Override
    public String getCheckMd5() {
        return checkMd5;
    }

    /**
     * 校验大小
     */
    @Override
    public long getCheckSize() {
        return checkSize;
    }

    /**
     * 耗时
     */
    @Override
    public long getCostTime() {
        return costTime;
    }

    /**
     * 创建时间
     */
    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getInnerMoreAttr() {
        // Always returns "", so the inner bundle is never turned into this string form. It only
        // travels through the Parcel.
        return "";
    }

    /**
     * 下载地址, 默认为原始地址
     */
    @Override
    public String getDestUrl() {
        if (TextUtils.isEmpty(destUrl)) {
            // The fallback is stored, so later changes to originUrl no longer affect destUrl. For
            // example, with destUrl empty and originUrl U, the first call sets destUrl to U and
            // keeps returning U.
            destUrl = getOriginUrl();
        }
        return destUrl;
    }

    /**
     * 下载错误码tag
     */
    @Override
    public String getDlCode() {
        return dlCode;
    }

    /**
     * 下载调度标识tag
     */
    @Override
    public String getDlScheduler() {
        return dlScheduler;
    }

    /**
     * 该次下载的大小
     */
    @Override
    public long getDlSize() {
        return dlSize;
    }

    @Override
    public DLState getDlState() {
        // valueOf throws when the stored string names no DLState constant.
        return DLState.valueOf(dlState);
    }

    /**
     * 文件总大小
     */
    @Override
    public long getFileSize() {
        return fileSize;
    }

    /**
     * 完成时间
     */
    @Override
    public long getFinishTime() {
        return finishTime;
    }

    @Override
    public IDLCode getIDlCode() {
        // The business-level code is worked out by the library's task-info customizer from this
        // task.
        return CustomizerHolder.impl().taskInfoCustomizer().transToBusinessCode(this);
    }

    /**
     * 获取icon url
     */
    public String getIconUrl() {
        return outerMoreAttrBundle.getString(ICON_URL, "");
    }

    public Bundle getInnerMoreAttrBundle() {
        return innerMoreAttrBundle;
    }

    /**
     * 下载后本地地址
     */
    @Override
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 下载原始地址
     */
    @Override
    public String getOriginUrl() {
        return originUrl;
    }

    @Override
    public Bundle getOuterMoreAttrBundle() {
        return outerMoreAttrBundle;
    }

    /**
     * 获取包名
     */
    public String getPackageName() {
        return outerMoreAttrBundle.getString(PACKAGE_NAME, "");
    }

    /**
     * 资源类型
     */
    @Override
    public String getResType() {
        return resType;
    }

    /**
     * 已重试的次数
     */
    @Override
    public int getRetryCnt() {
        return retryCnt;
    }

    /**
     * 下载分段数
     */
    @Override
    public int getSegCount() {
        return segCount;
    }

    /**
     * 展示名
     */
    @Override
    public String getShowName() {
        return showName;
    }

    /**
     * 获取资源来源
     */
    public String getSourceType() {
        return outerMoreAttrBundle.getString(SOURCE_TYPE, "");
    }

    /**
     * 统计信息
     */
    public String getStatExtra() {
        return outerMoreAttrBundle.getString(STAT_EXTRA, "");
    }

    /**
     * 下载任务ID
     */
    @Override
    public int getTaskId() {
        return taskId;
    }

    /**
     * 下载任务标签
     */
    @Override
    public String getTaskTag() {
        return taskTag;
    }

    /**
     * 下载缓存地址, 默认为本地地址 + .tp后缀
     */
    @Override
    public String getTempPath() {
        if (TextUtils.isEmpty(tempPath)) {
            // The fallback is stored as well. A local path "/sdcard/a.apk" gives
            // "/sdcard/a.apk.tp".
            tempPath = getLocalPath() + ".tp";
        }
        return tempPath;
    }

    public long getTime() {
        return outerMoreAttrBundle.getLong(TIME, 0);
    }

    /**
     * 唯一标识符
     */
    @Override
    public String getUniqueID() {
        return uniqueID;
    }

    /**
     * 获取版本code
     */
    public int getVersionCode() {
        return outerMoreAttrBundle.getInt(VERSION_CODE, 0);
    }

    /**
     * 获取版本
     */
    public String getVersionName() {
        return outerMoreAttrBundle.getString(VERSION_NAME, "");
    }

    /**
     * 是否可以中断点续传
     */
    @Override
    public boolean isBreakPoint() {
        return isBreakPoint;
    }

    /**
     * 是否是删档任务
     */
    public boolean isCloseBetaTask() {
        // isCloseBetaTask, isReleaseTask and isSelfUpdateTask all compare getChannelType to one
        // constant. Because of the default, a task with no channel set gives false here and true
        // in isReleaseTask.
        return getChannelType() == CHANNEL_CLOSE_BETA;
    }

    /**
     * 是否是文件任务
     */
    public boolean isFileTask() {
        // The constant comes first, so a null resType gives false instead of throwing.
        return RES_FILE.equals(resType);
    }

    /**
     * 是否是游戏任务
     */
    public boolean isGameTask() {
        return RES_GAME.equals(resType);
    }

    /**
     * 是否是正式版任务
     */
    public boolean isReleaseTask() {
        return getChannelType() == CHANNEL_RELEASE;
    }

    /**
     * 是否是自更新任务
     */
    public boolean isSelfUpdateTask() {
        return getChannelType() == CHANNEL_CLOSE_SELF_UPDATE;
    }

    /**
     * 是否是静默任务
     */
    @Override
    public boolean isSilent() {
        return isSilent;
    }

    /**
     * 是否只能在wifi环境下下载
     */
    @Override
    public boolean isWifiOnly() {
        return isWifiOnly;
    }

    /**
     * 本地下载地址对应的文件是否存在
     */
    @Override
    public boolean localFileExist() {
        return FileUtils.exists2(getLocalPath());
    }

    /**
     * 下载任务已完成, 但本地文件不存在
     */
    @Override
    public boolean localFileLost() {
        // The file counts as lost only when the task is in a completed state and the local path
        // does not exist.
        return getDlState().completed() && !FileUtils.exists2(getLocalPath());
    }

    /**
     * 不解析传入的属性, 只重置为空Bundle
     */
    @Override
    public void parseInnerMoreAttr(String moreAttr) {
        innerMoreAttrBundle = new Bundle();
    }

    public void setAppId(long appId) {
        outerMoreAttrBundle.putLong(APP_ID, appId);
    }

    public void setChannelType(int channelType) {
        outerMoreAttrBundle.putInt(CHANNEL_TYPE, channelType);
    }

    public void setCheckMd5(String checkMd5) {
        this.checkMd5 = checkMd5;
    }

    public void setCheckSize(long checkSize) {
        this.checkSize = checkSize;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDestUrl(String destUrl) {
        this.destUrl = destUrl;
    }

    public void setDlCode(String dlCode) {
        this.dlCode = dlCode;
    }

    public void setDlScheduler(String dlScheduler) {
        this.dlScheduler = dlScheduler;
    }

    public void setDlSize(long dlSize) {
        this.dlSize = dlSize;
    }

    public void setDlState(DLState dlState) {
        // Only the enum name is stored. A null state fails here when .name() is called.
        this.dlState = dlState.name();
    }

    /**
     * 文件是否校验通过
     */
    public void setFileCheckedValid(boolean fileCheckedValid) {
        this.fileCheckedValid = fileCheckedValid;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setIconUrl(String iconUrl) {
        outerMoreAttrBundle.putString(ICON_URL, iconUrl);
    }

    public void setInnerMoreAttrBundle(Bundle innerMoreAttrBundle) {
        this.innerMoreAttrBundle = innerMoreAttrBundle;
    }

    public void setIsBreakPoint(boolean isBreakPoint) {
        this.isBreakPoint = isBreakPoint;
    }

    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    public void setIsWifiOnly(boolean isWifiOnly) {
        this.isWifiOnly = isWifiOnly;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setOuterMoreAttrBundle(Bundle outerMoreAttrBundle) {
        this.outerMoreAttrBundle = outerMoreAttrBundle;
    }

    public void setPackageName(String pkg) {
        outerMoreAttrBundle.putString(PACKAGE_NAME, pkg);
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }

    public void setSegCount(int segCount) {
        this.segCount = segCount;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setSourceType(String sourceType) {
        outerMoreAttrBundle.putString(SOURCE_TYPE, sourceType);
    }

    public void setStatExtra(String statExtra) {
        outerMoreAttrBundle.putString(STAT_EXTRA, statExtra);
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskTag(String taskTag) {
        this.taskTag = taskTag;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /**
     * Recomputes the temp path from the current local path and overwrites any earlier one. Call it
     * after setLocalPath.
     */
    public void setTempPath() {
        this.tempPath = getLocalPath() + ".tp";
    }

    public void setTime(long createTime) {
        // The value goes into the outer bundle under TIME, apart from the createTime field, even
        // though the parameter is named createTime.
        outerMoreAttrBundle.putLong(TIME, createTime);
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setVersionCode(int versionCode) {
        outerMoreAttrBundle.putInt(VERSION_CODE, versionCode);
    }

    public void setVersionName(String verName) {
        outerMoreAttrBundle.putString(VERSION_NAME, verName);
    }

    /**
     * dlSize > 0且未下载完成时, 缓存文件是否丢失
     */
    @Override
    public boolean tempFileLost() {
        // For example, with dlSize 100 and an unfinished state, a missing temp file gives true.
        // With dlSize 0 it gives false whether or not the file exists.
        return getDlSize() > 0 && !getDlState().completed() && !FileUtils.exists2(getTempPath());
    }

    @Override
    public String toString() {
        // Prints the raw tempPath and destUrl fields, not the lazy getters, so they show null
        // until their getters fill them.
        return "DTaskInfo{" +
                "taskId=" + taskId +
                ", uniqueID='" + uniqueID + '\'' +
                ", originUrl='" + originUrl + '\'' +
                ", destUrl='" + destUrl + '\'' +
                ", localPath='" + localPath + '\'' +
                ", tempPath='" + tempPath + '\'' +
                ", showName='" + showName + '\'' +
                ", fileSize=" + fileSize +
                ", dlSize=" + dlSize +
                ", resType='" + resType + '\'' +
                ", dlState='" + dlState + '\'' +
                ", dlCode='" + dlCode + '\'' +
                ", isBreakPoint=" + isBreakPoint +
                ", isWifiOnly=" + isWifiOnly +
                ", dlScheduler='" + dlScheduler + '\'' +
                ", segCount=" + segCount +
                ", checkSize=" + checkSize +
                ", checkMd5='" + checkMd5 + '\'' +
                ", createTime=" + createTime +
                ", finishTime=" + finishTime +
                ", costTime=" + costTime +
                ", retryCnt=" + retryCnt +
                ", isSilent=" + isSilent +
                ", taskTag=" + taskTag +
                ", fileCheckedValid=" + fileCheckedValid +
                ", innerMoreAttrBundle='" + innerMoreAttrBundle + '\'' +
                ", outerMoreAttrBundle='" + outerMoreAttrBundle +
                "'}";
    }

    @Override
    public int describeContents() {
        // 0 means the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in exactly this order. Adding, removing
        // or moving a field means changing both methods at the same position, or later fields are
        // read wrong.
        dest.writeInt(this.taskId);
        dest.writeString(this.uniqueID);
        dest.writeString(this.originUrl);
        dest.writeString(this.destUrl);
        dest.writeString(this.localPath);
        dest.writeString(this.tempPath);
        dest.writeString(this.showName);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.dlSize);
        dest.writeString(this.resType);
        dest.writeString(this.dlState);
        dest.writeString(this.dlCode);
        // Booleans are written as one byte, 1 or 0, and read back with != 0.
        dest.writeByte(this.isBreakPoint ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isWifiOnly ? (byte) 1 : (byte) 0);
        dest.writeString(this.dlScheduler);
        dest.writeInt(this.segCount);
        dest.writeLong(this.checkSize);
        dest.writeString(this.checkMd5);
        dest.writeLong(this.createTime);
        dest.writeLong(this.finishTime);
        dest.writeLong(this.costTime);
        dest.writeInt(this.retryCnt);
        dest.writeByte(this.isSilent ? (byte) 1 : (byte) 0);
        dest.writeString(this.taskTag);
        dest.writeByte(this.fileCheckedValid ? (byte) 1 : (byte) 0);
        // The inner bundle may be null, and Parcel writes a null bundle so that readBundle returns
        // null.
        dest.writeBundle(this.innerMoreAttrBundle);
        dest.writeBundle(this.outerMoreAttrBundle);
    }

    protected NBTaskInfo(Parcel in) {
        // Fields are read in the same order writeToParcel writes them.
        this.taskId = in.readInt();
        this.uniqueID = in.readString();
        this.originUrl = in.readString();
        this.destUrl = in.readString();
        this.localPath = in.readString();
        this.tempPath = in.readString();
        this.showName = in.readString();
        this.fileSize = in.readLong();
        this.dlSize = in.readLong();
        this.resType = in.readString();
        this.dlState = in.readString();
        this.dlCode = in.readString();
        this.isBreakPoint = in.readByte() != 0;
        this.isWifiOnly = in.readByte() != 0;
        this.dlScheduler = in.readString();
        this.segCount = in.readInt();
        this.checkSize = in.readLong();
        this.checkMd5 = in.readString();
        this.createTime = in.readLong();
        this.finishTime = in.readLong();
        this.costTime = in.readLong();
        this.retryCnt = in.readInt();
        this.isSilent = in.readByte() != 0;
        this.taskTag = in.readString();
        this.fileCheckedValid = in.readByte() != 0;
        this.innerMoreAttrBundle = in.readBundle();
        // A null outer bundle read here leaves the typed getters and setters without a bundle.
        this.outerMoreAttrBundle = in.readBundle();
    }

    /**
     * Android uses this creator to rebuild NBTaskInfo objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<NBTaskInfo> CREATOR = new Parcelable.Creator<NBTaskInfo>() {
        @Override
        public NBTaskInfo createFromParcel(Parcel source) {
            return new NBTaskInfo(source);
        }

        @Override
        public NBTaskInfo[] newArray(int size) {
            return new NBTaskInfo[size];
        }
    };

    /**
     * Keys for the values stored in the outer bundle. Changing a key makes values stored under the
     * old one unreadable.
     */
    private static final String STAT_EXTRA = "stat_extra";
    private static final String PACKAGE_NAME = "package_name";
    private static final String VERSION_NAME = "version_name";
    private static final String VERSION_CODE = "version_code";
    private static final String ICON_URL = "icon_url";
    private static final String TIME = "time";
    private static final String APP_ID = "app_id";
    private static final String CHANNEL_TYPE = "channel_type";
    private static final String SOURCE_TYPE = "source_type";
    /**
     * Channel values read by getChannelType and the three isXxxTask checks.
     */
    public static final int CHANNEL_RELEASE = 0;
    public static final int CHANNEL_CLOSE_BETA = 1;
    public static final int CHANNEL_CLOSE_SELF_UPDATE = 2;
}
