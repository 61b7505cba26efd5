/*
 * Loads data for one app id from GameDataApi: the app's details, its resource status for signed-in
 * users, and a list of related apps. Each method returns a new LiveData that its request callback
 * fills with postValue, so callbacks may run off the main thread. Results that fail a check are
 * not posted.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.GameDataApi;
import com.dravira.earlyaccess.util.ListUtils;

public class TitleViewModel extends BaseViewModel {
    private GameDataApi appRequest = new GameDataApi(this);

    public MutableLiveData<AppBean> loadAppInfo(long appId) {
        MutableLiveData<AppBean> data = new MutableLiveData<>();
        appRequest.getGameDetail(appId, appWrapper -> {
            AppBean appBean = appWrapper.app;
            // An id of zero or less counts as no app, so null goes to getMessage() and the
            // returned LiveData gets no value.
            if (appBean != null && appBean.getId() > 0) {
                data.postValue(appBean);
            } else {
                getMessage().postValue(null);
            }
        });
        return data;
    }

    public MutableLiveData<ResultBean> loadDetail(long appId) {
        MutableLiveData<ResultBean> liveData = new MutableLiveData<>();
        // For a signed-out user no request is made and the returned LiveData never receives a
        // value.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return liveData;
        }

        appRequest.queryResourceStatus(appId, new ErrorCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean data) {
                liveData.postValue(data);
            }

            @Override
            public void onFailure(BaseException e) {

            }
        });
        return liveData;
    }

    public MutableLiveData<ListData<AppBean>> loadAppList(long appId) {
        MutableLiveData<ListData<AppBean>> liveData = new MutableLiveData<>();
        appRequest.getRelatedApps(appId, new ErrorCallback<ListData<AppBean>>() {
            @Override
            public void onSuccess(ListData<AppBean> data) {
                // A null or empty related-app list is not posted, so observers see nothing rather
                // than an empty list.
                if (data != null && ListUtils.isNotEmpty(data.content)) {
                    liveData.postValue(data);
                }
            }

            @Override
            public void onFailure(BaseException e) {

            }
        });
        return liveData;
    }
}
