/*
 * Loads news content cards through SpaceCardRequest1738, either as the first batch or from an
 * offset, and returns a new LiveData per call.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.SpaceCardRequest1738;

public class NewsVM extends BaseViewModel {

    private SpaceCardRequest1738 newsApi = new SpaceCardRequest1738(this);

    public MutableLiveData<ListData<ListContentCardBean>> getNews() {
        MutableLiveData<ListData<ListContentCardBean>> data = new MutableLiveData<>();
        // The first load posts whatever the callback delivers and has no failure branch of its
        // own.
        newsApi.loadCards((cards)->{
            data.postValue(cards);
        });
        return data;
    }

    public MutableLiveData<ListData<ListContentCardBean>> getNewsPage(int offset) {
        MutableLiveData<ListData<ListContentCardBean>> result = new MutableLiveData<ListData<ListContentCardBean>>();
        // The offset load posts null on failure, so a paging list can tell a failed load from real
        // data. The offset is passed after the callback.
        newsApi.loadCardsAtOffset(new ErrorCallback<ListData<ListContentCardBean>>() {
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
