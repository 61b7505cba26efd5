/*
 * Loads the user's favored games through MtopClient's FavorService, converts them to UserInfo
 * items with ModelConverter and publishes them as an ApiResult on gamesLiveData. The request runs
 * on the io scheduler, and results come back on the main thread, which setValue requires. The
 * subscription is registered with addDisposable, so BaseViewModel disposes it in onCleared.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.fragment.bean.ListAllGameResult;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.net.api.FavorService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.support.common.result.ApiResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class AttentionGameViewModel extends BaseViewModel {

    private MutableLiveData<ApiResult<List<UserInfo>>> gamesLiveData = new MutableLiveData<>();


    public MutableLiveData<ApiResult<List<UserInfo>>> getGames() {
        return gamesLiveData;
    }

    public void loadGames() {
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", "0");
        // Both paging values are sent as strings in the query map.
        params.put("count", "-1");

        addDisposable(MtopClient.getService(FavorService.class)
                .listFavorGames(params)
                .subscribeOn(Schedulers.io())
                .compose(new BaseMtopResponseTransformer<>(new TypeToken<ListAllGameResult>() {
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listAllGameResult -> {
                    // getResult of the transformed response is converted, and the list is wrapped
                    // in the success form of ApiResult.
                    List<UserInfo> userInfoList = ModelConverter.toUserInfosFromGames(listAllGameResult.getResult());
                    gamesLiveData.setValue(new ApiResult<>(userInfoList));
                }, throwable -> {
                    // Errors publish an ApiResult built from the throwable's message instead of a
                    // list.
                    gamesLiveData.setValue(new ApiResult<>(throwable.getMessage()));
                })
        );
    }
}
