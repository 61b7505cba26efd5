/*
 * Takes a logged-in user into one fixed group chat from a fragment. If no one is logged in, join
 * asks the user to log in and runs itself again after login. Otherwise it looks up the user's
 * membership in the group. Members go straight to the group chat; non-members go through the join
 * view model, with a loading indicator shown until its result arrives. A failed lookup only shows
 * an error toast.
 */
package com.dravira.earlyaccess.module.user;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import im.kit.callback.ResultCallback;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.group.GroupDetail;
import com.dravira.earlyaccess.fragment.bean.group.JoinResult;
import com.dravira.earlyaccess.fragment.viewmodel.JoinGroupViewModel;

public class GroupJoiner {

    private BaseFragment fragment;

    public GroupJoiner(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void join() {
        if (!UserInfoController.getInstance().isLoggedIn()) {
            ToastUtils.showShort("请先登录");
            // Retries the whole flow after login, so the membership check then runs with the new
            // uid.
            UserInfoController.getInstance().runAfterLogin(fragment.getContext(), () -> {
                join();
            });
            return;
        }
        // The group id is passed as a string ("" + 13375 gives "13375"), together with the current
        // uid.
        ChatFacade.getTranslator().fetchGroupMember("" + getGroupId(), UserInfoController.getUidString(), false, new ResultCallback<GroupMember>() {
            @Override
            public void onSuccess(GroupMember t) {
                // A null member or an empty memberId counts as not joined, so the user is sent to
                // the join flow.
                if (t == null || TextUtils.isEmpty(t.memberId)) {
                    joinGroup(getGroupId());
                    return;
                }
                FragmentActivity activity = fragment.getActivity();
                if (activity != null) {
                    ChatHelper.openGroupChat(activity, getGroupId());
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                ToastUtils.showShort("系统出错，请稍后重试");
            }
        });
    }

    private void joinGroup(long groupId) {
        showLoading(true);
        JoinGroupViewModel viewModel = ViewModelProviders.of(fragment).get(JoinGroupViewModel.class);
        LiveData<JoinResult> liveData = viewModel.joinGroup(groupId);
        // An observer is attached only when the LiveData has no active one, so a second observer
        // is not added to a LiveData that already has one. The observer follows the fragment's
        // lifecycle.
        if(!liveData.hasActiveObservers()) {
            liveData.observe(fragment, result->{
                showLoading(false);
                if (result != null && result.isSuccess()) {
                    FragmentActivity activity = fragment.getActivity();
                    GroupDetail groupDetail = result.group;
                    if (groupDetail != null && activity != null) {
                        // Opens the chat with the group id from the join result, not getGroupId();
                        // a failed or null result only hides the loading indicator.
                        ChatHelper.openGroupChat(activity, groupDetail.groupId);
                    }
                }
            });
        }
    }

    private void showLoading(boolean visible) {
        if (visible) {
            fragment.showLoading("");
        } else {
            fragment.dismissLoading();
        }
    }

    private long getGroupId() {
        // Fixed group used for both the membership lookup and the join request.
        return 13375;
    }
}
