/*
 * Extracts the style of the first home tab card from a response: the data object is parsed on the
 * computation scheduler into a list of home tab content beans, and only the first item's card data
 * style is emitted. ResponseData must match the style's type, since the cast is unchecked.
 */
package com.dravira.earlyaccess.net.transform;

import com.google.gson.Gson;
import com.dravira.earlyaccess.fragment.bean.HomeTabContentBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.util.ListUtils;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class HomeTabStyleTransformer<ResponseData> implements ObservableTransformer<MtopResponse, ResponseData> {
    private static final String TAG = "CardListTransformer";

    @Override
    public ObservableSource<ResponseData> apply(Observable<MtopResponse> upstream) {
        return upstream.observeOn(Schedulers.computation())
                .flatMap(response -> {
                    JSONObject dataObject = response.getDataJsonObject();
                    Gson gson = MtopClient.getGson();
                    // HomeTabTypeToken carries the full generic list type, which a plain class
                    // could not express to Gson.
                    ListData data = gson.fromJson(dataObject.toString(),
                            new HomeTabTypeToken(HomeTabStyleTransformer.this).getType());
                    // With empty content there is no style: nothing is emitted, the stream just completes.
                    if (ListUtils.isNotEmpty(data.content)) {
                        // Items after the first are ignored.
                        return Observable.just((ResponseData) ((HomeTabContentBean) data.content.get(0)).cardData.style);
                    }else {
                        return Observable.<ResponseData>empty();
                    }

                });
    }
}
