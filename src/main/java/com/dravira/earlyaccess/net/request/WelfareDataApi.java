/*
 * Requests welfare lists, welfare grabs and sidebar links from MainApi, each as a string map
 * parsed through BaseMtopResponseTransformer and passed to an inherited dispatcher.
 */
package com.dravira.earlyaccess.net.request;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.bean.model.CommonJumpLink;
import com.dravira.earlyaccess.chat.kit.notification.model.GrabWelfareResult;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.api.MainApi;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;

import java.util.HashMap;

import io.reactivex.Observable;

public class WelfareDataApi extends BaseRequest {

    /**
     * Sent as count on every welfare list request, so each page asks for 40 items.
     */
    private static final int PAGE_SIZE = 40;

    public WelfareDataApi(BaseViewModel model) {
        super(model);
    }

    /**
     * offset is forwarded unchanged and codeType is fixed at "1". Only an offset of exactly 0
     * takes the requestWithLoading path; any other value, negative ones included, goes through
     * requestSilently.
     */
    public void getWelfareList(ResultCallback<ListData<GrabWelfareResult>> callback, String gameId, int offset) {
        HashMap<String, String> map = new HashMap<>();
        map.put("count", String.valueOf(PAGE_SIZE));
        map.put("gameId", gameId);
        map.put("codeType", "1");
        map.put("offset", String.valueOf(offset));
        Observable<ListData<GrabWelfareResult>> single = createApi(MainApi.class).listWelfare(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<GrabWelfareResult>>() {
        }));
        // the first page shows loading, later pages load silently
        if (offset == 0) {
            requestWithLoading(single, callback);
        } else {
            requestSilently(single, callback);
        }
    }

    /**
     * Grabs one welfare item through grabWare by welfareId; the reply is parsed as
     * GrabWelfareResult, the same type the list holds.
     */
    public void grabWelfare(ResultCallback<GrabWelfareResult> callback, String welfareId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("welfareId", welfareId);
        Observable<GrabWelfareResult> single = createApi(MainApi.class).grabWare(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<GrabWelfareResult>() {
        }));
        requestSilently(single, callback);
    }

    public void getWelfareJumpLink(ResultCallback<ListData<CommonJumpLink>> callback, String gameId) {
        HashMap<String, String> map = new HashMap<>();
        // The gameId argument is sent under the key groupId to getGroupSidebars, and the links
        // come back as a ListData of CommonJumpLink.
        map.put("groupId", gameId);
        Observable<ListData<CommonJumpLink>> single = createApi(MainApi.class).getGroupSidebars(map).compose(new BaseMtopResponseTransformer<>(new TypeToken<ListData<CommonJumpLink>>() {
        }));
        requestSilently(single, callback);
    }
}
