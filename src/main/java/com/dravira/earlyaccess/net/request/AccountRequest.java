/*
 * Builds account and profile requests: each public method fills a string map of form parameters,
 * calls one AccountApi endpoint through createApi, decodes the reply with a transformer, and
 * passes the stream to a BaseRequest subscribe helper bound to the view model. Login, password and
 * third-party calls decode into AccountResponseEnvelope through AccountResponseTransformer, while
 * profile calls decode into AccountBean through AccountBeanTransformer. Session values are read
 * from the UserInfoController singleton at call time: token-based calls add userToken and a fixed
 * source, and profile calls add uid. Values are concatenated onto an empty string, so a null
 * argument is sent as the text null.
 */
package com.dravira.earlyaccess.net.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AccountBean;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.module.user.account.callback.AccountResultCallback;
import com.dravira.earlyaccess.module.user.account.callback.AccountResultSubscriber;
import com.dravira.earlyaccess.net.ResultCallback;
import com.dravira.earlyaccess.net.transform.AccountBeanTransformer;
import com.dravira.earlyaccess.net.transform.AccountResponseTransformer;
import com.dravira.earlyaccess.api.AccountApi;

import io.reactivex.Observable;

import java.util.HashMap;

public class AccountRequest extends BaseRequest {

    public static final String TYPE_SMS = "SMS";

