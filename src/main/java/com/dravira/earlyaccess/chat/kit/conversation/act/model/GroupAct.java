/*
 * Holds one group activity as a plain data object and derives its display state from a status code
 * (values from GroupActStatus), its timestamps and a stored server clock. getRestTime,
 * getStatusIcon and getStatusText each first pass status through checkStatus. checkStatus maps
 * anything outside 0..4 to OFFLINE, and each of those methods writes the result back to the field,
 * so calling one of them can change what isOffline returns later. getStatusText turns a remaining
 * time in milliseconds into a short phrase through the private getRestTime overload, and equality
 * rests on id alone.
 */
package com.dravira.earlyaccess.chat.kit.conversation.act.model;

import androidx.annotation.Keep;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;

import java.util.Objects;

@Keep
public class GroupAct {

    /**
     * Both are counts of seconds; the private getRestTime compares them with a value that has
     * already been divided from milliseconds to seconds.
     */
    public final static int HOUR = 60 * 60;
    public final static int MINUTE = 60;

    public long id;
    public long gameId;
    public String title;
    public String label;
    public String bannerUrl;
    public long startTime;
    public long endTime;
    /**
     * A value of zero or less means there is no publish time, and getRestTime and getStatusText
     * then show no countdown to it.
     */
    public long pubTime; // 中奖名单公布时间
    public CommonJumpLink jumpLink;
    /**
     * Every difference in getRestTime is taken against this stored value, so the result only
     * changes when this field is updated.
     */
    public long serverTime;
    @GroupActStatus
    public int status;
    /**
     * Read through showStatus(), which is true only for the value 1.
     */
    public int showStatus;

    /**
     * Start, end and publish times are 90, 120 and 150 seconds after the current millisecond
     * clock, and status is seq % 5, so seq 7 gives END_WAITING (2). A negative seq gives a
     * negative status, which checkStatus later turns into OFFLINE.
     */
    public static GroupAct mock(int seq) {
        GroupAct groupAct = new GroupAct();
        groupAct.title = "活动 title 哈哈哈哈哈哈";
        groupAct.startTime = System.currentTimeMillis() + 1000 * 90;
        groupAct.endTime = System.currentTimeMillis() + 1000 * 120;
        groupAct.pubTime = System.currentTimeMillis() + 1000 * 150;
        groupAct.label = "Hello WORLD";
        groupAct.bannerUrl = "https://cdn.example/2020/07/07/0/086fdc6c36864db1b861ac8330f41465.png";
        groupAct.jumpLink = CommonJumpLink.mock(225);
        groupAct.status = seq % 5;
        groupAct.serverTime = System.currentTimeMillis();
        return groupAct;
    }

    /**
     * Values 0 to 4 pass through unchanged; anything else, such as -1 or 5, becomes OFFLINE.
     */
    private int checkStatus(int status) {
        if (status < 0 || status > 4) {
            return GroupActStatus.OFFLINE;
        }
        return status;
    }

    /**
     * Reads the stored field directly, so an out-of-range status counts as not offline until a
     * method that calls checkStatus has rewritten it.
     */
    public boolean isOffline() {
        return status == GroupActStatus.OFFLINE;
    }

    public boolean showStatus() {
        return showStatus == 1;
    }

    //获取活动剩余时间
    public long getRestTime() {
        // Measures from serverTime to the next milestone in the timestamps' own units: startTime
        // before the start, endTime while under way, pubTime while waiting. -1 means no countdown
        // applies: END_WAITING without a positive pubTime, END_ANNOUNCED and OFFLINE. Example:
        // startTime 1,000,090,000 and serverTime 1,000,000,000 give 90,000.
        status = checkStatus(status);
        switch (status) {
            case GroupActStatus.NOT_STARTED:
                return startTime - serverTime;
            case GroupActStatus.UNDERWAY:
                return endTime - serverTime;
            case GroupActStatus.END_WAITING:
                if (pubTime > 0) {
                    return pubTime - serverTime;
                } else {
                    return -1;
                }
            default:
                return -1;
        }
    }

    // 获取活动状态图标
    public int getStatusIcon() {
        // OFFLINE is the only value left for the default branch once checkStatus has run, so it
        // shares the not-started icon.
        status = checkStatus(status);
        switch (status) {
            case GroupActStatus.NOT_STARTED:
                return R.drawable.icon_group_act_not_start;
            case GroupActStatus.UNDERWAY:
                return R.drawable.icon_group_act_underway;
            case GroupActStatus.END_WAITING:
                return R.drawable.icon_group_act_end_wait;
            case GroupActStatus.END_ANNOUNCED:
                return R.drawable.icon_group_act_end_announce;
            default:
                return R.drawable.icon_group_act_not_start;
        }
    }

    public String getStatusText(long restTime) {
        // restTime is in milliseconds. Example: NOT_STARTED with 5,400,000 ms becomes 5400 s,
        // which the private overload renders as "1小时后", giving "1小时后开始".
        status = checkStatus(status);
        if (status == GroupActStatus.NOT_STARTED) {
            // 活动未开始
            return getRestTime(restTime) + "开始";
        } else if (status == GroupActStatus.UNDERWAY) {
            // 活动进行中
            if (restTime >= 86400 * 1000) {
                // 86400 * 1000 is one day in milliseconds, so at or above it a fixed text replaces
                // the countdown; 30 hours left never shows as "30小时后结束".
                return "进行中";
            }
            return getRestTime(restTime) + "结束";
        } else if (status == GroupActStatus.END_WAITING) {
            // 活动已结束，等待公布中奖名单
            if (pubTime > 0) {
                return getRestTime(restTime) + "公布获奖名单";
            }
            // Without a positive pubTime there is nothing to count down to, so only the ended text
            // is returned.
            return "已结束";
        } else if (status == GroupActStatus.END_ANNOUNCED) {
            // 中奖名单已公布
            return "获奖名单已公布";
        } else {
            // Reached only for OFFLINE, because checkStatus leaves no other value outside the four
            // branches above.
            return "已结束";
        }
    }

    /**
     * The parameter holds remaining milliseconds. Division truncates: 3599 s gives "59分钟后" and
     * 7199 s gives "1小时后". Negative input lands in the seconds branch.
     */
    private String getRestTime(long restTime) {
        int seconds = (int) (restTime / 1000);
        if (seconds >= HOUR) {
            return seconds / HOUR + "小时后";
        } else if (seconds >= MINUTE) {
            return seconds / MINUTE + "分钟后";
        } else {
            return seconds + "秒后";
        }
    }


    /**
     * Only id is compared, and the exact-class check means an instance of a subclass never equals
     * a GroupAct. hashCode hashes the same single field, so the two stay consistent in hash-based
     * collections.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj != null && GroupAct.class == obj.getClass()) {
            final GroupAct other = (GroupAct) obj;
            if (id != other.id) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        // Includes every instance field except showStatus.
        return "GroupActModel{" +
                "id=" + id +
                ", gameId=" + gameId +
                ", title='" + title + '\'' +
                ", label='" + label + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", pubTime=" + pubTime +
                ", jumpLink=" + jumpLink +
                ", serverTime=" + serverTime +
                ", status=" + status +
                '}';
    }
}
