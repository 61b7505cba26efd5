/*
 * Fetches a game's recommendation list, either as a first load or by page number, and returns each
 * result in a new LiveData per call.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.fragment.bean.GameTrendBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.GameDataApi;

public class GameTrendsVM extends BaseViewModel {
    GameDataApi gameApi = new GameDataApi(this);


    public MutableLiveData<ListData<GameTrendBean>> getGameTrends(long gameId) {
        MutableLiveData<ListData<GameTrendBean>> data = new MutableLiveData<>();
        // This lambda only handles delivered data and posts it unchanged.
        gameApi.getGameRecommendations(gameId, (trends)->{
            data.postValue(trends);
        });
        return data;
    }

    public MutableLiveData<ListData<GameTrendBean>> getGameTrendsPage(long gameId, int page) {
        MutableLiveData<ListData<GameTrendBean>> result = new MutableLiveData<ListData<GameTrendBean>>();
        // The paged form posts null on failure, so a paging screen can tell a failed page from one
        // still loading. The page number is passed after the callback.
        gameApi.getGameRecommendationsPage(gameId, new ErrorCallback<ListData<GameTrendBean>>() {
            @Override
            public void onFailure(BaseException e) {
                result.postValue(null);
            }

            @Override
            public void onSuccess(ListData<GameTrendBean> data) {
                result.postValue(data);
            }
        }, page);
        return result;
    }

}
