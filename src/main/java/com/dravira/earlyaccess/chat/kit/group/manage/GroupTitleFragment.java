/*
 * Shows seven group title slots, fills them with names loaded from the GroupViewModel and lets the
 * user open SetGroupTitleActivity to edit one of them. onCreate starts two observers. One fills
 * the slot TextViews from the loaded title list, and the other swaps in a newer GroupInfo for the
 * same group. A click maps the slot's id to a list index, remembers that index and starts the
 * editor for a result. onActivityResult then writes the edited title into both the TextView and
 * the list entry at the remembered index.
 */
package com.dravira.earlyaccess.chat.kit.group.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.group.SetGroupTitleActivity;
import com.dravira.earlyaccess.fragment.BaseLoginStateFragment;
import com.dravira.earlyaccess.fragment.bean.group.GroupTitleListData;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

import java.util.ArrayList;
import java.util.List;

public class GroupTitleFragment extends BaseLoginStateFragment {
    @BindView(R.id.lv1_text)
    TextView lv1;
    @BindView(R.id.lv2_text)
    TextView lv2;
    @BindView(R.id.lv3_text)
    TextView lv3;
    @BindView(R.id.lv4_text)
    TextView lv4;
    @BindView(R.id.lv5_text)
    TextView lv5;
    @BindView(R.id.lv6_text)
    TextView lv6;
    @BindView(R.id.mvp_text)
    TextView mvp;
    private GroupInfo groupInfo;
    /**
     * Stays null until the title observer delivers a list. onClick and getTitle treat null or
     * empty as not loaded.
     */
    private List<GroupTitleListData.GroupTitle> titles;
    private GroupViewModel viewModel;
    /**
     * Position in titles of the slot most recently opened for editing. onActivityResult uses it to
     * pick which TextView and which list entry to update.
     */
    private int clickedIndex;
    /**
     * Rebuilt on each title delivery in slot order lv1 to lv6 and then mvp, so index i here
     * matches titles.get(i).
     */
    private ArrayList<TextView> titleViews = new ArrayList<>();

    public static GroupTitleFragment newInstance(GroupInfo groupInfo) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", groupInfo);
        GroupTitleFragment fragment = new GroupTitleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_group_title;
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        groupInfo = getArguments().getParcelable("groupInfo");
        GroupManageTracker.buildGroupManagePageview(groupInfo).setPage("management").commit();
        showContentView();
    }

    @OnClick({R.id.lv1, R.id.lv2, R.id.lv3, R.id.lv4, R.id.lv5, R.id.lv6, R.id.mvp})
    public void onClick(View v) {
        // If the titles have not loaded, or loaded empty, this shows a server-error toast asking
        // the user to refresh and does nothing else.
        if (titles == null || titles.isEmpty()) {
            ToastUtils.showShort("服务器异常，请刷新页面重试");
            return;
        }
        GroupTitleListData.GroupTitle title = null;
        // The cases switch on the row ids, not the *_text ids. For example, tapping lv3 asks for
        // index 2, which gives null if fewer than three titles loaded.
        switch (v.getId()) {
            case R.id.lv1:
                title = getTitle(0);
                break;
            case R.id.lv2:
                title = getTitle(1);
                break;
            case R.id.lv3:
                title = getTitle(2);
                break;
            case R.id.lv4:
                title = getTitle(3);
                break;
            case R.id.lv5:
                title = getTitle(4);
                break;
            case R.id.lv6:
                title = getTitle(5);
                break;
            case R.id.mvp:
                title = getTitle(6);
                break;
        }
        if (title != null) {
            Intent intent = new Intent(getActivity(), SetGroupTitleActivity.class);
            intent.putExtra("groupInfo", groupInfo);
            intent.putExtra("groupTitle", title);
            // indexOf returns the first element equal to title. Because title came from this list,
            // that is its own position unless an earlier entry is equal to it.
            clickedIndex = titles.indexOf(title);
            // Request code 0. onActivityResult does not check the request code and decides only on
            // the result code.
            startActivityForResult(intent, 0);
        }
    }

    @Nullable
    public GroupTitleListData.GroupTitle getTitle(int index) {
        // Returns null instead of throwing when the list is not loaded or the index is past its
        // end, so onClick skips slots that have no title.
        if (titles == null || titles.isEmpty() || titles.size() <= index) {
            return null;
        }
        return titles.get(index);
    }

    public void report(String event) {
        reportEvent(event, "");
    }

    public void reportEvent(String event, String label) {
        GroupManageTracker.buildGroupManageClick(groupInfo).setPage("management").setLabel(label).setAction(event).commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupInfo = getArguments().getParcelable("groupInfo");
        viewModel = ViewModelProviders.of(this).get(GroupViewModel.class);
        // Replaces the held groupInfo with the matching entry from each update, so later intents
        // and tracking use the newer data. Updates that arrive before the titles load are dropped.
        viewModel.groupInfoUpdateLiveData().observe(this, groupInfos -> {
            if (titles == null || titles.isEmpty()) {
                return;
            }
            for (GroupInfo info : groupInfos) {
                if (info.target.equals(groupInfo.target)) {
                    groupInfo = info;
                }
            }
        });
        // The group's target string is parsed to a long for the request. Each delivery replaces
        // the cached list.
        viewModel.getGroupTitles(Long.parseLong(groupInfo.target), null).observe(this, groupTitles -> {
            this.titles = groupTitles;
            // Cleared first so that repeated deliveries do not keep appending the seven views.
            titleViews.clear();
            titleViews.add(lv1);
            titleViews.add(lv2);
            titleViews.add(lv3);
            titleViews.add(lv4);
            titleViews.add(lv5);
            titleViews.add(lv6);
            titleViews.add(mvp);
            if (groupTitles != null && !groupTitles.isEmpty()) {
                // Title i goes into slot i. Slots beyond the list's size keep whatever text they
                // already had.
                for (int i = 0; i < groupTitles.size(); i++) {
                    GroupTitleListData.GroupTitle title = groupTitles.get(i);
                    titleViews.get(i).setText(title.getTitle());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_SET_GROUP_TITLE_SUCCESS carries an edited title; every other result is
        // ignored.
        if (resultCode == SetGroupTitleActivity.RESULT_SET_GROUP_TITLE_SUCCESS) {
            // A success result that carries no title is ignored.
            GroupTitleListData.GroupTitle groupTitle = data.getParcelableExtra("groupTitle");
            if (groupTitle == null) {
                return;
            }
            // Updating both the on-screen text and the cached list means a later click opens the
            // editor with the edited name. Any exception here, such as one from an out-of-range
            // clickedIndex, is caught and dropped.
            try {
                titleViews.get(clickedIndex).setText(groupTitle.getTitle());
                titles.get(clickedIndex).setTitle(groupTitle.getTitle());
            } catch (Exception ignore) {
            }
        }
    }
}
