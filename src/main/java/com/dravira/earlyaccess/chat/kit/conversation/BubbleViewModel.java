package com.dravira.earlyaccess.chat.kit.conversation;

import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.chat.CustomCommands;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleInfo;
import com.dravira.earlyaccess.chat.kit.conversation.bubble.model.BubbleRoot;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.interlayer.im.model.CustomCommand;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;
import com.google.gson.Gson;

import java.util.Collections;

import io.reactivex.Observable;

/**
 * Notice bubbles over a group chat: the group's notices from the server (beta2.listNotices) and
 * beta notices pushed as IM commands (cmd_custom_beta_notice, one notice each; its createTimeAt is
 * the server time).
 */
public class BubbleViewModel extends BaseViewModel {

    /**
     * Beta-notice commands for any group.
     */
    public static Observable<CustomCommand> observeBetaNotice() {
        return IMHelper.observeCustomCommands(CustomCommands.BETA_NOTICE_CMD);
    }

    public Observable<BubbleRoot> getGroupBubble(String groupId) {
        return MtopClient.getService(NoticeService.class)
                .listNotices(MtopClient.toStringMap("groupId", groupId))
                .map(response -> new Gson().fromJson(response.getDataJsonObject().toString(), BubbleRoot.class))
                .compose(RxSchedulers.ioToMainTransformer());
    }

    public Observable<BubbleRoot> getBetaNoticeBubble() {
        return observeBetaNotice()
                .map(command -> {
                    BubbleRoot root = new BubbleRoot();
                    root.content = Collections.singletonList(new Gson().fromJson(command.content, BubbleInfo.class));
                    root.serverTime = command.createTimeAt;
                    return root;
                })
                .compose(RxSchedulers.ioToMainTransformer());
    }
}
