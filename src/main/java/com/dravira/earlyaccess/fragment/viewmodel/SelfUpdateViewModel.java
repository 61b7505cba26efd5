/*
 * Checks for an app update and hands the result to the caller through LiveData. Each checkUpdate
 * call replaces updateInfo with a new holder, so only the latest call's holder receives the bean.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.UpdateCheckBean;
import com.dravira.earlyaccess.net.request.AppUpdateRequest;

public class SelfUpdateViewModel extends BaseViewModel {

    private AppUpdateRequest updateRequest = new AppUpdateRequest( this);
    private MutableLiveData<UpdateCheckBean> updateInfo;

    public MutableLiveData<UpdateCheckBean> checkUpdate(boolean isSilent){
        updateInfo = new MutableLiveData<>();
        // postValue is used, so the request callback may deliver the bean from a thread other than
        // the main one.
        updateRequest.checkUpdate(updateCheckBean -> updateInfo.postValue(updateCheckBean), isSilent);
        return updateInfo;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
