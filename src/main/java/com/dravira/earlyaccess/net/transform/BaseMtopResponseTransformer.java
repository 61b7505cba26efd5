/*
 * Turns each network response into a typed object: the response's data JSON object is serialized
 * to a string and parsed with the shared Gson on the computation scheduler, then handed to
 * onParsed before it is emitted. Each constructor sets one of a class or a type token and leaves
 * the other null, and parseResponse uses whichever is set.
 */
package com.dravira.earlyaccess.net.transform;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.api.MtopClient;

import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Parses the response data object with Gson into ResponseData. Subclasses hook in only through
 * onParsed, because apply is final.
 */
public class BaseMtopResponseTransformer<ResponseData> implements ObservableTransformer<MtopResponse, ResponseData> {


    private static final String TAG = "DefMtopResponseTransformer";
    private Class<ResponseData> clazz;
    private TypeToken<ResponseData> typeToken;

    @Deprecated
    public BaseMtopResponseTransformer(@NonNull Class<ResponseData> tClass) {
        this.clazz = tClass;
    }


    public BaseMtopResponseTransformer(TypeToken<ResponseData> typeToken) {
        this.typeToken = typeToken;
    }


    @Override
    public final ObservableSource<ResponseData> apply(Observable<MtopResponse> upstream) {
        return upstream.observeOn(Schedulers.computation())
                .map(response -> parseResponse(response));
    }

    private final ResponseData parseResponse(MtopResponse response) throws Exception {
        ResponseData data;
        // A class takes precedence; the type token is used only when no class was given.
        if (clazz != null) {
            data = MtopClient.getGson()
                    .fromJson(response.getDataJsonObject().toString(), clazz);
        } else {
            Gson gson = MtopClient.getGson();
            data = gson.fromJson(response.getDataJsonObject().toString(), typeToken.getType());
        }
        // onParsed runs on the computation thread, and any exception it throws ends the stream
        // with an error instead of emitting the data.
        onParsed(data);
        return data;
    }

    protected void onParsed(ResponseData data) {

    }
}
