/*
 * Looks up ConversationState entries for chat groups through GroupDynamicsService, keyed by group
 * id. A batch of ids is split into chunks of 100 with one request per chunk, and the replies are
 * merged into one map before the silent subscription delivers it. A single id goes out as a
 * one-element request.
 */
package com.dravira.earlyaccess.net.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.chat.kit.conversationlist.ConversationState;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.GroupDynamicsService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;
import com.dravira.earlyaccess.util.ListUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationRequest extends BaseRequest {

    public ConversationRequest(BaseViewModel viewModel) {
        super(viewModel);
    }

    /**
     * A null or empty list returns at once, and the callback is never called.
     */
    public void getConversationStates(List<String> targetIds, ResultCallback<Map<String, ConversationState>> resultCallback) {
        if (ListUtils.isNullOrEmpty(targetIds)) {
            return;
        }
        List<List<String>> targets = ListUtils.partition(targetIds, 100);
        List<Observable<Map<String, ConversationState>>> zs = new ArrayList<>();
        for (List<String> split : targets) {
            HashMap<String, String> params = new HashMap<>();
            // The ids are sent as the list's toString text, with showDetail fixed to false.
            params.put("groupIds", split.toString());
            params.put("showDetail", "false");
            zs.add(createApi(GroupDynamicsService.class).listGroupDynamics(params).compose(new BaseMtopResponseTransformer<Map<String, ConversationState>>(new TypeToken<Map<String, ConversationState>>() {
            })));
        }
        // zip waits for every chunk and fails as a whole if any chunk fails; results arrive as
        // Object values, hence the cast. Because of putAll, a key present in two replies keeps the
        // later chunk's state.
        Observable<Map<String, ConversationState>> zip = Observable.zip(zs, result -> {
            Map<String, ConversationState> targetMap = new HashMap<>();
            for (Object state : result) {
                Map<String, ConversationState> targetState = (Map<String, ConversationState>) state;
                targetMap.putAll(targetState);
            }
            return targetMap;
        });
        requestSilently(zip, resultCallback);
    }

    public void getConversationState(String targetId, ResultCallback<Map<String, ConversationState>> resultCallback) {
        // An empty or null id returns without making a request or calling the callback.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // singletonList gives text such as [id], the same bracketed form the batch path sends.
        params.put("groupIds", Collections.singletonList(targetId).toString());
        params.put("showDetail", "false");
        requestSilently(createApi(GroupDynamicsService.class).listGroupDynamics(params).compose(new BaseMtopResponseTransformer<Map<String, ConversationState>>(new TypeToken<Map<String, ConversationState>>() {
        })), resultCallback);
    }

}
