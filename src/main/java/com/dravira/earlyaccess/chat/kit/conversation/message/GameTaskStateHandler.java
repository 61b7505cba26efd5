/*
 * Extends the label/loading toggle by tying one message row to a GameBetaViewModel, so the row's
 * action label follows the task state stored for a plan id. observeTaskState subscribes the row
 * under the fragment's lifecycle. showReserved sets the label and then posts RESERVED, which
 * reaches every observer of that plan, including this row's own.
 */
package com.dravira.earlyaccess.chat.kit.conversation.message;

import android.view.View;
import android.widget.TextView;

import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.disposables.Disposable;

public class GameTaskStateHandler extends DualViewToggle {
    private GameBetaViewModel viewModel;
    private ConversationFragment fragment;
    private Message message;
    private boolean floatStyle;
    public GameTaskStateHandler(ConversationFragment fragment, Message message, GameBetaViewModel viewModel, TextView textView, View loadingView, boolean floatStyle) {
        super(textView, loadingView);
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.floatStyle = floatStyle;
        this.message = message;
    }


    /**
     * 监听某个计划项任务的状态数据
     *
     * @param interceptor 直接消费对应的任务状态
     */
    public void observeTaskState(long planId, StateInterceptor interceptor) {
        // Each call adds another observer, which LiveData removes when the fragment is destroyed.
        // If the interceptor returns true for a state, the default handling below is skipped for
        // that state.
        viewModel.getTaskStateLiveData(planId).observe(fragment, gameTaskState -> {
            if (interceptor != null) {
                if (interceptor.consume(gameTaskState)) {
                    return;
                }
            }
            AppLog.logNotice("MessageService_GBVM", "state:" + gameTaskState);
            // DISABLE has no case, so it leaves the views as they are. RESERVED disables the label
            // and empties its text, but it does not change the loading view's visibility.
            switch (gameTaskState) {
                case RESERVED:
                    showDisabledText("");
                    break;
                case LOADING:
                    setLoading(true);
                    break;
                case ENABLE:
                    setLoading(false);
                    break;
            }
        });
    }


    public Conversation getConversation() {
        return fragment.getConversation();
    }


    public Message getMessage() {
        return message;
    }

    public void showReserved(long planId, CharSequence message) {
        super.showDisabledText(message);
        viewModel.postTaskState(planId, GameTaskState.RESERVED);

    }

    public void addDisposable(Disposable disposable) {
        // With no view model the disposable is not stored anywhere.
        if (viewModel != null) {
            viewModel.addDisposable(disposable);
        }
    }

    public String getDisplayType() {
        if (floatStyle) {
            return "float";
        }
        return "bubble";
    }
}
