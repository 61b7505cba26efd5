package cn.gardero.im.core.entity.message.attitude;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * A user who set an attitude and when; two entries of the same user are equal whatever the time.
 */
@Keep
public class AppUidWithTime {
    public String appUid;
    public long time;

    public AppUidWithTime() {
    }

    public AppUidWithTime(String appUid) {
        this.appUid = appUid;
        this.time = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppUidWithTime && TextUtils.equals(appUid, ((AppUidWithTime) o).appUid);
    }

    @Override
    public int hashCode() {
        return appUid != null ? appUid.hashCode() : 0;
    }
}
