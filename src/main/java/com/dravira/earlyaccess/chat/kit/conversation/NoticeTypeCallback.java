/*
 * Records a new notice type on the group info of a GroupConversationInfoFragment once the request
 * reports success; on failure the previous value is kept.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import cn.gardero.netadapter.RequestCallback;
import cn.gardero.netadapter.ApiResponse;

class NoticeTypeCallback implements RequestCallback {

    final GroupConversationInfoFragment fragment;
    final int noticeType;

    NoticeTypeCallback(GroupConversationInfoFragment fragment, int noticeType) {
        this.fragment = fragment;
        this.noticeType = noticeType;
    }

    @Override
    public void onResponse(ApiResponse apiResponse) {
        if (apiResponse.isSuccess()) {
            fragment.groupInfo.noticeType = noticeType;
        }
    }
}
