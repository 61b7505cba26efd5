/*
 * Plain holder for one message's details. Each of its twenty-four fields has a getter and a
 * setter, setters store values as given with no checks, and no method reads one field to derive
 * another.
 */
package cn.gardero.im.core.message.detail;

/**
 * 消息详情
 */
public class MessageDetail {
    /**
     * timestamp, createTime, modifyTime and expireTime are independent longs; setting one never
     * changes another, and each reads 0 until set.
     */
    private long timestamp;
    private String senderName;
    private String content;
    private long createTime;
    private long modifyTime;
    private long expireTime;
    private String fromUserId;
    private String toUserId;
    private String chatId;
    /**
     * ext and extra are two separate strings; setExt and setExtra each touch only their own field.
     */
    private String ext;
    /**
     * status, type, flag, count and level accept any int, negative included, and default to 0.
     */
    private int status;
    private int type;
    private int flag;
    private int count;
    private int level;
    private String thumbnail;
    private String url;
    private String extra;
    private String localPath;
    /**
     * md5 and sha1 are kept as given; nothing here computes them or compares them with localPath
     * or url.
     */
    private String md5;
    private String sha1;
    /**
     * width and height are ints with no range check, while duration is a String, so no unit or
     * arithmetic is applied to it here.
     */
    private int width;
    private int height;
    private String duration;

    /**
     * Setters assign directly, so a null string is stored and later returned by its getter.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUrl() {
        return url;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public String getChatId() {
        return chatId;
    }

    /**
     * Returns the stored reference, or null if setExt was never called.
     */
    public String getExt() {
        return ext;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getLevel() {
        return level;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getFlag() {
        return flag;
    }

    public String getContent() {
        return content;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDuration() {
        return duration;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getMd5() {
        return md5;
    }

    public String getSha1() {
        return sha1;
    }

    public int getCount() {
        return count;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Takes the duration as text exactly as passed; no parsing or validation happens.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns 0 when setWidth was never called, the same default that height has.
     */
    public int getWidth() {
        return width;
    }
}
