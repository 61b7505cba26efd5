/*
 * Static helpers that build RxJava mapping functions for MtopResponse payloads, parsed with the
 * shared Gson from MtopClient, plus null-tolerant disposal checks. extractJsonArray and toJsonList
 * chain together: the first pulls a named array from the response data, and the second turns it
 * into a typed list.
 */
package com.dravira.earlyaccess.logging.rx;

import com.dravira.earlyaccess.api.MtopClient;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;

public class RxHelper {

    public static <T> Function<JSONArray, List<T>> toJsonList(Class<T> cls) {
        return jsonArray -> {
            // Re-serialises the array to text and parses it as ArrayList<T>, so a JSON array of
            // two objects yields a two-element list of cls instances.
            return MtopClient.getGson().fromJson(jsonArray.toString(), new ListParameterizedType(cls));
        };
    }

    public static <T> Function<MtopResponse,T> toObject(Class<T> cls) {
        return response -> {
            return MtopClient.getGson().fromJson(response.getDataJsonObject().toString(), cls);
        };
    }

    public static Function<MtopResponse, JSONArray> extractJsonArray(String name) {
        return response -> {
            // org.json throws JSONException when the name is missing or is not an array, and that
            // reaches the subscriber as onError.
            return response.getDataJsonObject().getJSONArray(name);
        };
    }
    public static void disposeAll(Disposable ...disposables){
        // Both a null varargs array and null entries are skipped.
        if (disposables == null){
            return;
        }
        for (Disposable disposable : disposables) {
            if (disposable != null){
                disposable.dispose();
            }
        }
    }
    public static boolean isActive(Disposable disposable){
        return disposable != null && !disposable.isDisposed();
    }
}
