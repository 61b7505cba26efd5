/*
 * Adapts a Long ResultCallback to LiveData: success wraps the returned value in an ApiResult, and
 * failure wraps the code and info instead.
 */
package com.dravira.earlyaccess.chat.kit.group;

import androidx.lifecycle.MutableLiveData;

import im.kit.callback.ResultCallback;

import com.dravira.earlyaccess.support.common.result.ApiResult;

class GroupResultCallback implements ResultCallback<Long> {
    final GroupViewModel viewModel;
    final MutableLiveData resultData;

    GroupResultCallback(GroupViewModel viewModel, MutableLiveData resultData) {
        this.viewModel = viewModel;
        this.resultData = resultData;
    }

    @Override
    public void onSuccess(Long aLong) {
        // LiveData.setValue must run on the main thread, so results have to be delivered there.
        resultData.setValue(new ApiResult<Long>(aLong));
    }

    @Override
    public void onFailure(String code, String info) {
        resultData.setValue(new ApiResult<Long>(code, info));
    }
}
