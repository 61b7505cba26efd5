/*
 * Loads one page of the user's games by offset through OffsetPageRequest and returns it in a new
 * LiveData per call.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.GameTimeBean;
import com.dravira.earlyaccess.fragment.bean.TimedListData;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.OffsetPageRequest;

public class MyGameVM extends BaseViewModel {
    private OffsetPageRequest myGameApi = new OffsetPageRequest(this);


    public MutableLiveData<TimedListData<GameTimeBean>> getMyGames(int offset) {
        MutableLiveData<TimedListData<GameTimeBean>> result = new MutableLiveData<>();
        myGameApi.loadPage(new ErrorCallback<TimedListData<GameTimeBean>>() {
            @Override
            public void onSuccess(TimedListData<GameTimeBean> data) {
                // setValue requires this callback to run on the main thread.
                result.setValue(data);
            }

            @Override
            public void onFailure(BaseException exception) {
                // On failure the page LiveData stays unset and null goes to the message LiveData,
                // so error handling falls to the message observer.
                getMessage().setValue(null);
            }
        }, offset);
        return result;
    }

}
