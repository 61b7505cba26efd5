/*
 * Loads the selected content cards through SpaceCardRequest1733, either as the first batch or from
 * an offset, with each call returning a new LiveData.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.SpaceCardRequest1733;

public class SelectedVM extends BaseViewModel {

    private SpaceCardRequest1733 selectedApi = new SpaceCardRequest1733(this);

    public MutableLiveData<ListData<ListContentCardBean>> getSelected() {
        MutableLiveData<ListData<ListContentCardBean>> data = new MutableLiveData<>();
        // Posts whatever arrives. postValue lets the callback run on any thread, and if several
        // posts land before the main thread runs, only the last one is delivered.
        selectedApi.loadCards((cards)->{
            data.postValue(cards);
        });
        return data;
    }

    public MutableLiveData<ListData<ListContentCardBean>> getSelectedPage(int offset) {
        MutableLiveData<ListData<ListContentCardBean>> result = new MutableLiveData<ListData<ListContentCardBean>>();
        // A failure posts null, so the observer gets a value on either outcome. The offset is
        // passed after the callback.
        selectedApi.loadCardsAtOffset(new ErrorCallback<ListData<ListContentCardBean>>() {
            @Override
            public void onFailure(BaseException e) {
                result.postValue(null);
            }

            @Override
            public void onSuccess(ListData<ListContentCardBean> data) {
                result.postValue(data);
            }
        }, offset);
        return result;
    }

}
