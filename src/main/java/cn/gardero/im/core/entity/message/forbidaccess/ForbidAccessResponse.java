/*
 * Holds one mute record: app, muted user, mute type and release time, with creation and
 * modification times. All times are kept as raw strings and are not parsed here. toString prints
 * every field for logging.
 */
package cn.gardero.im.core.entity.message.forbidaccess;

public class ForbidAccessResponse {
    public String appId;
    /**
     * 禁言的应用环境内的Uid
     */
    public String appUid;
    /**
     * 禁言类型
     */
    public int forbidAccessType;
    /**
     * 解除禁言时间
     */
    public String freeTime;

    public String ctime;
    public String mtime;

    @Override
    public String toString() {
        return "ForbidAccessResponse{" +
                "appId='" + appId + '\'' +
                ", appUid='" + appUid + '\'' +
                ", forbidAccessType=" + forbidAccessType +
                ", freeTime='" + freeTime + '\'' +
                ", ctime='" + ctime + '\'' +
                ", mtime='" + mtime + '\'' +
                '}';
    }
}
