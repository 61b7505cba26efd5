/*
 * Keeps the signed-in user's profile as a lazily loaded in-memory copy backed by ShareDataAccessor
 * keys, and drives the login flow through EventBus. Readers go through getUserInfo, which fills
 * the copy from storage once. Writers such as saveUserInfo, updateField and clearAccount change
 * the copy and the stored keys together. The service ticket is stored as "version:ciphertext" by
 * encodeToken and read back by decodeToken, and a non-empty decoded ticket is what isLoggedIn
 * counts as logged in. launchLogin opens phone authentication, keeps one pending callback and
 * registers for login events, which release later undoes.
 */
package com.dravira.earlyaccess.module.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseAccountActivity;
import com.dravira.earlyaccess.fragment.LoginFragment;
import com.dravira.earlyaccess.fragment.SettingFragment;
import com.dravira.earlyaccess.fragment.viewmodel.GetProfileViewModel;
import com.dravira.earlyaccess.interlayer.ag.IMHelper;
import com.dravira.earlyaccess.module.security.Base64DecoderException;
import com.dravira.earlyaccess.module.security.CipherKeyProvider;
import com.dravira.earlyaccess.module.security.XorCipher;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.module.user.account.AccountBean;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.module.user.account.AccountResponse;
import com.dravira.earlyaccess.module.user.account.AccountResponseEnvelope;
import com.dravira.earlyaccess.module.user.event.LoginFailEvent;
import com.dravira.earlyaccess.module.user.event.LoginSuccessEvent;
import com.dravira.earlyaccess.module.user.event.UserRefreshEvent;
import com.dravira.earlyaccess.module.user.event.UserStateEvent;
import com.dravira.earlyaccess.module.user.phone.PhoneNumAuthActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Singleton reached through getInstance; the constructor is private so every caller shares the
 * same cached profile and pending callback.
 */
public class UserInfoController {
    /**
     * Joins the version prefix and the ciphertext in a stored token, e.g. "10:" followed by the
     * encrypted ticket.
     */
    public static final String SEPARATOR = ":";
    public static final String EMPTY = "";
    public static final int ENCRYPT_VERSION = 10; //当前加密级别

    private static final String TAG = "UserInfoController";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile UserInfoController instance;
    /**
     * Cached profile; null means "not loaded yet", so the next read rebuilds it from storage,
     * which is how clearAccount forces a reload.
     */
    private UserInfo2 userInfo;
    /**
     * Only one pending callback is held; each launchLogin call replaces it, and release or reset
     * drops it.
     */
    private LoginCallback callback; //登陆成功回调


    private UserInfoController() {
        // nothing
    }

    /**
     * Runs on login success: fires the pending callback once, clears it so a later event cannot
     * fire it again, stops receiving events and logs the user.
     */
    private void release() {
        if (callback != null) {
            if (callback != null) {
                callback.onFinished();
            }
            callback = null;
        }
        EventBus.getDefault().unregister(this);
        AccountLogger.logLoginUser();
    }

