/*
 * Builds the game-detail requests: each public method fills a fresh HashMap of string parameters,
 * gets a service proxy from the inherited createApi, and composes the call with
 * BaseMtopResponseTransformer, whose TypeToken names the type the reply is parsed into. The
 * resulting Observable goes to one of two inherited dispatchers, requestSilently or
 * requestWithLoading, together with the caller's callback. Numeric ids become decimal strings
 * before they enter the map. The two detail queries also pass the parsed app to CacheUtils, and
 * getGameSummary zips the detail and news streams into one list.
 */
package com.dravira.earlyaccess.net.request;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.detail.model.ShareOpsGroup;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.AppBeanWrapper;
import com.dravira.earlyaccess.fragment.bean.GameTrendBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.FavorService;
import com.dravira.earlyaccess.net.api.ResourceFeedbackService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.CacheUtils;
import com.dravira.earlyaccess.util.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;

public class GameDataApi extends BaseRequest {

    /**
     * Used by queryBizTypes as bizType and by getRelatedApps as type, so changing it changes both
     * requests; it goes out as the string "1".
     */
    public static final int DEFAULT_TYPE = 1;

    public GameDataApi(BaseViewModel model) {
        super(model);
    }


    /**
     * Calls ResourceFeedbackService.queryOps for the game, with the reply parsed as a ListData of
     * ShareOpsGroup; types must not be null, because joinIds loops over it.
     */
    public void queryBizTypes(long gameId, List<Integer> types, ErrorCallback<ListData<ShareOpsGroup>> listener) {
        HashMap<String, String> map = new HashMap<>();
        map.put("bizType", String.valueOf(DEFAULT_TYPE));
        map.put("bizId", String.valueOf(gameId));
        map.put("types", joinIds(types));
        Observable<ListData<ShareOpsGroup>> single = createApi(ResourceFeedbackService.class).queryOps(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<ShareOpsGroup>>(){}));
        requestSilently(single, listener);
    }

    /**
     * The resource id goes out as dataId and resType is fixed at "1"; the FavorService.checkFavor
     * reply is parsed as a ResultBean and dispatched through requestSilently.
     */
    public void queryResourceStatus(long resourceId, ResultCallback<ResultBean> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("dataId", String.valueOf(resourceId));
        map.put("resType", "1");
        requestSilently(createApi(FavorService.class).checkFavor(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ResultBean>(){})), callback);
    }

    /**
     * Fetches news for the game with count fixed at 10 and no offset; getGameRecommendationsPage
     * sends the same request plus an offset.
     */
    public void getGameRecommendations(long gameId, ResultCallback<ListData<GameTrendBean>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameId));
        map.put("count", "10");
        Observable<ListData<GameTrendBean>> single = createApi(ResourceFeedbackService.class).listNewsDynamics(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<GameTrendBean>>(){}));
        requestWithLoading(single, callback);
    }

    public void getGameSummary(long gameId, ResultCallback<List<Object>> callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameId));
        //游戏详情
        Observable<AppBeanWrapper> gameSingle = createApi(ResourceFeedbackService.class).queryDetail(map).compose(new BaseMtopResponseTransformer<AppBeanWrapper>(new TypeToken<AppBeanWrapper>(){}) {
            // Overriding onParsed also stores the parsed wrapper's app through CacheUtils.put, the
            // same side effect getGameDetail has.
            @Override
            protected void onParsed(AppBeanWrapper result) {
                CacheUtils.put(result.app);
            }
        });

        // The news call gets its own map, with the same gameId and a count of 10.
        HashMap<String, String> recomMap = new HashMap<>();
        recomMap.put("gameId", String.valueOf(gameId));
        recomMap.put("count", "10");
        //资讯列表
        Observable<ListData<GameTrendBean>> single = createApi(ResourceFeedbackService.class).listNewsDynamics(recomMap).compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<GameTrendBean>>(){}));

        // the trend list is only added when the game data is present
        Observable<List<Object>> one = Observable.zip(gameSingle, single, (appBeanW, listData) -> {
            // zip pairs the first item of each stream, so the list is built only after both
            // replies arrive, and if either stream fails the zipped stream fails too. The list can
            // hold 0 items when the detail has no app, 1 item (the wrapper) when the news content
            // is empty, or 2 items with the wrapper first and the news second.
            List<Object> all = new ArrayList<>();
            if (appBeanW != null && appBeanW.app != null) {
                all.add(appBeanW);
                if (listData != null && ListUtils.isNotEmpty(listData.content)) {
                    all.add(listData);
                }
            }
            return all;
        });
        requestWithLoading(one, callback);
    }

    /**
     * Sends the same detail request as getGameSummary on its own, with the same CacheUtils side
     * effect through onParsed.
     */
    public void getGameDetail(long gameId, ResultCallback<AppBeanWrapper> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        Observable<AppBeanWrapper> single = createApi(ResourceFeedbackService.class).queryDetail(params).compose(new BaseMtopResponseTransformer<AppBeanWrapper>(new TypeToken<AppBeanWrapper>(){}){
            @Override
            protected void onParsed(AppBeanWrapper result) {
                CacheUtils.put(result.app);
            }
        });
        requestWithLoading(single, callback);
    }

    /**
     * Calls listRelatedGames with count 10 and type DEFAULT_TYPE; the reply is parsed as a
     * ListData of AppBean and delivered through requestSilently.
     */
    public void getRelatedApps(long gameId, ErrorCallback<ListData<AppBean>> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        params.put("type", String.valueOf(DEFAULT_TYPE));
        params.put("count", String.valueOf(10));
        Observable<ListData<AppBean>> single = createApi(ResourceFeedbackService.class).listRelatedGames(params).compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<AppBean>>(){}));
        requestSilently(single, listener);
    }

    /**
     * pageNo is sent unchanged as offset. In this method the callback comes before pageNo in the
     * parameter list.
     */
    public void getGameRecommendationsPage(long gameId, ResultCallback<ListData<GameTrendBean>> callback, int pageNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("gameId", String.valueOf(gameId));
        map.put("count", "10");
        map.put("offset", String.valueOf(pageNo));
        Observable<ListData<GameTrendBean>> single = createApi(ResourceFeedbackService.class).listNewsDynamics(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<GameTrendBean>>(){}));
        requestSilently(single, callback);
    }

    /**
     * Writes a comma after every id, including the last one: [3, 7] gives "3,7," and an empty list
     * gives "". A null element is written as null, and a null list throws NullPointerException
     * from the loop.
     */
    private static String joinIds(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : ids) {
            sb.append(id).append(",");
        }
        return sb.toString();
    }
}
