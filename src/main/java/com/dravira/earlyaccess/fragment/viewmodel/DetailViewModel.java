/*
 * Loads the data behind an app detail screen: the app record, the user's resource status, related
 * apps, a content list and summary tabs. Every method creates a new LiveData per call and fills it
 * from a GameDataApi callback, so an observer only sees its own request's result. The methods
 * handle empty or failed responses differently. Some leave the LiveData unset, some publish null,
 * and some send null to the message LiveData instead.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.detail.model.ShareOpsGroup;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.GameDataApi;
import com.dravira.earlyaccess.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailViewModel extends BaseViewModel {

    private GameDataApi gameApi = new GameDataApi(this);

    /**
     * 获取应用详情
     */
    public MutableLiveData<AppBean> getAppDetail(long appId) {
        MutableLiveData<AppBean> data = new MutableLiveData<>();
        gameApi.getGameDetail(appId, wrapper -> {
            AppBean detail = wrapper.app;
            // A missing app or an id of zero or below counts as not found. In that case the detail
            // LiveData is left unset and null goes to the message LiveData.
            if (detail != null && detail.getId() > 0) {
                data.postValue(detail);
            } else {
                getMessage().postValue(null);
            }
        });
        return data;
    }

    public MutableLiveData<ResultBean> getGameDetailInfo(long gameId) {
        MutableLiveData<ResultBean> result = new MutableLiveData();
        // A logged-out user gets a LiveData that never receives a value, because no request is
        // made.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            return result;
        }
        gameApi.queryResourceStatus(gameId, new ErrorCallback<ResultBean>() {
            @Override
            public void onSuccess(ResultBean bean) {
                result.postValue(bean);
            }

            // Failures are ignored here, so the observer receives nothing rather than null.
            @Override
            public void onFailure(BaseException e) {
            }
        });
        return result;
    }

    public MutableLiveData<ListData<AppBean>> getAppList(long appId) {
        MutableLiveData<ListData<AppBean>> result = new MutableLiveData();
        gameApi.getRelatedApps(appId, new ErrorCallback<ListData<AppBean>>() {
            @Override
            public void onSuccess(ListData<AppBean> bean) {
                // Only a non-empty related list is posted; an empty list or a failed request
                // leaves the LiveData unset.
                if (bean != null && ListUtils.isNotEmpty(bean.content)) {
                    result.postValue(bean);
                }
            }

            @Override
            public void onFailure(BaseException e) {
            }
        });
        return result;
    }

    public MutableLiveData<ListData<ShareOpsGroup>> getContentList(long appId) {

        MutableLiveData<ListData<ShareOpsGroup>> result = new MutableLiveData();
        List<Integer> bizTypeList = new ArrayList<>();
        bizTypeList.add(9);
       gameApi.queryBizTypes(appId, bizTypeList, new ErrorCallback<ListData<ShareOpsGroup>>() {
            @Override
            public void onSuccess(ListData<ShareOpsGroup> bean) {
                // Unlike getAppList, both empty content and a failed request post null, so the
                // observer gets a value whether the query succeeds or not.
                if (bean != null && ListUtils.isNotEmpty(bean.content)) {
                    result.postValue(bean);
                } else {
                    result.postValue(null);
                }
            }

            @Override
            public void onFailure(BaseException e) {
                result.postValue(null);
            }
        });

        return result;
    }


    public MutableLiveData<List<Object>> getDetailTabs(long appId) {
        MutableLiveData<List<Object>> data = new MutableLiveData<>();
        gameApi.getGameSummary(appId, (List<Object> list) -> {
            // This uses setValue rather than postValue, so the callback has to arrive on the main
            // thread. A null or empty summary sends null to the message LiveData instead of
            // updating the tabs.
            if (ListUtils.isNullOrEmpty(list)) {
                getMessage().setValue(null);
            } else {
                data.setValue(list);
            }
        });
        return data;
    }

}
