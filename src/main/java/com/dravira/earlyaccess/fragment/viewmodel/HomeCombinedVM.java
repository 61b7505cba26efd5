/*
 * Exposes the home screen's combined data as LiveData, fed by a HomeCombinedRequest that is tied
 * to this view model.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.HomeCombinedBean;
import com.dravira.earlyaccess.net.request.HomeCombinedRequest;

public class HomeCombinedVM extends BaseViewModel {
    private HomeCombinedRequest combinedRequest = new HomeCombinedRequest(this);
    public MutableLiveData<HomeCombinedBean> loadCombinedData() {
        MutableLiveData<HomeCombinedBean> liveData = new MutableLiveData<>();
        // Each call makes a new LiveData, and postValue lets the request deliver its result from
        // any thread.
        combinedRequest.request(liveData::postValue);
        return liveData;
    }
}
