/*
 * Supplies group-activity data to GroupActHelper. fetchGroupAct makes one request for the group's
 * activities and keeps the first one, with the response's server time. observeGroupActCommands
 * listens for custom IM commands of a fixed type, keeps those for the group and parses their JSON
 * content. Both streams are moved through ioToMainTransformer. countSubject relays the counts the
 * helper publishes and completes in onCleared.
 */
package com.dravira.earlyaccess.chat.kit.conversation.act;

import com.google.gson.Gson;
import com.dravira.earlyaccess.chat.kit.conversation.act.model.GroupAct;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.api.MtopClient;
import com.dravira.earlyaccess.logging.rx.ListParameterizedType;
import com.dravira.earlyaccess.logging.rx.RxSchedulers;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

import org.json.JSONObject;

public class GroupActViewModel extends BaseViewModel {

    public static final String GROUP_ACT_TYPE = "GroupAct";
    /**
     * A PublishSubject, so subscribers get only the counts published after they subscribe.
     */
    private PublishSubject<Integer> countSubject;

    private int groupActCount = 0;

    public GroupActHelper helper;

    public GroupActViewModel() {
        countSubject = PublishSubject.create();
    }

    public void setHelper(GroupActHelper helper) {
        this.helper = helper;
    }

    public Observable<GroupAct> observeGroupActCommands(String groupId) {
        return IMHelper.observeCustomCommands("cmd_custom_game_activity")
                .filter(customCommand -> (customCommand.groupId + "").equals(groupId))
                .map(customCommand -> {
                    GroupAct groupAct = new Gson().fromJson(customCommand.content, GroupAct.class);
                    // The time comes from the command's creation time rather than from the JSON
                    // content.
                    groupAct.serverTime = customCommand.createTimeAt;
                    return groupAct;
                })
                .compose(RxSchedulers.ioToMainTransformer());
    }

    public boolean hasGroupActs() {
        // Returns false until a helper has been set.
        if(helper == null) {
            return false;
        }
        return helper.hasGroupAct();
    }

    public Observable<Integer> observeCount() {
        return countSubject;
    }

    @Deprecated
    public void release() {

    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if(countSubject != null) {
            // Completing lets observers of observeCount finish when the view model is cleared.
            countSubject.onComplete();
        }
    }

    public Observable<GroupAct> fetchGroupAct(String groupId) {
        return MtopClient.getMainApi().listActivities(MtopClient.toStringMap("groupId", groupId))
                .map(mtopResponse -> {
                    JSONObject jsonObject = mtopResponse.getDataJsonObject();
                    Gson gson = new Gson();
                    String result = jsonObject.getJSONArray("content").toString();
                    // An empty content array makes get(0) throw inside map, which reaches the
                    // subscriber's error callback.
                    List<GroupAct> groupAct = gson.fromJson(result, new ListParameterizedType(GroupAct.class));
                    // only the first activity of the group is shown
                    GroupAct act = groupAct.get(0);
                    // The server time is read from the top level of the response data, beside the
                    // content array.
                    act.serverTime = jsonObject.getLong("serverTime");
                    return act;
                })
                .compose(RxSchedulers.ioToMainTransformer());
    }

    public void publishCount(int count) {
        this.countSubject.onNext(count);
    }
}
