/*
 * Holds one download task as a Parcelable record: its URLs and paths, sizes, state, check values
 * and two extra Bundles. Instances come only from create(), either filled from a database record
 * by transToDTaskInfo or rebuilt by CREATOR from a Parcel that writeToParcel produced, so those
 * two methods must read and write the same fields in the same order. destUrl and tempPath are
 * filled lazily from originUrl and localPath the first time they are read. The file checks ask
 * FileUtils about the local and temp paths, and equality and hashing rest on uniqueID alone.
 */
package com.pp.downloadx.info;

import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pp.downloadx.engine.SpeedEstimator;
import com.pp.downloadx.customizer.CustomizerHolder;
import com.pp.downloadx.util.FileUtils;
import com.pp.downloadx.interfaces.IDBaseInfo;
import com.pp.downloadx.interfaces.IDLCode;
import com.pp.downloadx.interfaces.IDTaskInfo;
import com.pp.downloadx.tags.DLCode;
import com.pp.downloadx.tags.DLState;

import java.util.ArrayList;
import java.util.List;

public final class DTaskInfo implements Parcelable,IDTaskInfo {

    private int taskId;
    private String uniqueID; // 唯一ID
    private String originUrl; // 原始url
    private String destUrl; // 为空时取originUrl
    private String localPath;
    private String tempPath; // 为空时按localPath生成
    private String showName;
    private long fileSize; // 文件大小,单位字节
    private long dlSize; // 已下载的文件大小,单位字节
    private String resType; // 这里指资源的格式，比如rar，apk等
    /**
     * The state is stored as the enum's name; setDlState writes name() and getDlState parses it
     * back with valueOf on every call.
     */
    private String dlState = DLState.CREATED.name();
    /**
     * Kept as a raw string; getIDlCode maps it to a business code through the customizer.
     */
    private String dlCode = DLCode.NONE.name(); // 整个任务下载过程中出现的异常码

    private boolean isBreakPoint; // 是否支持断点
    private boolean isWifiOnly; // 是否仅wifi下载
    private String dlScheduler; // 下载调度参考的时间条件等信息
    private int segCount; // 分段数
    /**
     * 预期的文件大小，若大于0则跟本地文件实际大小做对比
     */
    private long checkSize;
    /**
     * 预期的文件MD5
     */
    private String checkMd5;

    private long createTime; //创建时间,毫秒时间戳
    private long finishTime; //完成时间,毫秒时戳,没有则是0
    private long costTime; // 下载耗时
    private int retryCnt; // 重试次数
    private boolean isSilent = false; // 是否静默下载
    private String taskTag = ""; // 一些Tag的拼接
    /**
     * Starts true and changes only through its setter or when read from a Parcel.
     */
    private boolean fileCheckedValid = true;
    // 额外参数
    private Bundle innerMoreAttrBundle;
    /**
     * Of the two Bundles, only this one is carried over from a database record.
     */
    private Bundle outerMoreAttrBundle;

    /**
     * A new estimator is made per instance and is neither parcelled nor copied from a record, so a
     * rebuilt task starts with fresh speed data.
     */
    private SpeedEstimator mCalculator;

    /**
     * Private, so every instance goes through create() and gets its own estimator.
     */
    private DTaskInfo(){
        mCalculator = new SpeedEstimator();
    }

    public static DTaskInfo create(){
        return new DTaskInfo();
    }

