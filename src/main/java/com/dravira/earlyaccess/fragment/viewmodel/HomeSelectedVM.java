/*
 * Loads the home page's selected content cards through one SelectedCardsRequest. Each load returns
 * a new LiveData that receives that single response, either the first batch of cards or a given
 * page.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.ApiResponse;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ApiCallback;
import com.dravira.earlyaccess.net.request.SelectedCardsRequest;

public class HomeSelectedVM extends BaseViewModel{
    private SelectedCardsRequest selectedRequest = new SelectedCardsRequest(this);
    public MutableLiveData<ApiResponse<ListContentCardBean>> loadSelectedCards(){
        MutableLiveData<ApiResponse<ListContentCardBean>> liveData = new MutableLiveData<>();
        // Passes postValue as the callback, so whatever the request delivers is posted unchanged.
        selectedRequest.request(liveData::postValue);
        return liveData;
    }
    public MutableLiveData<ApiResponse<ListContentCardBean>> loadSelectedPage(int pageNo){
        MutableLiveData<ApiResponse<ListContentCardBean>> liveData = new MutableLiveData<>();
        // Unlike loadSelectedCards, this path handles errors on its own instead of passing a
        // single callback straight through.
        selectedRequest.requestPage(new ApiCallback<ApiResponse<ListContentCardBean>>() {
            @Override
            public void onError(BaseException e) {
                // A failure is reported as a posted null, so observers must treat null as a failed
                // page load.
                liveData.postValue(null);
            }
            @Override
            public void onSuccess(ApiResponse<ListContentCardBean> apiResponse) {
                liveData.postValue(apiResponse);
            }
        },pageNo);
        return liveData;
    }
}
