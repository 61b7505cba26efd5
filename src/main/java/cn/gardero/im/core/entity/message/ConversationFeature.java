/*
 * Holds per-message conversation flags under the short JSON keys du, dl and sp. The constructor
 * sets all three to 0, and each getter also turns a null (for example one passed to a setter) into
 * 0, so callers never have to unbox a null.
 */
package cn.gardero.im.core.entity.message;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public class ConversationFeature {
    /**
     * 单聊标记，可忽略目标会话未读数
     */
    @JSONField(name = "du")
    private Integer disableUnread;
    @JSONField(name = "dl")
    private Integer disableLastMsg;
    @JSONField(name = "sp")
    private Integer special;

    public ConversationFeature() {
        disableUnread = 0;
        disableLastMsg = 0;
        special = 0;
    }

    /**
     * Returns 0 both when the flag is unset and when it was explicitly nulled.
     */
    public Integer getDisableLastMsg() {
        return disableLastMsg == null ? 0 : disableLastMsg;
    }

    public Integer getDisableUnread() {
        return disableUnread == null ? 0 : disableUnread;
    }

    public Integer getSpecial() {
        return special == null ? 0 : special;
    }

    public void setDisableLastMsg(Integer disableLastMsg) {
        this.disableLastMsg = disableLastMsg;
    }

    public void setDisableUnread(Integer disableUnread) {
        this.disableUnread = disableUnread;
    }

    public void setSpecial(Integer special) {
        this.special = special;
    }
}