    /**
     * 由DB数据实例转换为任务实例
     */
    public static DTaskInfo transToDTaskInfo(IDBaseInfo dBaseInfo){
        // Only the persisted settings are copied; fileSize, dlSize, destUrl, times,
        // fileCheckedValid and the inner Bundle keep their defaults, so the state is CREATED and
        // the code NONE.
        DTaskInfo taskInfo = create();
        taskInfo.setTaskId(dBaseInfo.getTaskId());
        taskInfo.setUniqueID(dBaseInfo.getUniqueID());
        taskInfo.setOriginUrl(dBaseInfo.getOriginUrl());
        taskInfo.setLocalPath(dBaseInfo.getLocalPath());
        taskInfo.setTempPath(dBaseInfo.getTempPath());
        taskInfo.setShowName(dBaseInfo.getShowName());
        taskInfo.setResType(dBaseInfo.getResType());
        taskInfo.setIsBreakPoint(dBaseInfo.isBreakPoint());
        taskInfo.setIsWifiOnly(dBaseInfo.isWifiOnly());
        taskInfo.setDlScheduler(dBaseInfo.getDlScheduler());
        taskInfo.setSegCount(dBaseInfo.getSegCount());
        taskInfo.setCheckSize(dBaseInfo.getCheckSize());
        taskInfo.setCheckMd5(dBaseInfo.getCheckMd5());
        taskInfo.setRetryCnt(dBaseInfo.getRetryCnt());
        taskInfo.setIsSilent(dBaseInfo.isSilent());
        taskInfo.setTaskTag(dBaseInfo.getTaskTag());

        Bundle outerMoreAttrObj = dBaseInfo.getOuterMoreAttrBundle();
        if(outerMoreAttrObj!=null){
            // The mappings go into a new Bundle, so adding or removing keys on the task doesn't
            // change the record's Bundle; the values themselves are shared.
            taskInfo.setOuterMoreAttrBundle(new Bundle(outerMoreAttrObj));
        }

        return taskInfo;
    }

    public static ArrayList<DTaskInfo> transToDTaskInfos(List<? extends IDBaseInfo> dBaseInfos){
        // Order is kept and each record is converted on its own; a null list throws from the
        // for-each.
        ArrayList<DTaskInfo> dTaskInfos = new ArrayList<>();
        for(IDBaseInfo dBaseInfo:dBaseInfos){
            DTaskInfo taskInfo = transToDTaskInfo(dBaseInfo);
            dTaskInfos.add(taskInfo);
        }
        return dTaskInfos;
    }

    //=============================work methods==================================

    /**
     * 检查本地文件是否存在，且大小与预期大小一致
     */
    public boolean checkLocalFileIntegrity(){
        // A checkSize of 0 or less always fails; with checkSize 1024, the file must exist and
        // measure exactly 1024 bytes.
        return localFileExist() && getCheckSize()>0 && getCheckSize()== FileUtils.getSize(getLocalPath());
    }

    public boolean checkTaskValid(){
        // Only these three are required, because destUrl and tempPath are derived from originUrl
        // and localPath when unset.
        return !TextUtils.isEmpty(getUniqueID())
                && !TextUtils.isEmpty(getOriginUrl())
                && !TextUtils.isEmpty(getLocalPath());
    }

    /**
     * 删除下载过程中的临时文件相关
     * @param deleteFile 是否连同下载好的完整文件一起删除
     */
    public void deleteFiles(boolean deleteFile){
        // getTempPath is used so that an unset temp path still resolves to localPath plus ".tp"
        // before deleting.
        FileUtils.deleteRecursively(getTempPath());
        if(deleteFile)
            FileUtils.deleteRecursively(getLocalPath());
    }

