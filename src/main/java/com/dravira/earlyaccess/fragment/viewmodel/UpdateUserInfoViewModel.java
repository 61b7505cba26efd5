/*
 * Updates the signed-in user's profile through AccountRequest: single fields, a new avatar, or the
 * whole profile at once. Each kind of update has its own LiveData, reused on every call. Two
 * callback factories fill them. createAccountCallback posts the AccountBean, or null with a toast.
 * createResultCallback posts either the AccountBean or the BaseException itself into an Object
 * holder. Both clear the loading state and set messageLiveData on failure.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.security.CipherKeyProvider;
import com.dravira.earlyaccess.module.user.account.AccountBean;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;
import com.dravira.earlyaccess.util.BitmapUtils;
import com.dravira.earlyaccess.util.TimeUtils;

public class UpdateUserInfoViewModel extends BaseViewModel {

    private MutableLiveData<AccountBean> avatarResult = new MutableLiveData<>();
    private MutableLiveData<AccountBean> sexResult = new MutableLiveData<>();
    /**
     * Typed as Object because its observers receive an AccountBean, a BaseException, or null after
     * a rejected birthday.
     */
    private MutableLiveData<Object> infoResult = new MutableLiveData<>();
    private MutableLiveData<AccountBean> nicknameResult = new MutableLiveData<>();
    private MutableLiveData<AccountBean> signatureResult = new MutableLiveData<>();
    protected AccountRequest userRequest = new AccountRequest(this);

    /**
     * No toast is shown on this path, so observers of infoResult tell success from failure by
     * checking the value's type.
     */
    private ErrorCallback<AccountBean> createResultCallback(MutableLiveData<Object> result) {
        return new ErrorCallback<AccountBean>() {
            @Override
            public void onSuccess(AccountBean data) {
                loadingLiveData.setLoading(false);
                result.setValue(data);
            }

            @Override
            public void onFailure(BaseException e) {
                loadingLiveData.setLoading(false);
                messageLiveData.setValue("操作失败: " + e.getMessage());
                result.setValue(e);
            }
        };
    }

    private ErrorCallback<AccountBean> createAccountCallback(MutableLiveData<AccountBean> result) {
        return new ErrorCallback<AccountBean>() {
            @Override
            public void onSuccess(AccountBean data) {
                loadingLiveData.setLoading(false);
                result.setValue(data);
            }

            @Override
            public void onFailure(BaseException e) {
                loadingLiveData.setLoading(false);
                messageLiveData.setValue("操作失败: " + e.getMessage());
                ToastUtils.showShort("操作失败: " + e.getMessage());
                result.setValue(null);
            }
        };
    }

    /**
     * An empty or null birthday passes, so the profile can be saved without one. Otherwise
     * TimeUtils.isAfterEpoch must accept the string.
     */
    private boolean isValidBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return true;
        }
        if (!TimeUtils.isAfterEpoch(birthday)) {
            ToastUtils.showShort(R.string.text_invalid_birthday);
            return false;
        }
        return true;
    }

    public MutableLiveData<AccountBean> uploadAvatar(Bitmap file) {
        String avatarPath = null;
        try {
            // The bitmap is compressed at quality 100 and the bytes are Base64-encoded, so the
            // request carries the image data itself despite the variable's name.
            byte[] bytes = BitmapUtils.compress(file, 100);
            avatarPath = CipherKeyProvider.encodeBase64(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            messageLiveData.setValue("操作失败");
            ToastUtils.showShort("操作失败");
            avatarResult.setValue(null);
            return avatarResult;
        }
        return updateAvatar(avatarPath);
    }

    public MutableLiveData<AccountBean> updateAvatar(String avatarPath) {
        MutableLiveData<AccountBean>
                result = avatarResult;
        // Only avatar and full-profile updates raise the loading state. The single-field methods
        // below do not, though their shared callback still clears it.
        loadingLiveData.setLoadingState(true, "加载中",1);
        userRequest.updateAvatar(avatarPath, createAccountCallback(result));
        return result;
    }

    public MutableLiveData<AccountBean> updateSex(String value) {
        MutableLiveData<AccountBean>
                result = sexResult;
        userRequest.updateGender(value, createAccountCallback(result));
        return result;
    }

    public MutableLiveData<AccountBean> updateSignature(String value) {
        MutableLiveData<AccountBean>
                result = signatureResult;
        userRequest.updateBirthday(value, createAccountCallback(result));
        return result;
    }

    public MutableLiveData<AccountBean> updateNickname(String value) {
        MutableLiveData<AccountBean>
                result = nicknameResult;
        userRequest.updateRegion(value, createAccountCallback(result));
        return result;
    }

    /**
     * Only the birthday is checked before sending; the other arguments go to updateProfile as
     * given.
     */
    public MutableLiveData<Object> updateUserInfo(String avatarUrl, String nickname, String sex, String birthday, String signature, String address) {
        MutableLiveData<Object> result = infoResult;
        if (!isValidBirthday(birthday)) {
            infoResult.setValue(null);
            return result;
        }
        loadingLiveData.setLoadingState(true, "加载中",1);
        userRequest.updateProfile(avatarUrl, nickname, sex, birthday, signature, address, createResultCallback(result));
        return result;
    }
}
