/*
 * Loads one page of system notifications for a user and navigator. Success delivers the bean
 * through the returned LiveData. A null bean or a request error goes instead to the shared error
 * LiveData from BaseViewModel, with a toast, and the returned LiveData stays empty. Errors are
 * also logged as an analytics event.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.analytics.core.event.AnalyticsEvent;
import com.dravira.earlyaccess.fragment.bean.group.SystemNotificationBean;
import com.dravira.earlyaccess.net.ApiCallback;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.request.NotificationRequest;

public class SystemNotificationViewModel extends BaseViewModel {

    /**
     * Protected so subclasses can reuse the same request object.
     */
    protected NotificationRequest notificationRequest = new NotificationRequest(this);

    public MutableLiveData<SystemNotificationBean> loadSystemNotifications(long userId, String navigatorId, int page) {
        MutableLiveData<SystemNotificationBean> liveData = new MutableLiveData<>();
        notificationRequest.request(userId, navigatorId, page, new ApiCallback<SystemNotificationBean>() {
            @Override
            public void onSuccess(SystemNotificationBean notificationBean) {
                // Clears the shared loading flag on the success path, before the bean is checked.
                loadingState.setLoading(false);
                // A null bean counts as a failure: the user sees a toast and a null is posted to
                // the error LiveData.
                if (notificationBean == null) {
                    ToastUtils.showShort("验证失败");
                    getErrorData().postValue(null);
                } else {
                    // setValue delivers at once but must run on the main thread, unlike the
                    // postValue calls used for errors.
                    liveData.setValue(notificationBean);

                }
            }

            @Override
            public void onError(BaseException e) {
                // Error objects go to the shared error LiveData, not to the returned one, so
                // callers must also observe getErrorData.
                getErrorData().postValue(e);
                ToastUtils.showShort(e.errMsg);
                // Records the failure with its page, block, action and the server error message.
                new AnalyticsEvent.EventBuilder("event")
                        .page("system_message")
                        .block("system_message_talk")
                        .action("fail")
                        .error(e.errMsg)
                        .commit();
            }
        });
        return liveData;
    }
}
