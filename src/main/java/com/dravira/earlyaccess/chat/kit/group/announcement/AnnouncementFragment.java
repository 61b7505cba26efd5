/*
 * Lists a group's announcements and lets admins add and delete them. The group id comes from the
 * arguments, and an id of 0 or less closes the activity. initViews builds the adapter and empty
 * view, then asks for the current user's membership and turns on manage mode only for admins or
 * super users. initData observes AnnouncementVM.loadAnnouncements. The list reloads whenever an
 * AnnouncementChangedEvent arrives on EventBus, which stays registered from onCreate to onDestroy.
 * The ViewModel is scoped to the host activity.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.kit.callback.ResultCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.fragment.BaseDataFragment;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.tracking.events.ChatTracker;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AnnouncementFragment extends BaseDataFragment<AnnouncementVM> {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.add_announcement)
    View addAnnouncement;
    /**
     * Boxed so onCreate can tell an unset id, null, from a bad one.
     */
    private Long groupId;

    private AnnouncementAdapter adapter;

    @Override
    protected AnnouncementVM createViewModel() {
        return ViewModelProviders.of(getBaseActivity()).get(AnnouncementVM.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_group_announcement;
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new AnnouncementAdapter(R.layout.item_group_announcement);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Must run after the adapter is created, because it sets the adapter's empty view.
        observeViewModel();
        DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getContext().getResources().getDrawable(R.drawable.divider_f2f2f2_8));
        mRecyclerView.addItemDecoration(decoration);
        ChatFacade.getTranslator().getGroupMember(String.valueOf(groupId), UserInfoController.getUidString(), new ResultCallback<GroupMember>() {
            @Override
            public void onSuccess(GroupMember data) {
                setAdmin(GroupMember.isAdmin(data) || GroupMember.isSuperUser(data));
            }

            @Override
            public void onFailure(String code, String msg) {

            }
        });
    }

    @Override
    protected void initData() {
        // Each result replaces the whole list.
        viewModel.loadAnnouncements(groupId).observe(this, announcementBeans -> adapter.setList(announcementBeans));
    }

    @OnClick(R.id.add_announcement)
    public void addAnnouncement(View view) {
        ChatTracker.logGroupAnnouncementListClick("add");
        ToolBarActivity.startActivity(context, AddAnnouncementFragment.newInstance(groupId));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeats the check from setArguments, which cannot close the activity when it runs before
        // the fragment is attached.
        if (groupId != null && groupId <= 0) {
            getActivity().finish();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(AnnouncementChangedEvent event) {
        // Reloads the list after an announcement changes.
        initData();
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // getLong returns 0 when the key is missing, and the check below treats 0 as invalid.
        groupId = args.getLong("groupId");
        if (groupId <= 0 && getActivity() != null) {
            getActivity().finish();
        }
        GroupManageTracker.buildGroupManagePageview(ChatFacade.getTranslator().getGroupInfo(groupId))
                .setPage("announcement_list")
                .commit();
    }

    // Sets up the empty view shown when there are no announcements
    private void observeViewModel() {
        adapter.setEmptyView(R.layout.common_empty_view);
        ((TextView) adapter.getEmptyLayout().findViewById(R.id.emptyText)).setText("暂无公告");
        ((ImageView) adapter.getEmptyLayout().findViewById(R.id.emptyImage)).setImageResource(R.drawable.empty_no_feedback);
    }

    private void setAdmin(boolean admin) {
        adapter.setCanManage(admin);
        addAnnouncement.setVisibility(admin ? View.VISIBLE : View.GONE);
    }
}
