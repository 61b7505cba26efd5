/*
 * Plain data holder for a custom command: type, content, creation and expiry times and a group id.
 * @Keep stops code shrinking from removing or renaming it.
 */
package com.dravira.earlyaccess.interlayer.im.model;

import androidx.annotation.Keep;

@Keep
public class CustomCommand {
    public String cmdType;
    public String content;
    public long createTimeAt;
    public long expireTimeAt;
    public long groupId;

    @Override
    public String toString() {
        return "CustomCommand{" +
                "cmdType='" + cmdType + '\'' +
                ", content='" + content + '\'' +
                ", createTimeAt=" + createTimeAt +
                ", expireTimeAt=" + expireTimeAt +
                ", groupId=" + groupId +
                '}';
    }
}
