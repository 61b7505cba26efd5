/*
 * Sends cloud game queue and session calls through CloudGameQueueService, each with the loading
 * indicator shown. Queue and start replies reach the caller through an ErrorCallback and the game
 * heartbeat through a ResultCallback, while endQueue and getCloudGameState build their own
 * callback that does nothing with the ResultBean.
 */
package com.dravira.earlyaccess.net.request;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.fragment.bean.ResultBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.cloudgame.GameHeartBeat;
import com.dravira.earlyaccess.module.cloudgame.QueueGameResult;
import com.dravira.earlyaccess.module.cloudgame.StartGameResult;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.api.CloudGameQueueService;
import com.dravira.earlyaccess.net.transform.BaseMtopResponseTransformer;

import java.util.HashMap;

public class CloudGameRequest extends BaseRequest {

    public CloudGameRequest(BaseViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Sends gameId and betaTaskId to the sendHeartbeat endpoint and reports through
     * requestWithLoadingListener, so the ErrorCallback type reaches ResponseObserver.
     */
    public void queueGame(long gameId, long taskId, ErrorCallback<QueueGameResult> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        params.put("betaTaskId", String.valueOf(taskId));
        requestWithLoadingListener(createApi(CloudGameQueueService.class).sendHeartbeat(params).compose(new BaseMtopResponseTransformer<QueueGameResult>(new TypeToken<QueueGameResult>() {
        })), resultCallback);
    }

    /**
     * Same parameters as queueGame, sent to startGame.
     */
    public void startGame(long gameId, long taskId, ErrorCallback<StartGameResult> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        params.put("betaTaskId", String.valueOf(taskId));
        requestWithLoadingListener(createApi(CloudGameQueueService.class).startGame(params).compose(new BaseMtopResponseTransformer<StartGameResult>(new TypeToken<StartGameResult>() {
        })), resultCallback);
    }

    /**
     * Only gameId is sent; the reply decodes into GameHeartBeat.
     */
    public void sendGameHeartBeat(long gameId, ResultCallback<GameHeartBeat> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        requestWithLoading(createApi(CloudGameQueueService.class).sendGameHeartbeat(params).compose(new BaseMtopResponseTransformer<GameHeartBeat>(new TypeToken<GameHeartBeat>() {
        })), resultCallback);
    }

    /**
     * Sends an empty parameter map to endQueue. The no-op callback drops the result, so the caller
     * learns nothing of the outcome.
     */
    public void endQueue() {
        ResultCallback<ResultBean> resultCallback = resultBean -> {

        };
        HashMap<String, String> params = new HashMap<>();
        requestWithLoading(createApi(CloudGameQueueService.class).endQueue(params).compose(new BaseMtopResponseTransformer<ResultBean>(new TypeToken<ResultBean>() {
        })), resultCallback);
    }

    /**
     * Sends gameId to the endGame endpoint with loading shown, and discards the ResultBean the
     * same way.
     */
    public void getCloudGameState(long gameId) {
        ResultCallback<ResultBean> resultCallback = resultBean -> {

        };
        HashMap<String, String> params = new HashMap<>();
        params.put("gameId", String.valueOf(gameId));
        requestWithLoading(createApi(CloudGameQueueService.class).endGame(params).compose(new BaseMtopResponseTransformer<ResultBean>(new TypeToken<ResultBean>() {
        })), resultCallback);
    }

}