    /**
     * Double-checked locking: the unsynchronized first test skips the lock once the instance
     * exists, and the second test inside the lock stops two threads from each creating one.
     */
    public static UserInfoController getInstance() {
        if (instance == null) {
            synchronized (UserInfoController.class) {
                if (instance == null) {
                    instance = new UserInfoController();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the uid straight from storage rather than the cache, so it reflects setUid and
     * clearAccount at once.
     */
    public static String getUidString() {
        long uid = ShareDataAccessor.getInstance().getLong("user_uid");
        return String.valueOf(uid);
    }

    /**
     * start PhoneNumAuthActivity with login callback
     *
     * @param context  context
     * @param callback callback
     */
    public void startLoginWithCallback(Context context, LoginCallback callback) {
        launchLogin(context, callback);
    }

    /**
     * start PhoneNumAuthActivity
     *
     * @param context context
     */
    public void startLogin(Context context) {
        // Passing null replaces any callback stored by an earlier startLoginWithCallback, so that
        // callback will not run.
        launchLogin(context, null);
    }

    /**
     * Runs callback at once for a logged-in user; otherwise starts login and runs it after a
     * successful login.
     */
    public void runAfterLogin(Context context, LoginCallback callback) {
        // The logged-in branch runs the callback synchronously on the caller's thread, with no
        // event registration.
        if (isLoggedIn()) {
            callback.onFinished();
        } else {
            launchLogin(context, callback);
        }
    }

    /**
     * Returns null rather than the stored number when there is no non-empty service ticket, even
     * if "user_mobile" still holds a value.
     */
    public String getMobile() {
        String mobile = null;
        if (isLoggedIn()) {
            mobile = ShareDataAccessor.getInstance().getString("user_mobile");
        }
        return mobile;
    }

    public String getNickname() {
        if (userInfo == null) getUserInfo();
        return userInfo != null ? userInfo.nickname : EMPTY;
    }

    public String getToken() {
        if (userInfo == null) getUserInfo();
        return userInfo != null ? userInfo.serviceTicket : EMPTY;
    }

    public long getUid() {
        return ShareDataAccessor.getInstance().getLong("user_uid");
    }

    /**
     * Loads every field from storage on the first call only; later calls return the same object
     * until clearAccount sets the cache to null.
     */
    public UserInfo2 getUserInfo() {
        if (userInfo == null) {
            // The object is assigned before the reads, so if a read throws, the fields read so far
            // stay set and the rest keep their defaults.
            userInfo = new UserInfo2();
            try {
                String token = ShareDataAccessor.getInstance().getString("user_token");
                // Stored tokens carry a version prefix; decodeToken turns them back into the plain
                // ticket that isLoggedIn tests.
                userInfo.serviceTicket = decodeToken(token);
                userInfo.avatarUrl = ShareDataAccessor.getInstance().getString("user_icon_url");
                userInfo.email = ShareDataAccessor.getInstance().getString("avatar_state");
                userInfo.nickname = ShareDataAccessor.getInstance().getString("user_nickname");
                userInfo.gender = ShareDataAccessor.getInstance().getString("gender");
                userInfo.area = ShareDataAccessor.getInstance().getString("user_area");
                userInfo.birthday = ShareDataAccessor.getInstance().getString("user_birthday");
                userInfo.signature = ShareDataAccessor.getInstance().getString("user_signature");
                userInfo.userToken = ShareDataAccessor.getInstance().getString("hdAvatar");
                userInfo.mobile = ShareDataAccessor.getInstance().getString("gameTime");
                userInfo.age = ShareDataAccessor.getInstance().getInt("gameCount");
                userInfo.uid = ShareDataAccessor.getInstance().getLong("user_uid");
                userInfo.lastLoginTime = ShareDataAccessor.getInstance().getLong("last_login_time");
                userInfo.certifiedTitle = ShareDataAccessor.getInstance().getString("certifiedTitle");
                userInfo.certifiedIcon = ShareDataAccessor.getInstance().getString("certifiedIcon");
            } catch (Exception ignored) {
            }
        }
        return userInfo;
    }

    /**
     * Logged in means the decoded ticket is non-empty; after clearAccount the stored token is
     * null, decodeToken returns null and this becomes false.
     */
    public boolean isLoggedIn() {
        if (userInfo == null) getUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.serviceTicket);
    }

    public boolean hasMobile() {
        String mobile = getMobile();
        return !TextUtils.isEmpty(mobile);
    }

    public void logout() {
        clearAccount(true);
    }

    public void clearCallback() {
        callback = null;
    }

    /**
     * Delivered only while launchLogin's registration is active; resumes IM before release runs
     * the callback, so the callback sees IM already resumed.
     */
    @Subscribe
    public void onEvent(LoginSuccessEvent event) {
        IMHelper.resumeIM();

        // clear callback and unregister eventbus
        release();
    }

    private void launchLogin(Context context, LoginCallback callback) {
        /* launch PhoneNumAuthActivity for phone number authentication. */
        Intent intent = new Intent(context, PhoneNumAuthActivity.class);
        // The activity is started before the callback is stored and events are registered; both
        // finish on this thread before the call returns.
        context.startActivity(intent);

        this.callback = callback;
        // Checks first so repeated login launches do not register the same subscriber twice; a
        // failed registration is ignored and only means no login event will reach this object.
        if (!EventBus.getDefault().isRegistered(this)) {
            try {
                EventBus.getDefault().register(this);
            } catch (Exception ignored) {
                //ignore
            }
        }
    }

    /**
     * Observes with the activity as lifecycle owner, and posts a UserRefreshEvent for each
     * non-null profile response so other subscribers can re-read the cached data.
     */
    public void observeProfile(FragmentActivity activity) {
        GetProfileViewModel model = ViewModelProviders.of(activity).get(GetProfileViewModel.class);
        model.getProfile().observe(activity, resp -> {
            if (resp != null) {
                EventBus.getDefault().post(new UserRefreshEvent());
            }
        });
    }

    /**
     * Runs on the main thread; it starts from the application context, so FLAG_ACTIVITY_NEW_TASK
     * is required for the login screen to open outside an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginFailEvent event) {
        Context context = TalkApp.getContext();
        Intent intent = BaseAccountActivity.newIntent(context, LoginFragment.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openSettings(Context context) {
        Intent intent = BaseAccountActivity.newIntent(context, SettingFragment.class);
        /* apply launch flag if the caller context is not an activity. */
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getUidText() {
        if (userInfo == null) getUserInfo();
        // Prefixing EMPTY turns the uid string into text; the value comes from storage through
        // getUidString, not from the cached uid field.
        return userInfo != null ? EMPTY + getUidString() : EMPTY;
    }

    /**
     * Copies bean into the cached object and then writes each field to its key; when bean is the
     * cache itself, as from updateFromResponse, the copy leaves values unchanged.
     */
    public boolean saveUserInfo(UserInfo2 bean) {
        userInfo = getUserInfo();
        userInfo.serviceTicket = bean.serviceTicket;
        userInfo.avatarUrl = bean.avatarUrl;
        userInfo.email = bean.email;
        userInfo.nickname = bean.nickname;
        userInfo.gender = bean.gender;
        userInfo.area = bean.area;
        userInfo.birthday = bean.birthday;
        userInfo.signature = bean.signature;
        userInfo.userToken = bean.userToken;
        userInfo.mobile = bean.mobile;
        userInfo.age = bean.age;
        // The login time is set to the time of saving, so any lastLoginTime carried by bean is
        // ignored.
        userInfo.lastLoginTime = System.currentTimeMillis();
        userInfo.uid = bean.uid;
        userInfo.certifiedIcon = bean.certifiedIcon;
        userInfo.certifiedTitle = bean.certifiedTitle;

        // The ticket is persisted only in encoded form, e.g. "10:" plus ciphertext for
        // ENCRYPT_VERSION 10, so decodeToken can recognise the version on the way back.
        String token = encodeToken(userInfo.serviceTicket, ENCRYPT_VERSION);
        ShareDataAccessor.getInstance().put("user_token", token);
        ShareDataAccessor.getInstance().put("user_icon_url", userInfo.avatarUrl);
        ShareDataAccessor.getInstance().put("hdAvatar", userInfo.userToken);
        ShareDataAccessor.getInstance().put("gameTime", userInfo.mobile);
        ShareDataAccessor.getInstance().put("gameCount", Integer.valueOf(userInfo.age));
        ShareDataAccessor.getInstance().put("avatar_state", userInfo.email);
        ShareDataAccessor.getInstance().put("user_nickname", userInfo.nickname);
        ShareDataAccessor.getInstance().put("gender", userInfo.gender);
        ShareDataAccessor.getInstance().put("user_area", userInfo.area);
        ShareDataAccessor.getInstance().put("user_birthday", userInfo.birthday);
        ShareDataAccessor.getInstance().put("user_signature", userInfo.signature);
        ShareDataAccessor.getInstance().put("last_login_time", Long.valueOf(userInfo.lastLoginTime));
        ShareDataAccessor.getInstance().put("user_uid", Long.valueOf(userInfo.uid));
        ShareDataAccessor.getInstance().put("certifiedIcon", userInfo.certifiedIcon);
        ShareDataAccessor.getInstance().put("certifiedTitle", userInfo.certifiedTitle);
        return true;
    }

    /**
     * Empty or null input gives null; text without SEPARATOR is returned unchanged as a plain
     * ticket.
     */
    public static String decodeToken(String token) {
        if (TextUtils.isEmpty(token)) return null;
        int index = token.indexOf(SEPARATOR);
        if (index == -1) return token;
        try {
            // The version is always the first two characters, and the cut below skips those two
            // plus the separator: "10:xyz" gives version "10" and token "xyz".
            String version = token.substring(0, 2);
            if (TextUtils.isEmpty(version)) return null;
            token = token.substring(version.length() + 1, token.length());
            int encryVersion = 0;
            try {
                // A non-numeric prefix is logged and leaves encryVersion at 0, so the text after
                // the prefix is returned without decryption.
                encryVersion = Integer.valueOf(version);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // Only a prefix equal to ENCRYPT_VERSION is decrypted; any other numeric version
            // returns the remaining text as it is.
            if (encryVersion == ENCRYPT_VERSION)
                token = XorCipher.decrypt(token, new String(CipherKeyProvider.decodeBase64(EMPTY)));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return token;
    }

    /**
     * Updates one field in both the cache and storage; every case except TYPE_MOBILE casts value
     * to String, so a non-String value throws ClassCastException, and unlisted types do nothing.
     */
    public void updateField(UserInfoTypeEnum typeEnum, Object value) {
        userInfo = getUserInfo();
        switch (typeEnum) {
            case TYPE_AVATAR:
                userInfo.avatarUrl = (String) value;
                ShareDataAccessor.getInstance().put("user_icon_url", userInfo.avatarUrl);
                break;
            case TYPE_AREA:
                userInfo.area = (String) value;
                ShareDataAccessor.getInstance().put("user_area", userInfo.area);
                break;
            case TYPE_USER_NICKNAME:
                userInfo.nickname = (String) value;
                ShareDataAccessor.getInstance().put("user_nickname", userInfo.nickname);
                break;
            case TYPE_MOBILE:
                // The mobile number goes only to "user_mobile", the key getMobile reads; the
                // cached object is not touched.
                ShareDataAccessor.getInstance().put("user_mobile", String.valueOf(value));
                break;
            case TYPE_GENDER:
                userInfo.gender = (String) value;
                ShareDataAccessor.getInstance().put("gender", userInfo.gender);
                break;
            case TYPE_USER_TOKEN:
                userInfo.serviceTicket = (String) value;
                // Re-encoded with the current version, matching what saveUserInfo writes, so
                // isLoggedIn and getToken see the new ticket.
                ShareDataAccessor.getInstance().put("user_token", encodeToken(userInfo.serviceTicket, ENCRYPT_VERSION));
                break;
            default:
                break;
        }
    }

    public void setMobile(String mobile) {
        ShareDataAccessor.getInstance().put("user_mobile", mobile);
    }

    public void setUid(long uid) {
        ShareDataAccessor.getInstance().put("user_uid", Long.valueOf(uid));
    }

    public void clearAccount(boolean postEvent) {
        // IM logout reads the uid before "user_uid" is cleared below; moving it after the clearing
        // would pass the cleared value.
        IMHelper.logout(getUidString());
        /* clear cache */
        userInfo = null;
        ShareDataAccessor.getInstance().put("user_token", null);
        ShareDataAccessor.getInstance().put("user_icon_url", null);
        ShareDataAccessor.getInstance().put("avatar_state", null);
        ShareDataAccessor.getInstance().put("user_nickname", null);
        ShareDataAccessor.getInstance().put("gender", Integer.valueOf(0));
        ShareDataAccessor.getInstance().put("gender", null);
        ShareDataAccessor.getInstance().put("user_area", null);
        ShareDataAccessor.getInstance().put("user_birthday", null);
        ShareDataAccessor.getInstance().put("user_signature", null);
        ShareDataAccessor.getInstance().put("last_login_time", Long.valueOf(0L));
        ShareDataAccessor.getInstance().put("hdAvatar", null);
        ShareDataAccessor.getInstance().put("certifiedTitle", null);
        ShareDataAccessor.getInstance().put("certifiedIcon", null);
        ShareDataAccessor.getInstance().put("gameTime", null);
        ShareDataAccessor.getInstance().put("gameCount", Integer.valueOf(0));
        ShareDataAccessor.getInstance().put("user_uid", null);
        ShareDataAccessor.getInstance().put("user_mobile", null);
        // The state event is posted later through TalkApp.runDelay, after all keys are cleared, so
        // subscribers read the logged-out state.
        if (postEvent) TalkApp.runDelay(() -> EventBus.getDefault().post(new UserStateEvent()));
    }

    /**
     * Merges into the cached object, saves it, then writes uid and telephone separately because
     * the phone lands in "user_mobile", which saveUserInfo does not write.
     */
    public void updateFromResponse(AccountResponseEnvelope response) {
        userInfo = mergeResponse(getUserInfo(), response);
        saveUserInfo(userInfo);
        AccountResponse accountResponse = response.data;
        if (accountResponse != null) {
            AccountBean bean = accountResponse.profile;
            // Assumes the profile and its uid are non-null whenever data is present; a null would
            // throw here after the save has already happened.
            setUid(bean.getUid().longValue());
            setMobile(bean.getTelephone());
        }
    }

    public void updateFromAccount(AccountBean bean) {
        userInfo = mergeAccount(getUserInfo(), bean);
        saveUserInfo(userInfo);
    }

    /**
     * Supplied to launchLogin and run by release after a LoginSuccessEvent, or at once by
     * runAfterLogin when already logged in.
     */
    public interface LoginCallback {
        void onFinished();
    }

    /**
     * A null parent yields a fresh object; response must be non-null, and when data is present its
     * profile must be too, since it is dereferenced without a check.
     */
    public static UserInfo2 mergeResponse(UserInfo2 parent, AccountResponseEnvelope response) {
        if (parent == null) {
            parent = new UserInfo2();
        }

        AccountResponse accountResponse = response.data;
        if (accountResponse != null) {
            AccountBean bean = accountResponse.profile;
            // An empty ticket in the response keeps the existing ticket, so a profile-only
            // response does not log the user out.
            if (!TextUtils.isEmpty(accountResponse.serviceTicket)) {
                parent.serviceTicket = accountResponse.serviceTicket;
            }
            parent.nickname = bean.getNick();
            parent.avatarUrl = bean.getAvatar();
            parent.email = bean.avatarState;
            parent.gender = bean.getGender();
            parent.area = bean.getRegion();
            parent.birthday = bean.birthday;
            parent.signature = bean.signature;
            parent.uid = bean.getUid();
            parent.certifiedTitle = bean.getCertifiedTitle();
            parent.certifiedIcon = bean.getCertifiedIcon();
        }
        return parent;
    }

    /**
     * Overwrites profile fields from the account but leaves serviceTicket and lastLoginTime
     * untouched, so updating from an account keeps the current login.
     */
    public static UserInfo2 mergeAccount(UserInfo2 parent, AccountBean bean) {
        if (parent == null) {
            parent = new UserInfo2();
        }

        parent.nickname = bean.getNick();
        parent.avatarUrl = bean.getAvatar();
        parent.email = bean.avatarState;
        parent.gender = bean.getGender();
        parent.area = bean.getRegion();
        parent.birthday = bean.birthday;
        parent.signature = bean.signature;
        parent.userToken = bean.getHdAvatar();
        parent.mobile = bean.getGameTime();
        parent.age = bean.getGameCount();
        parent.uid = bean.getUid();
        parent.certifiedTitle = bean.getCertifiedTitle();
        parent.certifiedIcon = bean.getCertifiedIcon();

        return parent;
    }

    /**
     * Always produces version + ":" + ciphertext; if the key fails to decode it is logged and null
     * is passed to XorCipher.encrypt as the key.
     */
    public static String encodeToken(String token, int version) {
        String encodeToken;
        try {
            encodeToken = new String(CipherKeyProvider.decodeBase64(EMPTY));
        } catch (Base64DecoderException e) {
            e.printStackTrace();
            encodeToken = null;
        }
        return version + SEPARATOR + XorCipher.encrypt(token, encodeToken);
    }

    /**
     * Unlike release, drops the pending callback without running it and stops event delivery.
     */
    public void reset() {
        callback = null;
        EventBus.getDefault().unregister(this);
    }
}
