/*
 * Shows one group announcement in a transparent dialog. showOnce checks the newcomer mark, fetches
 * the group's announcements and starts a DialogActivity that hosts this fragment with the first
 * entry. setArguments reads the announcement and its type, and initData fills the author/time
 * line, title and HTML body: first with the anonymous label or the raw author id, then again with
 * the display name once the author's member record arrives. The add button opens the announcement
 * detail built from that member record and closes the dialog, while the close button only closes
 * it. Type 1 (group notice) also reports view and click events to ChatAnalytics.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import cn.gardero.im.model.GroupAnnouncement;
import im.kit.callback.ResultCallback;
import imsdk.lib.core.client.ChatManager;

import java.util.List;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DialogActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.kit.group.GroupViewModel;
import com.dravira.earlyaccess.chat.kit.utils.ChatAnalytics;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.chat.kit.utils.GroupMemberUtils;
import com.dravira.earlyaccess.fragment.BaseDataFragment;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.interlayer.im.model.ModelConverter;
import com.dravira.earlyaccess.util.HtmlTextOptions;

import org.joda.time.DateTime;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NewcomerAnnouncementFragment extends BaseDataFragment<GroupViewModel> {
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    HtmlTextView mTvContent;
    /**
     * Set in setArguments; initData and both click handlers dereference it, so the arguments must
     * carry it.
     */
    private GroupAnnouncement announcement;
    private boolean anonymous;//是否是匿名
    /**
     * From announcement_type: 1 marks a group notice; any other value, including 0 when the key is
     * absent, hides the time line and reports a dialog view instead.
     */
    private int announcementType = 0;

    /**
     * After a join (JoinGroupViewModel marks the group a newcomer's): the group's newest
     * announcement, once, in a dialog over the group chat. No announcement, nothing shown.
     */
    public static void showOnce(Context context, long groupId) {
        // When consumeNewcomer returns false, nothing is fetched and no dialog appears.
        if (!ConversationMarks.consumeNewcomer(String.valueOf(groupId))) {
            return;
        }
        ChatManager.getInstance().getGroupManager().getGroupAnnouncements(groupId, new ResultCallback<List<GroupAnnouncement>>() {
            @Override
            public void onSuccess(List<GroupAnnouncement> announcements) {
                if (announcements == null || announcements.isEmpty()) {
                    return;
                }
                // the joining page closes meanwhile: started from the application
                Intent intent = DialogActivity.newIntent(context.getApplicationContext(), NewcomerAnnouncementFragment.class);
                // The announcement object itself travels under the key groupId, which setArguments
                // reads back with getParcelable.
                intent.putExtra("groupId", announcements.get(0));
                // NEW_TASK is required because the activity is started from the application
                // context rather than from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Posting to the main looper runs the start on the UI thread, whichever thread
                // delivers the callback.
                new Handler(Looper.getMainLooper()).post(() -> context.getApplicationContext().startActivity(intent));
            }

            // A failed fetch is ignored and no dialog is shown.
            @Override
            public void onFailure(String code, String message) {
            }
        });
    }

    private boolean isGroupNotice() {
        return announcementType == 1;
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // A null group info counts as not anonymous and is still passed to getDisplayName below.
        GroupInfo groupInfo = ChatFacade.getTranslator().getGroupInfo(announcement.groupId);
        anonymous = groupInfo != null && groupInfo.anonymous;
        //请求公告作者信息,为了昵称
        viewModel.getGroupMember(String.valueOf(announcement.groupId),
                announcement.author)
                .observe(this, resource -> {
                    // With no member data, the provisional text written after this block stays in
                    // place.
                    if (resource == null || resource.getData() == null) {
                        return;
                    }
                    GroupMember member = resource.getData();
                    // A non-empty alias wins over the nickname, and the chosen name passes through
                    // getDisplayName together with the group info.
                    mTvTime.setText(String.format("%s %s",
                            GroupMemberUtils.getDisplayName(groupInfo, TextUtils.isEmpty(member.alias)
                                    ? member.nickname : member.alias),
                            new DateTime(announcement.updateDt)
                                    .toString("MM月dd日 HH:mm")));
                });

        // Provisional line shown until the member lookup answers: the anonymous label or the raw
        // author id, then the update time as MM月dd日 HH:mm.
        mTvTime.setText(String.format("%s %s", anonymous ? "匿名" : announcement.author,
                new DateTime(announcement.updateDt).toString("MM月dd日 HH:mm")));
        // Tapping a link in the HTML body opens it in WebFragment through the web_url extra.
        mTvContent.setOnClickATagListener((widget, href) -> {
            Intent intent = ToolBarActivity.newIntent(getContext(), WebFragment.class);
            Bundle bundle = new Bundle();
            bundle.putString("web_url", href);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        });
        // Posting defers setHtml to a later turn of the view's message queue, so it runs once the
        // view is attached.
        mTvContent.post(() ->
                mTvContent.setHtml(announcement.text,
                        new HtmlTextOptions(mTvContent, null, true)));

        if (isGroupNotice()) {
            mTvTitle.setText("群公告");
            ChatAnalytics.reportAnnouncementView(announcement.groupId + "", announcement.noticeId);
        } else {
            // For anything other than a group notice the author/time line is hidden, so both
            // writes to it above stay invisible.
            mTvTime.setVisibility(View.GONE);
            ChatAnalytics.reportGroupDialogView(announcement.groupId + "", "new_notice");
        }
    }


    @Override
    protected void onDataChanged(Object data) {
        // Any data change reported by the base fragment closes the host activity.
        getActivity().finish();
    }

    @OnClick({R.id.newcomer_addButton, R.id.newcomer_closeButton})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.newcomer_addButton:
                // The detail bean and the admin flag need the author's member record, so the
                // detail screen starts only after the lookup answers.
                viewModel.getGroupMember(String.valueOf(announcement.groupId),
                        announcement.author)
                        .observe(this, resource -> {
                            // Only a null resource stops here; a null getData() is passed on to
                            // createAnnouncementBean and isAdmin.
                            if (resource == null) {
                                return;
                            }
                            GroupMember member = resource.getData();
                            Intent intent = ToolBarActivity.newIntent(getContext(), AnnouncementDetailFragment.class);
                            intent.putExtra("title", "公告详情");
                            AnnouncementBean bean = ModelConverter.createAnnouncementBean(announcement, member);
                            GroupMemberUtils.applyFlags(bean, anonymous, GroupMember.isAdmin(member));
                            intent.putExtra("group_announcement", bean);
                            getContext().startActivity(intent);
                            // Finishing after the start swaps the dialog for the detail screen.
                            getActivity().finish();
                        });
                if (isGroupNotice()) {
                    ChatAnalytics.reportAnnouncementClick(announcement.groupId + "", announcement.noticeId, "announcement_detail");
                }

                break;
            case R.id.newcomer_closeButton://关闭
                getActivity().finish();
                if (isGroupNotice()) {
                    ChatAnalytics.reportAnnouncementClick(announcement.groupId + "", announcement.noticeId, "announcement_close");
                }
                break;
        }
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        // Both values are read from args, which must be non-null; the announcement sits under the
        // key groupId.
        announcement = args.getParcelable("groupId");
        announcementType = args.getInt("announcement_type");
    }


    @Override
    protected boolean isTransparentBackground() {
        return true;
    }


    @Override
    protected GroupViewModel createViewModel() {
        // The view model is scoped to this fragment, so it lives only as long as the fragment
        // does.
        return ViewModelProviders.of(this).get(GroupViewModel.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_announce_newcomer;
    }
}
