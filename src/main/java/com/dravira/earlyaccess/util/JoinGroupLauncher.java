/*
 * Opens the group join flow, or the group chat itself, from a group id or an app id. Every path to
 * the join page builds an intent that hosts JoinGroupFragment in DialogActivity. The intent
 * carries the id, the caller's source module and page strings, and an optional SchemaStartInfo.
 * The membership-aware entry points ask ChatFacade's translator whether the logged-in user is
 * already in the group. Members go straight to ChatHelper.startGroupChat and everyone else to the
 * join page, or, from a fragment, to an in-place join through a view model that logs tracking
 * events before opening the chat.
 */
package com.dravira.earlyaccess.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import im.kit.callback.ResultCallback;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.DialogActivity;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.JoinGroupFragment;
import com.dravira.earlyaccess.fragment.bean.group.GroupDetail;
import com.dravira.earlyaccess.fragment.bean.group.JoinResult;
import com.dravira.earlyaccess.fragment.viewmodel.GroupInfoViewModel;
import com.dravira.earlyaccess.fragment.viewmodel.JoinGroupViewModel;
import com.dravira.earlyaccess.module.schema.SchemaStartInfo;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;

public final class JoinGroupLauncher {
    /**
     * Join page keyed by group id with no wakeup info; used as the fallback whenever membership is
     * unknown or the lookup fails.
     */
    private static void openGroupPage(@Nullable String scm, @Nullable String scmm, Context context, long groupId) {
        launchWithGroupId(scm,scmm,context, groupId, null);
    }

    /**
     * Public shortcut to the join page keyed by an app id rather than a group id, without wakeup
     * info.
     */
    public static void launchAppJoin(@Nullable String scm, @Nullable String scmm, Context context, String appId) {
        launchAppJoinWithInfo(scm, scmm, context, appId, null);
    }

    public static void launchAppJoinWithInfo(@Nullable String scm, @Nullable String scmm, Context context, String appId, @Nullable SchemaStartInfo startInfo) {
        launchWithAppId(scm,scmm, context, appId, startInfo);
    }

