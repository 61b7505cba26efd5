/*
 * Loads content cards for space 1733 in pages of 10, sending the number of days since first
 * install with each query. The first page goes through the loading request helper and sends no
 * offset; later pages add an offset and load silently. Both parse the response with
 * CardListTransformer into ListData of ListContentCardBean.
 */
package com.dravira.earlyaccess.net.request;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.NotifyAdsService;
import com.dravira.earlyaccess.net.transform.CardListTransformer;
import com.dravira.earlyaccess.util.PackageUtils;

import java.util.HashMap;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class SpaceCardRequest1733 extends BaseRequest {

    public SpaceCardRequest1733(BaseViewModel viewModel) {
        super(viewModel);
    }

    private static final int PAGE_SIZE = 10;

    public void loadCards(ResultCallback<ListData<ListContentCardBean>> callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("spaceId", String.valueOf(1733) );
        map.put("count", String.valueOf(PAGE_SIZE));
        // Computed on each call, so the value can change between the first and later pages if a
        // day boundary passes.
        map.put("installedDays", String.valueOf(getInstalledDays()));
        requestWithLoading(createApi(NotifyAdsService.class)
                        .queryAds(map)
                        .compose(new CardListTransformer<>())
                , callback);
    }

    public void loadCardsAtOffset(ResultCallback<ListData<ListContentCardBean>> callback, int offset){
        HashMap<String, String> map = new HashMap<>();
        map.put("spaceId", String.valueOf(1733) );
        map.put("count", String.valueOf(PAGE_SIZE));
        map.put("offset", String.valueOf(offset));
        map.put("installedDays", String.valueOf(getInstalledDays()));
        requestSilently(createApi(NotifyAdsService.class)
                        .queryAds(map)
                        .compose(new CardListTransformer<>())
                , callback);
    }

    // Days since first install, counting the install day as 1
    private static int getInstalledDays() {
        long installTime = PackageUtils.getFirstInstallTime(TalkApp.getContext());
        DateTime installDateTime = new DateTime(installTime);
        DateTime nowTime = new DateTime(System.currentTimeMillis());
        // Both times are cut to the start of their day in the default zone, so only calendar days
        // count. An install at 23:00 checked at 01:00 the next day gives 1 day between, returned
        // as 2; a same-day check gives 0, returned as 1.
        Days days = Days.daysBetween(installDateTime.withTimeAtStartOfDay(), nowTime.withTimeAtStartOfDay());
        return days.getDays() + 1;
    }
}
