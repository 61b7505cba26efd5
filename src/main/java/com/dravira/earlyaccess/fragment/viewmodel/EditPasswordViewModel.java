/*
 * Handles two flows: resetting a password with a passcode, and changing a password when the old
 * one is known. Each flow publishes its outcome through its own shared LiveData. Missing input, or
 * a password pair rejected by the inherited validatePassword, writes null without sending a
 * request. Otherwise the method shows loading and calls AccountRequest; on success it publishes
 * the response and then logs the user out. A failure clears loading, shows a prefixed message and
 * toast, and publishes null.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;

public class EditPasswordViewModel extends SetUsernameViewModel {
	
	/**
	 * Each LiveData is reused across calls, so an observer attached once sees every later attempt
	 * of that kind. A null value means the attempt did not succeed.
	 */
	private MutableLiveData<AccountResponseEnvelope> changePasswordResult = new MutableLiveData<>();
	private MutableLiveData<AccountResponseEnvelope> passcodeResult = new MutableLiveData<>();

	protected AccountRequest accountApi = new AccountRequest(this);

	/* 重置密码 */
	public MutableLiveData<AccountResponseEnvelope> resetPassword(String passcode
		, String password, String confirmPassword) {
		MutableLiveData<AccountResponseEnvelope> result = passcodeResult;
		if(TextUtils.isEmpty(passcode)) {
			ToastUtils.showShort("没有passcode");
			passcodeResult.setValue(null);
			return result;
		} 
		
		if(!validatePassword(password, confirmPassword)) {
			passcodeResult.setValue(null);
			return result;
		}

		loadingLiveData.setLoadingState(true, "加载中", 1);
		// The request also carries the fingerprint from the current user info, so getUserInfo()
		// must return an object at this point.
		accountApi.resetPassword(passcode, password, UserInfoController.getInstance().getUserInfo().getFingerPrint(), new ErrorCallback<AccountResponseEnvelope>() {

			@Override
			public void onSuccess(AccountResponseEnvelope data) {
				loadingLiveData.setLoading(false);
				// The result is set before logout, so observers active at that moment handle the
				// response while the session still exists.
				result.setValue(data);
				UserInfoController.getInstance().logout();
			}

			@Override
			public void onFailure(BaseException exception) {
				loadingLiveData.setLoading(false);
				String msg = "操作失败: " + exception.getMessage();
				messageLiveData.setValue(msg);
				ToastUtils.showShort(msg);
				result.setValue(null);
			}
			
		});

		return result;
	}

	/* 修改密码 */
	public MutableLiveData<AccountResponseEnvelope> changePassword(String oldPassword
		, String newPassword, String confirmPassword) {
		
		MutableLiveData<AccountResponseEnvelope> result = changePasswordResult;
		if(TextUtils.isEmpty(oldPassword)) {
			ToastUtils.showShort("请输入原密码");
			changePasswordResult.setValue(null);
			return result;
		} 
		
		if(!validatePassword(newPassword, confirmPassword)) {
			changePasswordResult.setValue(null);
			return result;
		}

		loadingLiveData.setLoadingState(true, "加载中", 1);
		accountApi.changePassword(oldPassword, newPassword, new ErrorCallback<AccountResponseEnvelope>() {

			@Override
			public void onSuccess(AccountResponseEnvelope data) {
				loadingLiveData.setLoading(false);
				result.setValue(data);
				UserInfoController.getInstance().logout();
			}

			@Override
			public void onFailure(BaseException exception) {
				loadingLiveData.setLoading(false);
				String msg = "操作失败: " + exception.getMessage();
				messageLiveData.setValue(msg);
				ToastUtils.showShort(msg);
				result.setValue(null);
			}
			
		});

		return result;
	}
	
	
}
