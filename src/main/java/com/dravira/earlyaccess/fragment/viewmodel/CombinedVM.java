/*
 * Fetches jump-link data for a card id through SpaceRequest.loadSpace and returns a new LiveData
 * per call, which the callback fills with postValue.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.JumpLinkBean;
import com.dravira.earlyaccess.net.request.SpaceRequest;

public class CombinedVM extends BaseViewModel {
    private SpaceRequest repository = new SpaceRequest(this);

    public MutableLiveData<JumpLinkBean> fetchData(int cardId) {
        final MutableLiveData<JumpLinkBean> data = new MutableLiveData<>();
        // postValue lets the callback run on any thread.
        repository.loadSpace(cardId, response -> {
            data.postValue(response);
        });
        return data;
    }


}
