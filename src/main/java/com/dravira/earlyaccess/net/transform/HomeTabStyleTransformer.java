package com.dravira.earlyaccess.net.transform;

import com.google.gson.Gson;
import com.dravira.earlyaccess.fragment.bean.HomeTabContentBean;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.util.ListUtils;

import io.reactivex.e0;
import io.reactivex.f0;
import io.reactivex.schedulers.b_2;
import io.reactivex.z;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

/**
 * Emits the style of the first tab entry only. Later entries are ignored.
 */
public class HomeTabStyleTransformer<ResponseData> implements f0<MtopResponse, ResponseData> {
    private static final String TAG = "CardListTransformer";

    @Override
    public e0<ResponseData> a(z<MtopResponse> upstream) {
        return upstream.observeOn(b_2.a())
                .map(response -> {
                    JSONObject dataObject = response.getDataJsonObject();
                    Gson gson = MtopClient.getGson();
                    ListData data = gson.fromJson(dataObject.toString(),
                            new HomeTabTypeToken(HomeTabStyleTransformer.this).getType());
                    // With empty content the mapper returns null instead of a style.
                    if (ListUtils.isNotEmpty(data.content)) {
                        return (ResponseData) ((HomeTabContentBean) data.content.get(0)).cardData.style;
                    }else {
                        return null;
                    }

                });
    }
}