    public AccountRequest(BaseViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Delivers the result through AccountResultSubscriber instead of a ResponseObserver, and still
     * shows the loading indicator; bindThirdParty is the only caller in this class.
     */
    private void bindAccountCallback(Observable upstream, AccountResultCallback resultCallback) {
        subscribeWithLoading(upstream, new AccountResultSubscriber(viewModel, resultCallback));
    }

    /**
     * Sends the mobile number to sendLoginSmsCode. auth_code is added only when smsCode is neither
     * null nor empty, so a call with a null code sends just mobile, and a call that has the code
     * sends both.
     */
    public void loginByMobile(String mobile, String smsCode, ResultCallback<AccountResponseEnvelope> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "" + mobile);
        if (!TextUtils.isEmpty(smsCode)) {
            params.put("auth_code", "" + smsCode);
        }
        // The anonymous TypeToken subclass keeps the generic type at runtime so Gson can decode
        // into AccountResponseEnvelope; every method below uses the same pattern.
        requestWithLoading(createApi(AccountApi.class).sendLoginSmsCode(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * Password login through loginByCas: login_name and password are always sent, and auth_code is
     * sent only when smsCode is non-empty.
     */
    public void loginByPassword(String account, String password, String smsCode, ResultCallback<AccountResponseEnvelope> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_name", "" + account);
        params.put("password", "" + password);
        if (!TextUtils.isEmpty(smsCode)) {
            params.put("auth_code", "" + smsCode);
        }
        requestWithLoading(createApi(AccountApi.class).loginByCas(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * Sends username and password to setUsername together with the session token and the fixed
     * source value, the same pair that every token-based call in this class adds.
     */
    public void register(String username, String password, ResultCallback<AccountResponseEnvelope> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "" + username);
        params.put("password", "" + password);
        // The token is read when the method runs, so it reflects whatever session
        // UserInfoController holds at that moment.
        params.put("userToken", "" + UserInfoController.getInstance().getToken());
        params.put("source", "WDJ");
        requestWithLoading(createApi(AccountApi.class).setUsername(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * Pairs mobile with sms_code for loginWithSmsCode. Unlike loginByMobile, the code key here is
     * sms_code and is always sent, so a null code goes out as the text null.
     */
    public void verifyMobile(String mobile, String smsCode, ResultCallback<AccountResponseEnvelope> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", "" + mobile);
        params.put("sms_code", "" + smsCode);
        requestWithLoading(createApi(AccountApi.class).loginWithSmsCode(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * Saves one profile field, signature, under the current uid and decodes the reply into an
     * AccountBean.
     */
    public void updateSignature(String signature, ResultCallback<AccountBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserInfoController.getInstance().getUid());
        params.put("signature", "" + signature);
        requestWithLoading(createApi(AccountApi.class).saveProfile(params).compose(new AccountBeanTransformer<AccountBean>(new TypeToken<AccountBean>(){})), resultCallback);
    }

    /**
     * Links an external account. The token argument is sent under the key account, and the reply
     * goes through bindAccountCallback, so the caller receives an AccountResultCallback rather
     * than a ResultCallback.
     */
    public void bindThirdParty(String type, String token, AccountResultCallback resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "" + type);
        params.put("account", "" + token);
        params.put("userToken", "" + UserInfoController.getInstance().getToken());
        params.put("source", "WDJ");
        bindAccountCallback(createApi(AccountApi.class).editProfile(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * Uses requestSilently, so gender changes show no loading indicator; birthday and region
     * updates work the same way, while avatar, nickname and signature updates show loading.
     */
    public void updateGender(String gender, ResultCallback<AccountBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserInfoController.getInstance().getUid());
        params.put("gender", "" + gender);
        requestSilently(createApi(AccountApi.class).saveProfile(params).compose(new AccountBeanTransformer<AccountBean>(new TypeToken<AccountBean>(){})), resultCallback);
    }

    /**
     * Sends method, token and code to confirmVerification along with the session token; the
     * smsCode argument is sent under the key code.
     */
    public void verifyThirdPartyLogin(String method, String token, String smsCode, ResultCallback<AccountResponseEnvelope> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "" + method);
        params.put("token", "" + token);
        params.put("code", "" + smsCode);
        params.put("userToken", "" + UserInfoController.getInstance().getToken());
        params.put("source", "WDJ");
        requestWithLoading(createApi(AccountApi.class).confirmVerification(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * Sends method and token to sendVerification with the session token; verifyThirdPartyLogin
     * sends the same method and token keys plus a code.
     */
    public void loginByThirdParty(String method, String token, ResultCallback<AccountResponseEnvelope> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "" + method);
        params.put("token", "" + token);
        params.put("userToken", "" + UserInfoController.getInstance().getToken());
        params.put("source", "WDJ");
        requestWithLoading(createApi(AccountApi.class).sendVerification(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * Silent single-field update of birthday for the current uid.
     */
    public void updateBirthday(String birthday, ResultCallback<AccountBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserInfoController.getInstance().getUid());
        params.put("birthday", "" + birthday);
        requestSilently(createApi(AccountApi.class).saveProfile(params).compose(new AccountBeanTransformer<AccountBean>(new TypeToken<AccountBean>(){})), resultCallback);
    }

    /**
     * Sends the old and new passwords to changePassword with the session token; nothing here
     * compares the two locally.
     */
    public void changePassword(String oldPassword, String newPassword, ResultCallback<AccountResponseEnvelope> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oldPassword", "" + oldPassword);
        params.put("newPassword", "" + newPassword);
        params.put("userToken", "" + UserInfoController.getInstance().getToken());
        params.put("source", "WDJ");
        requestWithLoading(createApi(AccountApi.class).changePassword(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * The country argument is sent under the key region, silently like the gender update.
     */
    public void updateRegion(String country, ResultCallback<AccountBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserInfoController.getInstance().getUid());
        params.put("region", "" + country);
        requestSilently(createApi(AccountApi.class).saveProfile(params).compose(new AccountBeanTransformer<AccountBean>(new TypeToken<AccountBean>(){})), resultCallback);
    }

    /**
     * The avatar value is sent under the key hdAvatar, the same key updateProfile uses.
     */
    public void updateAvatar(String avatar, ResultCallback<AccountBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserInfoController.getInstance().getUid());
        params.put("hdAvatar", "" + avatar);
        requestWithLoading(createApi(AccountApi.class).saveProfile(params).compose(new AccountBeanTransformer<AccountBean>(new TypeToken<AccountBean>(){})), resultCallback);
    }

    /**
     * Sends the code as passcode, together with password and username, to modifyPassword with the
     * session token and source.
     */
    public void resetPassword(String code, String password, String username, ResultCallback<AccountResponseEnvelope> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("passcode", "" + code);
        params.put("password", "" + password);
        params.put("username", "" + username);
        params.put("userToken", "" + UserInfoController.getInstance().getToken());
        params.put("source", "WDJ");
        requestWithLoading(createApi(AccountApi.class).modifyPassword(params).compose(new AccountResponseTransformer<AccountResponseEnvelope>(new TypeToken<AccountResponseEnvelope>(){})), resultCallback);
    }

    /**
     * Single-field nickname update that shows the loading indicator.
     */
    public void updateNickname(String nickname, ResultCallback<AccountBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserInfoController.getInstance().getUid());
        params.put("nickname", "" + nickname);
        requestWithLoading(createApi(AccountApi.class).saveProfile(params).compose(new AccountBeanTransformer<AccountBean>(new TypeToken<AccountBean>(){})), resultCallback);
    }

    /**
     * Sends only the fields that are non-empty, so the server receives a partial update. For
     * example, avatar null, nickname Ann and every other field empty yields just uid and nickname.
     * Because empty values are dropped, this method cannot send an empty string to clear a field.
     */
    public void updateProfile(String avatar, String nickname, String gender,
                              String birthday, String region, String signature, ResultCallback<AccountBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserInfoController.getInstance().getUid());
        if (!TextUtils.isEmpty(avatar)) {
            params.put("hdAvatar", "" + avatar);
        }
        if (!TextUtils.isEmpty(nickname)) {
            params.put("nickname", "" + nickname);
        }
        if (!TextUtils.isEmpty(gender)) {
            params.put("gender", "" + gender);
        }
        if (!TextUtils.isEmpty(birthday)) {
            params.put("birthday", "" + birthday);
        }
        if (!TextUtils.isEmpty(region)) {
            params.put("region", "" + region);
        }
        if (!TextUtils.isEmpty(signature)) {
            params.put("signature", "" + signature);
        }
        requestWithLoading(createApi(AccountApi.class).saveProfile(params).compose(new AccountBeanTransformer<AccountBean>(new TypeToken<AccountBean>(){})), resultCallback);
    }

    /**
     * Fetches the profile for the current uid from getProfile and decodes it into AccountBean; uid
     * is the only parameter.
     */
    public void getAccountInfo(ResultCallback<AccountBean> resultCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", "" + UserInfoController.getInstance().getUid());
        requestWithLoading(createApi(AccountApi.class).getProfile(params).compose(new AccountBeanTransformer<AccountBean>(new TypeToken<AccountBean>(){})), resultCallback);
    }

}
