/*
 * Turns the outcome of a group avatar upload into a result on the shared LiveData. A failed upload
 * posts a fixed error result. A successful one takes the URL of one uploaded file and submits it
 * with the group id and member ids through ChatFacade's translator, and that call's value or error
 * code then lands on the same LiveData. Progress reports are ignored, so observers see at most one
 * result per upload.
 */
package com.dravira.earlyaccess.chat.kit.group;

import androidx.lifecycle.MutableLiveData;

import im.kit.callback.ResultCallback;
import app.im.kit.chat.callback.FileCallback;

import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.support.common.result.ApiResult;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class GroupAvatarUploadCallback implements FileCallback{

    final GroupViewModel viewModel;
    final String groupId;
    final MutableLiveData resultData;
    final List memberIds;

    GroupAvatarUploadCallback(GroupViewModel viewModel, String groupId, List memberIds, MutableLiveData resultData) {
        this.viewModel = viewModel;
        this.groupId = groupId;
        this.memberIds = memberIds;
        this.resultData = resultData;
    }

    @Override
    public void onUploadProgress(File file, String uniqueKey, long uploaded, long total) {

    }

    @Override
    public void onUploadFailure(File file, String uniqueKey, String errorCode, String msg) {
        // The upload's own errorCode and msg are not passed on; observers always get this fixed
        // code and message.
        resultData.setValue(new ApiResult<>("4000000","上传群头像失败"));
    }

    @Override
    public void onUploadSuccess(File file, String uniqueKey, Map<File, String> resultUrls) {
        // Which entry comes first depends on the Map's iteration order; an empty map posts nothing
        // at all.
        Set<File> files= resultUrls.keySet();
        Iterator<File> iterator=files.iterator();
        // only the first uploaded file is used
        if(iterator.hasNext()){
            File key = iterator.next();
            String url=resultUrls.get(key);
            System.out.println(key+"  "+url);

            // Both setValue calls below require the main thread, so the translator must deliver
            // its result there.
            ChatFacade.getTranslator().submitGroupInfo(null, groupId, url, 3, memberIds, new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    resultData.setValue(new ApiResult<>(aLong));
                }
                @Override
                public void onFailure(String code, String info) {
                    resultData.setValue(new ApiResult<>(code, info));
                }
            });
        }
    }
}
