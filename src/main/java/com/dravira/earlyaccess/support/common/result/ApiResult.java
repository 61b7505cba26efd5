package com.dravira.earlyaccess.support.common.result;

import android.app.Activity;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.Conversation;

/**
 * Outcome of a chat operation delivered through LiveData: the data on success, an error code and
 * message on failure. Group calls fail with NOT_IN_GROUP or GROUP_NOT_EXIST when the user is no
 * longer in the group; the handle* methods then drop the group's conversation and close the
 * screen.
 */
public class ApiResult<T> {
    /**
     * IM server codes: the user is not a member of the group / the group does not exist.
     */
    public static final String NOT_IN_GROUP = "4001399";
    public static final String GROUP_NOT_EXIST = "4001301";

    private final T data;
    private final boolean success;
    private final String errorCode;
    private final String errorMessage;

    public ApiResult(T data) {
        this.data = data;
        this.success = true;
        this.errorCode = null;
        this.errorMessage = null;
    }

    public ApiResult(String errorCode, String errorMessage) {
        this.data = null;
        this.success = false;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * A failure known only by its message.
     */
    public ApiResult(String errorMessage) {
        this(null, errorMessage);
    }

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * The user was removed from the group, or the group is gone.
     */
    public boolean isKickedOut() {
        return !success && errorCode != null && (errorCode.contains(NOT_IN_GROUP) || errorCode.contains(GROUP_NOT_EXIST));
    }

    public boolean isKickedOut(String groupId) {
        return !TextUtils.isEmpty(groupId) && isKickedOut();
    }

    /**
     * The lookup in this group failed, for whatever reason.
     */
    public boolean hasError(String groupId) {
        return !success;
    }

    /**
     * Removes the conversation of the group the user is no longer in and closes the screen.
     */
    public void handleKickedOut(Conversation conversation, Activity activity) {
        ToastUtils.showShort(TextUtils.isEmpty(errorMessage) ? "你已不在该群聊中" : errorMessage);
        if (conversation != null) {
            ChatFacade.getConversationService().removeConversation(conversation);
        }
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public String toString() {
        return success ? "ApiResult{data=" + data + '}' : "ApiResult{errorCode='" + errorCode + "', errorMessage='" + errorMessage + "'}";
    }
}
