/*
 * Fetches one page of GameTimeBean entries from the main game data API, using a fixed page size
 * and an offset, and parses the result into TimedListData.
 */
package com.dravira.earlyaccess.net.request;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.api.MainApi;
import com.dravira.earlyaccess.fragment.bean.GameTimeBean;
import com.dravira.earlyaccess.fragment.bean.TimedListData;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;

import java.util.HashMap;

public class OffsetPageRequest extends BaseRequest {
    public OffsetPageRequest(BaseViewModel baseViewModel) {
        super(baseViewModel);
    }

    /**
     * Sent as count with every call; the offset is passed through unchanged, so callers decide how
     * far to advance.
     */
    private static final int PAGE_SIZE = 20;

    public void loadPage(ResultCallback<TimedListData<GameTimeBean>> callback, int offset){
        HashMap<String, String> map = new HashMap<>();
        map.put("count", String.valueOf(PAGE_SIZE));
        map.put("offset", String.valueOf(offset));

        // Offset 0 is treated as the first page and shows loading; any other offset, such as 20,
        // loads silently.
        if(offset == 0) {
            requestWithLoading(createApi(MainApi.class)
                            .getGameData(map)
                            .compose(new BaseMtopResponseTransformer<>(new TypeToken<TimedListData<GameTimeBean>>() {
                            }))
                    ,callback);
        }else {
            requestSilently(createApi(MainApi.class)
                            .getGameData(map)
                            .compose(new BaseMtopResponseTransformer<>(new TypeToken<TimedListData<GameTimeBean>>() {
                            }))
                    ,callback);
        }
    }
}
