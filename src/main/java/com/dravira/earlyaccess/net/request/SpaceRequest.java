/*
 * Fetches a single JumpLinkBean for a space id chosen by the caller, using a loading request and
 * parsing the response with HomeTabStyleTransformer.
 */
package com.dravira.earlyaccess.net.request;

import com.dravira.earlyaccess.fragment.bean.JumpLinkBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.NotifyAdsService;
import com.dravira.earlyaccess.net.transform.HomeTabStyleTransformer;

import java.util.HashMap;

public class SpaceRequest extends BaseRequest {

    /**
     * Only one entry is requested, which matches the single JumpLinkBean the callback receives.
     */
    private static final int DEFAULT_COUNT = 1;

    public SpaceRequest(BaseViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Unlike the card loaders, this sends no offset and no install-day count.
     */
    public void loadSpace(int spaceId, ResultCallback<JumpLinkBean> callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("spaceId", String.valueOf(spaceId) );
        map.put("count", String.valueOf(DEFAULT_COUNT));
        requestWithLoading(createApi(NotifyAdsService.class)
                        .queryAds(map)
                        .compose(new HomeTabStyleTransformer<>())
                , callback);
    }
}
