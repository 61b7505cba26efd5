/*
 * Drives the group-activity banner area of a conversation screen. The constructor binds views,
 * gets the fragment-scoped GroupActViewModel and registers itself with it. attach must be called
 * for each conversation: it clears earlier state, applies the stored expand preference for that
 * target, and subscribes to the initial fetch and to live commands. Both streams feed
 * showGroupAct, which shows one activity at a time keyed by id and removes it when an offline
 * update arrives. The arrow toggles between the expanded and collapsed containers and saves the
 * choice per target.
 */
package com.dravira.earlyaccess.chat.kit.conversation.act;

import android.util.ArrayMap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationFragment;
import com.dravira.earlyaccess.chat.kit.conversation.act.model.GroupAct;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.util.AppLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class GroupActHelper {

    private static final String TAG = "GroupAct_Helper";

    @BindView(R.id.groupActRootContainer)
    FrameLayout groupActRootContainer;
    @BindView(R.id.groupActExpandContainer)
    FrameLayout groupActExpandContainer;
    @BindView(R.id.groupActCollapseContainer)
    FrameLayout groupActCollapseContainer;
    @BindView(R.id.arrowIcon)
    ImageView arrowIcon;

    /**
     * Null until attach and again after release; addDisposable does not keep a disposable passed
     * while it is null.
     */
    private CompositeDisposable actSubscription;

    /**
     * Maps an act id to its view. showGroupAct refuses a new id while the map is not empty, so it
     * holds at most one entry.
     */
    private ArrayMap<Long, GroupActView> groupActMap = new ArrayMap<>();
    private Conversation conversation;
    private ConversationMarks.GroupPrefConfig prefConfig;
    private boolean expanded;
    private GroupActViewModel viewModel;
    /**
     * The activity now on screen, passed to the arrow-click analytics; cleared when it goes
     * offline or on release.
     */
    private GroupAct groupAct;

    public GroupActHelper(final ConversationFragment fragment, View containerView) {
        ButterKnife.bind(this, containerView);
        // ViewModelProviders returns the same instance for the same fragment, and setHelper lets
        // the view model answer hasGroupActs through this helper.
        viewModel = ViewModelProviders.of(fragment).get(GroupActViewModel.class);
        viewModel.setHelper(this);
        groupActRootContainer.setOnClickListener(v -> {
            //防止点击透传
        });
    }

    /**
     * Called only for ids already in the map. An offline update removes the entry, hides the root
     * once the map is empty, releases the view (cancelling its timer), detaches both of its views
     * and publishes the new count. Any other update refreshes the view and restarts the banner
     * timer.
     */
    private void handleGroupAct(GroupAct act) {
        if(act.isOffline()) {
            GroupActView groupActView = groupActMap.remove(act.id);
            if (groupActMap.isEmpty()) {
                groupActRootContainer.setVisibility(View.GONE);
            }
            if (groupActView != null) {
                groupActView.release();
                groupActExpandContainer.removeView(groupActView.getExpandView());
                groupActCollapseContainer.removeView(groupActView.getCollapseView());
            }
            viewModel.publishCount(groupActMap.size());
            this.groupAct = null;
        } else {
            GroupActView actView = groupActMap.get(act.id);
            if (actView != null) {
                actView.updateAct(act);
                if (actView instanceof GroupActBanner) {
                    ((GroupActBanner) actView).updateTimer(act);
                }
            }
        }
    }

    public void attach(ConversationFragment fragment) {
        // Releasing first keeps a repeated attach from leaving earlier subscriptions or banners
        // behind.
        release();
        this.conversation = fragment.getConversation();
        this.prefConfig = ConversationMarks.getGroupConfig2(conversation.target);
        this.actSubscription = new CompositeDisposable();
        // The stored state is applied before subscribing, so the first banner appears in the
        // remembered mode.
        this.expanded = this.prefConfig.isGroupActExpand;
        updateExpandState(this.expanded);
        subscribeGroupActs();
    }

    /**
     * Each stream has its own subscription, so an error in the fetch only logs and does not stop
     * the command stream.
     */
    protected void subscribeGroupActs () {
        addDisposable(viewModel.fetchGroupAct(conversation.target)
                .subscribe(groupAct -> {
                    AppLog.logNotice(TAG, "list groupAct:" + groupAct);
                    showGroupAct(groupAct);
                }, throwable -> {
                    AppLog.logVerbose(TAG, "list groupAct error:" + throwable);
                }));

        addDisposable(viewModel.observeGroupActCommands(conversation.target)
                .subscribe(groupAct -> {
                    AppLog.logNotice(TAG, "groupAct cmd:" + groupAct);
                    showGroupAct(groupAct);
                }, throwable -> {
                    AppLog.logVerbose(TAG, "groupAct cmd error:" + throwable);
                }));
    }

    /**
     * Reached through the binder's debouncing listener; reports "banner_unfold" or "banner_fold"
     * and saves the new state for this conversation's target.
     */
    @OnClick(R.id.arrowIcon)
    public void onClick(View view) {
        expanded = !expanded;
        updateExpandState(expanded);
        ChatAnalytics.reportGroupActClick(this.conversation, this.groupAct,  expanded ? "banner_unfold" : "banner_fold");
        this.prefConfig.isGroupActExpand = expanded;
        ConversationMarks.saveGroupConfig2(this.conversation.target, this.prefConfig);
    }

    public boolean hasGroupAct() {
        return !groupActMap.isEmpty();
    }

    /**
     * Example: while act 7 is shown, act 9 arrives and is logged and ignored, a later update for
     * act 7 is handed to handleGroupAct, and an offline act with an unknown id is ignored.
     */
    protected void showGroupAct(GroupAct act) {
        if(groupActMap.containsKey(act.id)) {
            handleGroupAct(act);
            return ;
        }
        if(!groupActMap.isEmpty() || act.isOffline()) {
            AppLog.logNotice(TAG, "current act not empty:" + act);
            return;
        }
        groupActRootContainer.setVisibility(View.VISIBLE);
        GroupActBanner groupActBanner = new GroupActBanner(groupActRootContainer, conversation, act);
        groupActMap.put(act.id, groupActBanner);
        groupActExpandContainer.addView(groupActBanner.getExpandView());
        groupActCollapseContainer.addView(groupActBanner.getCollapseView());
        ChatAnalytics.reportEventBannerView(act);
        // Must follow getExpandView, because updateTimer writes to status views that are bound
        // when the expanded view is inflated.
        groupActBanner.updateTimer(act);
        // Reapplied because the newly added views need the current expanded or collapsed
        // visibility.
        updateExpandState(this.expanded);
        viewModel.publishCount(groupActMap.size());
        this.groupAct = act;
    }

    protected void addDisposable(Disposable disposable) {
        if(actSubscription == null) {
            return;
        }
        actSubscription.add(disposable);
    }

    /**
     * The null check on the root container covers calls made after the view fields have been
     * cleared.
     */
    public void release() {
        if(actSubscription != null) {
            actSubscription.dispose();
            actSubscription = null;
        }
        if(!groupActMap.isEmpty()) {
            for (GroupActView actView : groupActMap.values()) {
                actView.release();
            }
            groupActMap.clear();
            this.groupAct = null;
        }
        if(groupActRootContainer != null) {
            groupActRootContainer.setVisibility(View.GONE);
            groupActExpandContainer.removeAllViews();
            groupActCollapseContainer.removeAllViews();
        }
    }

    private void updateExpandState(boolean expanded) {
        if(expanded) {
            arrowIcon.setImageResource(R.drawable.icon_group_act_arrow_up);
            groupActExpandContainer.setVisibility(View.VISIBLE);
            groupActCollapseContainer.setVisibility(View.GONE);
        } else {
            arrowIcon.setImageResource(R.drawable.icon_group_act_arrow_down);
            groupActExpandContainer.setVisibility(View.GONE);
            groupActCollapseContainer.setVisibility(View.VISIBLE);
        }
    }
}