    //====================System methods===============================
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches any IDBaseInfo with the same uniqueID; TextUtils.equals counts two null IDs as
        // equal.
        if(obj instanceof IDBaseInfo)
            return TextUtils.equals(getUniqueID(), ((IDBaseInfo) obj).getUniqueID());
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same key equals uses, so changing uniqueID while the task sits in a hash set
        // or map leaves it in the wrong bucket.
        String id = getUniqueID();
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format createFromParcel reads; adding a field means adding it
        // at the same position in both.
        dest.writeInt(getTaskId());
        dest.writeString(getUniqueID());
        dest.writeString(getOriginUrl());
        // Goes through the getters, so the derived destUrl and tempPath are filled in and sent,
        // not left null.
        dest.writeString(getDestUrl());
        dest.writeString(getLocalPath());
        dest.writeString(getTempPath());
        dest.writeString(getShowName());
        dest.writeLong(getFileSize());
        dest.writeLong(getDlSize());
        dest.writeString(getResType());
        // getDlState().name() round-trips with DLState.valueOf on the reading side.
        dest.writeString(getDlState().name());
        dest.writeString(getDlCode());
        // Booleans travel as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(isBreakPoint() ? 1 : 0);
        dest.writeInt(isWifiOnly() ? 1 : 0);
        dest.writeString(getDlScheduler());
        dest.writeInt(getSegCount());
        dest.writeLong(getCheckSize());
        dest.writeString(getCheckMd5());
        dest.writeLong(getCreateTime());
        dest.writeLong(getFinishTime());
        dest.writeLong(getCostTime());
        dest.writeInt(getRetryCnt());
        dest.writeInt(isSilent ? 1 : 0);
        dest.writeString(getTaskTag());
        dest.writeInt(fileCheckedValid ? 1 : 0);
        // The inner Bundle goes too, although transToDTaskInfo never fills it.
        dest.writeBundle(getInnerMoreAttrBundle());
        dest.writeBundle(getOuterMoreAttrBundle());
    }

    public static final Creator<DTaskInfo> CREATOR = new Creator<DTaskInfo>() {
        @Override
        public DTaskInfo createFromParcel(Parcel source) {
            // Fields are read in the exact order writeToParcel wrote them; one misplaced read
            // shifts every later value.
            DTaskInfo ins = DTaskInfo.create();
            ins.setTaskId(source.readInt());
            ins.setUniqueID(source.readString());
            ins.setOriginUrl(source.readString());
            ins.setDestUrl(source.readString());
            ins.setLocalPath(source.readString());
            ins.setTempPath(source.readString());
            ins.setShowName(source.readString());
            ins.setFileSize(source.readLong());
            ins.setDlSize(source.readLong());
            ins.setResType(source.readString());
            // valueOf throws IllegalArgumentException for a name that isn't a DLState constant.
            ins.setDlState(DLState.valueOf(source.readString()));
            ins.setDlCode(source.readString());
            ins.setIsBreakPoint(source.readInt() == 1);
            ins.setIsWifiOnly(source.readInt() == 1);
            ins.setDlScheduler(source.readString());
            ins.setSegCount(source.readInt());
            ins.setCheckSize(source.readLong());
            ins.setCheckMd5(source.readString());
            ins.setCreateTime(source.readLong());
            ins.setFinishTime(source.readLong());
            ins.setCostTime(source.readLong());
            ins.setRetryCnt(source.readInt());
            ins.setIsSilent(source.readInt() == 1);
            ins.setTaskTag(source.readString());
            ins.setFileCheckedValid(source.readInt()==1);
            ins.setInnerMoreAttrBundle(source.readBundle());
            ins.setOuterMoreAttrBundle(source.readBundle());
            return ins;
        }

        @Override
        public DTaskInfo[] newArray(int size) {
            return new DTaskInfo[size];
        }
    };



    //=======================普通get/set================================

    @Override
    public boolean fileCheckedValid() {
        return fileCheckedValid;
    }

    public SpeedEstimator getCalculator() {
        return mCalculator;
    }

    @Override
    public boolean isBreakPoint() {
        return isBreakPoint;
    }

    @Override
    public boolean isSilent() {
        return isSilent;
    }

    @Override
    public boolean isWifiOnly() {
        return isWifiOnly;
    }

    public boolean isRomFile(){
        // Prefix match against the path from Environment.getDataDirectory(); e.g. a localPath
        // under /data counts.
        return getLocalPath().startsWith(Environment.getDataDirectory().getAbsolutePath());
    }

    @Override
    public boolean localFileExist() {
        return FileUtils.exists3(getLocalPath());
    }

    @Override
    public boolean localFileLost() {
        // Lost means the state says completed but no file is at localPath.
        return getDlState().completed() && !FileUtils.exists3(getLocalPath());
    }

    @Override
    public boolean tempFileLost() {
        // With dlSize 0 there is nothing to resume, so a missing temp file only counts after some
        // bytes were downloaded and before completion.
        return getDlSize()>0 && !getDlState().completed() && !FileUtils.exists3(getTempPath());
    }

    @Override
    public String getDestUrl() {
        // Once filled, originUrl is cached here, so a later setOriginUrl doesn't change destUrl
        // unless destUrl is emptied again.
        if (TextUtils.isEmpty(destUrl))//还未设置
            destUrl = getOriginUrl();
        return destUrl;
    }

    @Override
    public long getCheckSize() {
        return checkSize;
    }

    @Override
    public String getCheckMd5() {
        return checkMd5;
    }

    @Override
    public String getDlCode() {
        return dlCode;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    @Override
    public String getTempPath() {
        // e.g. localPath "/sdcard/a.apk" gives "/sdcard/a.apk.tp", and that value is stored for
        // later calls.
        if(TextUtils.isEmpty(tempPath)){
            //同本地同目录下临时文件
            tempPath = getLocalPath()+".tp";
        }
        return tempPath;
    }

    @Override
    public String getOriginUrl() {
        return originUrl;
    }

    @Override
    public String getShowName() {
        return showName;
    }

    @Override
    public int getRetryCnt() {
        return retryCnt;
    }

    @Override
    public String getResType() {
        return resType;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public DLState getDlState() {
        return DLState.valueOf(dlState);
    }

    @Override
    public long getDlSize() {
        return dlSize;
    }

    @Override
    public int getSegCount() {
        return segCount;
    }

    @Override
    public String getUniqueID() {
        return uniqueID;
    }

    @Override
    public int getTaskId() {
        return taskId;
    }

    @Override
    public String getDlScheduler() {
        return dlScheduler;
    }

    @Override
    public String getTaskTag() {
        return taskTag;
    }

    @Override
    public long getFinishTime() {
        return finishTime;
    }

    @Override
    public long getCostTime() {
        return costTime;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public IDLCode getIDlCode() {
        // The mapping from dlCode to a business code is left to the customizer that
        // CustomizerHolder provides.
        return CustomizerHolder.impl().taskInfoCustomizer().transToBusinessCode(this);
    }

    public Bundle getInnerMoreAttrBundle() {
        return innerMoreAttrBundle;
    }

    @Override
    public void parseInnerMoreAttr(String string) {
        innerMoreAttrBundle = new Bundle();
    }

    @Override
    public String getInnerMoreAttr(){
        return "";
    }

    @Override
    public Bundle getOuterMoreAttrBundle() {
        return outerMoreAttrBundle;
    }

    public void setFileCheckedValid(boolean fileCheckedValid) {
        this.fileCheckedValid = fileCheckedValid;
    }

    public void setCheckSize(long checkSize) {
        this.checkSize = checkSize;
    }

    public void setCheckMd5(String checkMd5) {
        this.checkMd5 = checkMd5;
    }

    public void setDestUrl(String destUrl) {
        // An empty or null value makes the next getDestUrl fall back to originUrl again.
        this.destUrl = destUrl;
    }

    /**
     * 按本地文件路径生成同目录下的临时文件路径
     */
    public void setTempPath() {
        // Always overwrites, unlike getTempPath, which derives only when the field is empty.
        tempPath = getLocalPath()+".tp";
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }

    public void setResType(String resType) {
        this.resType = resType;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTempPath(String tempPath) {
        // An empty or null value makes the next getTempPath derive the path again.
        this.tempPath = tempPath;
    }

    public void setDlCode(String dlCode) {
        this.dlCode = dlCode;
    }

    public void setDlSize(long dlSize) {
        this.dlSize = dlSize;
    }

    public void setDlState(DLState state) {
        // Stores the name; a null state throws NullPointerException here.
        this.dlState = state.name();
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setInnerMoreAttrBundle(Bundle innerMoreAttrBundle) {
        this.innerMoreAttrBundle = innerMoreAttrBundle;
    }
    public void setOuterMoreAttrBundle(Bundle outerMoreAttrBundle) {
        this.outerMoreAttrBundle = outerMoreAttrBundle;
    }


    public void setIsBreakPoint(boolean breakPoint) {
        isBreakPoint = breakPoint;
    }

    public void setIsSilent(boolean isSilent) {
        this.isSilent = isSilent;
    }

    public void setIsWifiOnly(boolean wifiOnly) {
        isWifiOnly = wifiOnly;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setTaskTag(String taskTag) {
        this.taskTag = taskTag;
    }

    public void setRetryCnt(int retryCnt) {
        this.retryCnt = retryCnt;
    }

    public void setDlScheduler(String dlScheduler) {
        this.dlScheduler = dlScheduler;
    }

    public void setSegCount(int segCount) {
        this.segCount = segCount;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    //====================String methods===============================

    @Override
    public String toString() {
        // Prints raw fields, so destUrl and tempPath show null until their getters have filled
        // them.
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
                ", outerMoreAttrBundle='" + outerMoreAttrBundle + '\'' +
                '}';
    }
}
