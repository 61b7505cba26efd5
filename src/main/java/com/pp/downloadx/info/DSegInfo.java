/*
 * Keeps the progress of one download segment: where it starts in the resource, how big it is (-1
 * while unknown) and how many bytes have arrived so far. The factory methods fill the location
 * fields, and the download code updates dlSize through the setters. isCompleted compares the two
 * sizes, and equality looks only at segId.
 */
package com.pp.downloadx.info;

/**
 * 每个分段的信息
 */
public class DSegInfo {

    /**
     * Neither factory sets this, so it stays 0 until setSegId is called, and until then all
     * factory-made segments compare equal.
     */
    private int segId;

    private String uniqueID; // 同一批次的段的这个ID是相同的

    private long offset; // 本段在资源中的偏移量

    private long segSize; // 段大小,-1表示未知

    private long dlSize; // 已下载的量

    private int assistId; // 辅助连接ID

    private int segIndex; // 第几段

    /**
     * Delegates with segSize -1 and segIndex 0, so this segment can't report completed until a
     * real size is set.
     */
    public static DSegInfo createDSegInfo(String uniqueID, long segOffset){
        return createDSegInfo(uniqueID,segOffset,-1L,0);
    }

    public static DSegInfo createDSegInfo(String uniqueID, long offset, long segSize, int segIndex) {
        DSegInfo ins = new DSegInfo();
        ins.setUniqueID(uniqueID);
        ins.setOffset(offset);
        ins.setSegSize(segSize);
        ins.setSegIndex(segIndex);
        return ins;
    }

    public boolean isCompleted() {
        // A size of -1 never completes, whatever dlSize is; segSize 1000 completes once dlSize
        // reaches 1000 or more.
        return segSize!=-1L && dlSize>=segSize;
    }


    public int getAssistId() {
        return assistId;
    }

    public long getDlSize() {
        return dlSize;
    }

    public long getOffset() {
        return offset;
    }

    public int getSegId() {
        return segId;
    }

    public int getSegIndex() {
        return segIndex;
    }

    public long getSegSize() {
        return segSize;
    }

    public String getUniqueID() {
        return uniqueID;
    }


    public void setAssistId(int assistId) {
        this.assistId = assistId;
    }

    public void setDlSize(long dlSize) {
        this.dlSize = dlSize;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    public void setSegIndex(int segIndex) {
        this.segIndex = segIndex;
    }

    public void setSegSize(long segSize) {
        this.segSize = segSize;
    }

    public void setUniqueID(String uniqueID) {
        this.uniqueID = uniqueID;
    }


    @Override
    public boolean equals(Object obj) {
        // Only segId is compared; offset, uniqueID and progress are ignored, and any other type
        // falls back to Object identity.
        if(obj instanceof DSegInfo){
            return ((DSegInfo) obj).segId==segId;
        }
        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "DSegInfo{" +
                "segId=" + segId +
                ", uniqueID='" + uniqueID + '\'' +
                ", offset=" + offset +
                ", segSize=" + segSize +
                ", dlSize=" + dlSize +
                ", assistId=" + assistId +
                ", segIndex=" + segIndex +
                '}';
    }
}
