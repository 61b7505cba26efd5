/*
 * Fetches group announcements and notices and sends confirm and delete requests; each method
 * returns a new MutableLiveData that its callback fills later. The two load methods turn the
 * shared loading indicator on before the request and off in the callback, and report failures
 * through the message LiveData. Confirm and delete instead report a failure as false plus a toast.
 * A confirm with a positive result id, and every successful delete, post AnnouncementChangedEvent
 * on the default EventBus.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import androidx.lifecycle.MutableLiveData;

import im.kit.callback.ResultCallback;
import cn.gardero.netadapter.ApiRequest;
import cn.gardero.netadapter.HttpClient;
import im.sdk.config.ModuleInfo;

import cn.gardero.im.group.GroupAnnouncementResult;
import cn.gardero.im.model.GroupAnnouncement;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.kit.utils.GroupMemberUtils;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.bean.ResultIdBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.GroupApi;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AnnouncementVM extends BaseViewModel {
    /**
     * The API object is built with this view model and carries the confirm and delete requests.
     */
    private GroupApi repository = new GroupApi(this);

    public MutableLiveData<List<AnnouncementBean>> loadAnnouncements(long groupId) {
        MutableLiveData<List<AnnouncementBean>> liveData = new MutableLiveData<>();
        getLoading().setLoading(true);
        ChatFacade.getTranslator().getGroupAnnouncements(groupId, new ResultCallback<List<AnnouncementBean>>() {
            @Override
            public void onSuccess(List<AnnouncementBean> beans) {
                // When getLoading() returns null the callback does nothing, so the returned
                // LiveData then never receives a value.
                if (getLoading() != null) {
                    getLoading().setLoading(false);

                    GroupMemberUtils.prepareAnnouncements(groupId, beans);

                    // setValue must run on the main thread, while the failure branch uses
                    // postValue, which may be called from any thread.
                    liveData.setValue(beans);
                }
            }

            @Override
            public void onFailure(String errorMsg, String code) {
                if (getLoading() != null) {
                    getLoading().setLoading(false);
                    getMessage().postValue(errorMsg);
                }
            }
        });
        return liveData;
    }

    public MutableLiveData<GroupAnnouncement> loadGroupNotice(long groupID) {
        MutableLiveData<GroupAnnouncement> livedata = new MutableLiveData<>();
        getLoading().setLoading(true);
        ApiRequest noticeCommand = ApiRequest.create().setModule(ModuleInfo.DEFAULT)
                .setApiName("cs/app/groupNotice.getGroupNoticeList")
                .addParam("type", 1)
                .addParam("groupId", groupID);
        HttpClient.getInstance().send(noticeCommand, new ResultCallback<GroupAnnouncementResult>() {
            @Override
            public void onSuccess(GroupAnnouncementResult result) {
                if (getLoading() != null) {
                    getLoading().setLoading(false);
                    // Only the first notice is published; a null or empty list leaves the LiveData
                    // unset, so observers get no callback at all.
                    if (result.notices != null && !result.notices.isEmpty()) {
                        livedata.setValue(result.notices.get(0));
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg, String code) {
                if (getLoading() != null) {
                    getLoading().setLoading(false);
                    getMessage().postValue(errorMsg);
                }
            }
        });
        return livedata;
    }

    public MutableLiveData<Boolean> confirmAnnouncement(String charId, String noticeId) {
        MutableLiveData<Boolean> livedata = new MutableLiveData<>();
        repository.sendGroupNotice(charId, noticeId, new ErrorCallback<ResultIdBean>() {
            @Override
            public void onSuccess(ResultIdBean data) {
                // A resultId above zero counts as success, so 0 or -1 gives false and posts no
                // event.
                if (data.resultId > 0) {
                    EventBus.getDefault().post(new AnnouncementChangedEvent());
                }
                livedata.setValue(data.resultId > 0);
            }

            @Override
            public void onFailure(BaseException ex) {
                // Any failure yields false and shows the server's error text as a short toast.
                livedata.setValue(false);
                ToastUtils.showShort(ex.errMsg);
            }
        });
        return livedata;
    }


    public MutableLiveData<Boolean> dismissAnnouncement(String chartId, String noticeID) {
        MutableLiveData<Boolean> livedata = new MutableLiveData<>();
        repository.deleteGroupNotice(chartId, noticeID, new ErrorCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean data) {
                // Unlike confirm, the change event is posted on every successful response, even
                // when data.result is false.
                livedata.setValue(data.result);
                EventBus.getDefault().post(new AnnouncementChangedEvent());
            }

            @Override
            public void onFailure(BaseException ex) {
                livedata.setValue(false);
                ToastUtils.showShort(ex.errMsg);
            }
        });
        return livedata;
    }
}
