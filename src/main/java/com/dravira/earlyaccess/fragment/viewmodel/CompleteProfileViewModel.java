/*
 * Validates and submits profile edits, either a signature or a nickname, and publishes the
 * server's updated account through one shared LiveData. Each update method checks its input first.
 * If the input is rejected, it writes null to that LiveData and returns without sending a request.
 * Otherwise it shows the loading state and passes the request a callback from
 * createProfileCallback. That callback clears loading and writes either the returned account or
 * null.
 */
package com.dravira.earlyaccess.fragment.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.module.user.account.AccountBean;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.AccountRequest;
import com.dravira.earlyaccess.util.TimeUtils;

public class CompleteProfileViewModel extends BaseViewModel {

    public static final int MIN_NICKNAME_LENGTH = 3;
    public static final int MAX_NICKNAME_LENGTH = 10;

    /**
     * Both update methods use this LiveData and return it, so an observer attached once also sees
     * the results of later signature and nickname updates.
     */
    private MutableLiveData<AccountBean> profileData = new MutableLiveData<>();

    protected AccountRequest accountApi = new AccountRequest(this);


    public MutableLiveData<AccountBean> updateSignature(String signature) {
        MutableLiveData<AccountBean> result = profileData;
        // An empty or null signature is rejected locally with a toast, and no request is sent.
        if (TextUtils.isEmpty(signature)) {
            ToastUtils.showShort("请输入个性签名");
            profileData.setValue(null);
            return profileData;
        }

        loadingLiveData.setLoadingState(true, "加载中", 1);
        accountApi.updateSignature(signature, createProfileCallback(result));

        return result;
    }

    public MutableLiveData<AccountBean> updateNickname(String nickname) {
        MutableLiveData<AccountBean> result = profileData;
        if (!checkNickname(nickname)) {
            profileData.setValue(null);
            return profileData;
        }
        
        loadingLiveData.setLoadingState(true, "加载中", 1);
        accountApi.updateNickname(nickname, createProfileCallback(result));

        return result;
    }

    /**
     * 检查昵称是否合法
     * 
     * @param nickname 用户昵称
     * @return 是否合法，true:合法 false:不合法
     */
    public static boolean checkNickname(String nickname) {
        // The checks run in order and the first match picks the toast. The emptiness test uses the
        // trimmed text, but the length limit counts the untrimmed text. So "   " is rejected as
        // empty, while "  abcdefgh  " (12 characters) is rejected as too long even though only 8
        // are visible.
        int tip = 0;
        if (TextUtils.isEmpty(nickname.trim())) {
            tip = R.string.toast_nickname_cannot_empty;
        } else if (nickname.length() > MAX_NICKNAME_LENGTH) {
            tip = R.string.toast_username_too_long;
        } else if (nickname.length() == 0) {
            tip = R.string.toast_nickname_cannot_empty;
        } else {
            return true;
        }

        ToastUtils.showShort(tip);
        return false;
    }

    private boolean checkBirthday(String birthday) {
        int tip = 0;
        if (TextUtils.isEmpty(birthday)) {
            tip = R.string.text_please_input_birthday;
        } else if (!TimeUtils.isAfterEpoch(birthday)) {
            tip = R.string.text_invalid_birthday;
        } else {
            return true;
        }

        ToastUtils.showShort(tip);
        return false;
    }

    /**
     * Both paths clear the loading state before publishing. A failure also sends a prefixed
     * message to messageLiveData and shows a toast before publishing null.
     */
    private ErrorCallback<AccountBean> createProfileCallback(MutableLiveData<AccountBean> target) {
        return new ErrorCallback<AccountBean>() {

            @Override
            public void onSuccess(AccountBean data) {
                loadingLiveData.setLoading(false);
                target.setValue(data);
            }

            @Override
            public void onFailure(BaseException exception) {
                loadingLiveData.setLoading(false);
                String msg = "操作失败: " + exception.getMessage();
                messageLiveData.setValue(msg);
                ToastUtils.showShort(msg);
                target.setValue(null);
            }
        };
    }

}
