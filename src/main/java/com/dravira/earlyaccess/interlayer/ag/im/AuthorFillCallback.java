/*
 * Completes one announcement's author details for AnnouncementLoader. On success it copies the
 * alias, falling back to the nickname, and the avatar into the bean. Success and failure both
 * count down the loader's pendingCount, and whichever reaches zero sends the shared list as
 * success.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import android.text.TextUtils;

import im.kit.callback.ResultCallback;

import com.dravira.earlyaccess.chat.bean.model.GroupMember;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementBean;

import java.util.List;

class AuthorFillCallback implements ResultCallback<GroupMember> {
    final AnnouncementLoader loader;
    final AnnouncementBean bean;
    final List list;

    AuthorFillCallback(AnnouncementLoader loader, AnnouncementBean bean, List list) {
        this.loader = loader;
        this.bean = bean;
        this.list = list;
    }

    @Override
    public void onSuccess(GroupMember member) {
        // For example, an empty alias and a set nickname give the nickname as the author name.
        bean.authorName = TextUtils.isEmpty(member.alias) ? member.nickname : member.alias;
        bean.avatarUrl = member.avatar;
        loader.pendingCount--;
        if (loader.pendingCount == 0) {
            loader.callback.onSuccess(list);
        }
    }

    @Override
    public void onFailure(String code, String message) {
        // A failed lookup leaves the bean's author fields unset but still counts, so one failure
        // cannot stall delivery of the list.
        loader.pendingCount--;
        if (loader.pendingCount == 0) {
            loader.callback.onSuccess(list);
        }
    }
}
