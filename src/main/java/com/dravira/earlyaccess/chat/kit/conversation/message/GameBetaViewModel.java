/*
 * Holds LiveData for each plan of a conversation screen: a one-shot start signal that fires after
 * a delay, and a task state that rows observe and any caller can post. Both maps are keyed by plan
 * id and fill lazily, so an observer and a poster share one LiveData whichever arrives first.
 * onCleared drops any delayed callbacks still pending.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message;

import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.util.AppLog;

import java.util.HashMap;
import java.util.Map;

public class GameBetaViewModel extends BaseViewModel {
    private static final String LOG_TAG = "MessageService_GBVM";
    /**
     * Created with no Looper argument, so it runs callbacks on the looper of the thread that built
     * the ViewModel; setValue inside them requires that to be the main thread.
     */
    private Handler handler = new Handler();
    private long planId;
    private Map<Long, MutableLiveData<Boolean>> activityStartSignals = new HashMap<>();
    private Map<Long, MutableLiveData<GameTaskState>> taskStates = new HashMap<>();
    @Nullable
    private Conversation conversation;

    public MutableLiveData<Boolean> getActivityStartSignal(long planId, long delayTime) {
        AppLog.logNotice("MessageService", "registerActivityStart() called with: planId = [" + planId + "], delayTime = [" + delayTime + "]");
        // Only the first call for a plan schedules the timer, and later calls before it fires
        // reuse it and ignore their delayTime. Firing removes the entry, so calling again for
        // planId 5 makes a fresh signal with a new delay.
        MutableLiveData<Boolean> startSignal = this.activityStartSignals.get(planId);
        if (startSignal == null) {
            startSignal = new MutableLiveData<>();
            this.activityStartSignals.put(planId, startSignal);
            handler.postDelayed(() -> {
                MutableLiveData<Boolean> signal = this.activityStartSignals.remove(planId);
                if (signal != null) {
                    signal.setValue(true);
                }
            }, delayTime);
        }
        return startSignal;
    }

    /**
     * 注册planId
     */
    public MutableLiveData<GameTaskState> getTaskStateLiveData(long planId) {
        MutableLiveData state = taskStates.get(planId);
        AppLog.logNotice(LOG_TAG, "registerPlanId:" + planId);
        if (state == null) {
            state = new MutableLiveData<GameTaskState>();
            taskStates.put(planId, state);
        }
        return state;
    }

    /**
     * Creates the LiveData if no one has asked for it yet, so the value is kept and delivered to
     * observers that attach later.
     */
    public MutableLiveData<GameTaskState> postTaskState(long planId, GameTaskState state) {
        MutableLiveData<GameTaskState> liveData = this.taskStates.get(planId);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            this.taskStates.put(planId, liveData);
        }
        liveData.setValue(state);
        return liveData;
    }

    @Nullable
    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A null token removes every pending start-signal callback, so none fires after clearing.
        handler.removeCallbacksAndMessages(null);
    }

    public void resetPlan() {
        this.planId = planId;
    }
}