    private static void launchWithGroupId(@Nullable String scm, @Nullable String scmm, Context context, long groupId, @Nullable SchemaStartInfo startInfo) {
        Intent intent = DialogActivity.newIntent(context, JoinGroupFragment.class);
        // The id travels as a decimal string, e.g. 123 becomes "123", under the "groupId" extra;
        // the app-id variant uses "appId" instead.
        intent.putExtra("groupId", groupId + "");
        intent.putExtra("key_source_module",scm);
        intent.putExtra("key_source_page",scmm);
        if (startInfo != null) {
            // Only attached when present, so the fragment sees no "key_wakeup_info" extra at all
            // rather than a null one.
            intent.putExtra("key_wakeup_info", startInfo);
        }
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK or Android rejects the call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void launchWithAppId(@Nullable String scm, @Nullable String scmm, Context context, String appId, @Nullable SchemaStartInfo startInfo) {
        Intent intent = DialogActivity.newIntent(context, JoinGroupFragment.class);
        intent.putExtra("appId", appId);
        intent.putExtra("key_source_module",scm);
        intent.putExtra("key_source_page",scmm);
        if (startInfo != null) {
            intent.putExtra("key_wakeup_info", startInfo);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openGroup(@Nullable String scm, @Nullable String scmm, Context context, String groupId, @Nullable SchemaStartInfo startInfo) {
        long gId;
        try {
            // Non-numeric or null input throws NumberFormatException; the stack trace is printed
            // and nothing is launched, so the caller gets no feedback.
            gId = Long.valueOf(groupId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        launchWithGroupId(scm,scmm,context, gId, startInfo);
    }

    public static void openGroupIdString(@Nullable String scm, @Nullable String scmm, Context context, String groupId) {
        long gId;
        try {
            gId = Long.valueOf(groupId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // Unlike openGroup, this path checks membership first and carries no wakeup info.
        checkMemberAndOpen(scm, scmm,context, gId);
    }

    public static void openGroupId(@Nullable String scm, @Nullable String scmm, Context context, long groupId) {
        // The numeric group id is sent through the app-id launch path under the appId extra, e.g.
        // 42 goes out as appId "42".
        launchAppJoin(scm, scmm, context, groupId + "");
    }

    public static void checkMemberAndOpen(@Nullable String scm, @Nullable String scmm, Context context, long groupId) {
        // Logged-out users skip the membership lookup and land on the join page directly.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            openGroupPage(scm, scmm, context, groupId);
            return;
        }
        ChatFacade.getTranslator().getGroupMember( groupId + "", UserInfoController
                .getUidString(), new ResultCallback<GroupMember>() {
            @Override
            public void onSuccess(GroupMember member) {
                // A null member or one with an empty memberId is taken to mean the user is not in
                // the group.
                if (member == null || TextUtils.isEmpty(member.memberId)) {
                    openGroupPage(scm, scmm, context, groupId);
                } else {
                    //启动聊天页
                    ChatHelper.startGroupChat(context, groupId);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failed lookup is treated like non-membership, so the user still reaches the
                // join page.
                openGroupPage(scm, scmm, context, groupId);
            }
        });
    }

    public static void joinFromFragment(@Nullable String scm, @Nullable String scmm, BaseFragment fragment, final long groupId, final String fromId) {
        final Context context = fragment.getContext();
        // Logged-out users are only sent to login; the join request is dropped and must be
        // repeated after login.
        if (!UserInfoController.getInstance().isLoggedIn()) {
            UserInfoController.getInstance().startLogin(context);
            return;
        }
        ChatFacade.getTranslator().getGroupMember( groupId + "", UserInfoController
                .getUidString(), new ResultCallback<GroupMember>() {
            @Override
            public void onSuccess(GroupMember member) {
                if (member == null || TextUtils.isEmpty(member.memberId)) {
                    joinGroup(scm, scmm, groupId);
                } else {
                    //启动聊天页
                    ChatHelper.startGroupChat(context, groupId);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // Lookup failure falls through to the join attempt, which itself falls back to the
                // join page if the result is unusable.
                joinGroup(scm, scmm, groupId);
            }

            private void joinGroup(@Nullable String scm, @Nullable String scmm, long groupId) {
                // When the fragment is gone there is no lifecycle owner for the view model or
                // observer, so the join page is opened from the application context instead, which
                // picks up FLAG_ACTIVITY_NEW_TASK in launchWithGroupId.
                if (fragment == null || fragment.isDetached() ||
                        fragment.getActivity() == null || fragment.getActivity().getApplication() == null)
                    JoinGroupLauncher.openGroupPage(scm,scmm,TalkApp.getContext(), groupId);
                else {
                    // Scoped to the fragment, so repeated calls from the same fragment reuse one
                    // view model instance.
                    JoinGroupViewModel vm = ViewModelProviders.of(fragment).get(GroupInfoViewModel.class);
                    fragment.showLoading("加载中");
                    LiveData<JoinResult> result = vm.joinGroup(groupId);
                    // Attaches an observer only when the returned LiveData has no active one, so a
                    // LiveData already being observed does not get a second observer that would
                    // repeat the tracking and the chat launch.
                    if (!result.hasActiveObservers()) {
                        result.observe(fragment, joinGroupResult -> {
                            fragment.dismissLoading();
                            // Any incomplete result, whether null, unsuccessful or without a
                            // group, sends the user to the join page.
                            if (joinGroupResult == null || !joinGroupResult.isSuccess() || joinGroupResult.group == null) {
                                JoinGroupLauncher.openGroupPage(scm, scmm, context, groupId);
                            } else {

                                // Status 1 logs a single "open_group" event with an empty reason;
                                // any other status logs "join_request" then "join_success", both
                                // with reason "none", and only the latter carries fromId.
                                if(joinGroupResult.status == 1 ) { // 进入群聊
                                    // 打开群
                                    track(scm, scmm, "open_group", "", joinGroupResult.group);
                                }else { // 加群
                                    // Either way the chat is then opened with the group id taken
                                    // from the result's group, not the id that was requested.
                                    track(scm, scmm, "join_request", "none", joinGroupResult.group);
                                    track(scm, scmm, "join_success", "none", joinGroupResult.group,fromId);
                                }
                                //启动聊天页
                                ChatHelper.startGroupChat(context, joinGroupResult.group.groupId);
                            }

                        });

                    }
                }
            }

            // Overload for events with no source id; it passes an empty fromId.
            public void track(@Nullable String scm, @Nullable String scmm, String op, String reason, GroupDetail group) {
                track(scm, scmm, op, reason, group, "");
            }

            public void track(@Nullable String scm, @Nullable String scmm, String op, String reason, GroupDetail group, String fromId) {
                // Numeric gameId and groupId are logged as strings, and the group type is
                // converted to its text form by GroupManageTracker before commit.
                new LogEvent.EventBuilder("event")
                        .sourceModule(scm)
                        .sourcePage(scmm)
                        .action(op)
                        .gameId(group.gameId + "")
                        .groupType(GroupManageTracker.groupTypeToString(group.type))
                        .groupId(group.groupId + "")
                        .groupName(group.groupName)
                        .reason(reason)
                        .fromId(fromId)
                        .commit();
            }
        });

    }
}
