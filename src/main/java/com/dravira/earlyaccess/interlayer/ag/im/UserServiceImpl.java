/*
 * Resolves user profiles for the chat layer from three sources in turn: an in-memory LRU cache,
 * the local user database, and a remote batch request. Lookups return what is available locally at
 * once and queue a network fetch when a user is missing, a refresh is asked for, or a cached
 * avatar audit has gone stale. requestUserInfos drops ids already in flight, passes the rest
 * through RequestBatcher, which holds ids arriving within the request interval and flushes them
 * later on the main thread, and splits the rest into batches of at most 100. Fetched users are
 * timestamped, cached, sent to every listener and saved to the database.
 */
package com.dravira.earlyaccess.interlayer.ag.im;

import android.text.TextUtils;
import android.util.LruCache;

import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.listener.UserListListener;
import com.dravira.earlyaccess.fragment.bean.UserListResult;
import com.dravira.earlyaccess.chat.service.UserService;
import com.dravira.earlyaccess.module.database.DatabaseHolder;
import com.dravira.earlyaccess.module.user.UserInfo2;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.module.user.account.AuditState;
import com.dravira.earlyaccess.net.BaseException;
import com.dravira.earlyaccess.net.ErrorCallback;
import com.dravira.earlyaccess.net.request.UserInfoRequest;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.ParseUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class UserServiceImpl implements UserService {
    private static final String TAG = "AGUserImpl";
    /**
     * 10 hours: 1000 * 60 * 60 * 10 = 36,000,000 ms, well within int range.
     */
    private static final int CACHE_EXPIRE_MS = 1000 * 60 * 60 * 10;
    private static final int MAX_BATCH_SIZE = 100;
    /**
     * Each listener is handed every non-empty batch returned by a successful fetch.
     */
    private List<UserListListener> listeners = new ArrayList<>();
    private RequestBatcher batcher = new RequestBatcher();
    /**
     * Ids with a fetch in flight; added before each request and removed on success or failure, so
     * lookups made meanwhile do not request the same user again.
     */
    private List<String> pendingUids = new ArrayList<>();
    /**
     * Keeps up to 1024 users keyed by uid, evicting the least recently used.
     */
    private LruCache<String, UserInfo> userCache = new LruCache<>(1024);

    private UserInfoRequest userApi = new UserInfoRequest();

    @Override
    public String getUserId() {
        return UserInfoController.getUidString();
    }

    /**
     * Null entries are skipped; a later entry with the same uid replaces the earlier one.
     */
    private void cacheUsers(List<UserInfo> updates) {
        for (UserInfo user : updates) {
            if (user == null)
                continue;
            userCache.put(user.uid, user);
        }
    }

    /**
     * The ids are marked pending before the request goes out and cleared in the callback whatever
     * the outcome; only a non-empty result updates timestamps, the cache, the listeners and the
     * database, in that order.
     */
    private void fetchUsers(final List<String> uids) {
        pendingUids.addAll(uids);
        userApi.fetchUsers(uids, new ErrorCallback<UserListResult>() {
            @Override
            public void onSuccess(UserListResult result) {
                pendingUids.removeAll(uids);
                if (!ListUtils.isNullOrEmpty(result.result)) {
                    for (UserInfo info : result.result) {
                        info.updateDt = System.currentTimeMillis();
                    }
                    cacheUsers(result.result);
                    for (UserListListener listener : listeners) {
                        listener.onUsers(result.result);
                    }
                    //保存用户数据到本地
                    DatabaseHolder.getInstance().getUserDao().insertAll(result.result);
                }
            }

            @Override
            public void onFailure(BaseException exception) {
                pendingUids.removeAll(uids);

            }
        });
    }

    private void refreshExpiredUsers(List<UserInfo> users) {
        List<String> requestList = new ArrayList<>();
        for (UserInfo user : users) {
            if (needsRefresh(user)) {
                requestList.add(user.uid);
            }
        }
        if (ListUtils.isNotEmpty(requestList)) {
            requestUserInfos(requestList);
        }
    }

    /**
     * A user is refreshed only while the avatar is WAITING or AUDITING and the record is at least
     * CACHE_EXPIRE_MS old; e.g. a WAITING record stamped 11 hours ago qualifies, one stamped 9
     * hours ago or in any other state does not.
     */
    private boolean needsRefresh(UserInfo user) {
        if (user == null) {
            return false;
        }
        AuditState auditState = AuditState.forValue(user.avatarState);
        return (AuditState.WAITING == auditState || AuditState.AUDITING == auditState) && System.currentTimeMillis() - user.updateDt >= CACHE_EXPIRE_MS;
    }

    /**
     * A null uids list is how a scheduled flush sends out deferred ids: the in-flight filter is
     * skipped and throttle supplies the ids.
     */
    public void requestUserInfos(List<String> uids) {
        if (pendingUids.size() > 0 && ListUtils.isNotEmpty(uids)) {
            uids = removeIds(uids, pendingUids);
            if (ListUtils.isNullOrEmpty(uids)) {
                return;
            }
        }
        // Null means nothing goes out now, either because the ids were deferred or because nothing
        // was asked for.
        uids = batcher.throttle(uids);
        if (uids == null)
            return;
        if (uids.size() == 0)
            return;
        //时间隔离过，会在同一次调用中请求数组比限定大的情况，这里做拆分
        while (uids.size() > MAX_BATCH_SIZE) {
            // E.g. 250 ids go out as batches of 100, 100 and 50, each a subList view of the same
            // list.
            fetchUsers(uids.subList(0, MAX_BATCH_SIZE));
            uids = uids.subList(MAX_BATCH_SIZE, uids.size());
        }
        fetchUsers(uids);
    }

    /**
     * 移除uids中的ids
     */
    private static List<String> removeIds(List<String> uids, List<String> ids) {
        // Returns the input list itself, not a copy, when either list is empty or null.
        if (ListUtils.isNullOrEmpty(uids) || ListUtils.isNullOrEmpty(ids)) {
            return uids;
        }
        List<String> results = new ArrayList<>(uids);
        // Runs backwards so removing an index never shifts an element not yet checked; [a, b, c]
        // minus [b] gives a new [a, c].
        for (int i = results.size() - 1; i >= 0; i--) {
            if (ids.contains(results.get(i))) {
                results.remove(i);
            }
        }
        return results;
    }

    /**
     * Debounces fetches: ids arriving less than intervalMs after the last request are held in
     * deferredIds and sent together by one delayed flush.
     */
    private class RequestBatcher {
        /**
         * Minimum gap between requests in ms, read from config with 500 as the fallback.
         */
        private final long intervalMs = ParseUtils.parseIntOr(OrangeHelper.getConfigValue("key_request_interval_user_info", "500"), 500);
        private long lastRequestTime = 0;
        private volatile List<String> deferredIds = new ArrayList<>();
        /**
         * Non-null while a flush timer is pending, so only one flush is scheduled at a time.
         */
        private Observable flushDisposable;

        private void scheduleFlush() {
            if (flushDisposable != null)
                return;
            // Waits intervalMs + 10 ms (510 ms by default), just past the interval, so the flush
            // call passes throttle's time check.
            flushDisposable = Observable.timer(intervalMs + 10, TimeUnit.MILLISECONDS)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread());
            flushDisposable.subscribe(new SimpleObserver<Long>() {
                @Override
                public void onNext(Long aLong) {
                    // Null ids make throttle return the deferred ids; the field is cleared
                    // afterwards so later deferrals can schedule a new flush.
                    UserServiceImpl.this.requestUserInfos(null);
                    flushDisposable = null;
                }
            });
        }

        /**
         * 防抖，如果处于时间隔离中（刚刚做完一次请求），则把uids添加到deferredIds，时间隔离过后再请求一次（合并）
         */
        public List<String> throttle(List<String> uids) {
            //uids是空的，而且没有未请求的，不做更新
            if (ListUtils.isNullOrEmpty(uids) && ListUtils.isNullOrEmpty(deferredIds)) {
                return null;
            }
            //在请求之前，移除即将请求的重复的数据
            if (ListUtils.isNotEmpty(uids)) {
                // Ids already deferred are dropped so they are not held or sent twice.
                uids = removeIds(uids, deferredIds);
            }
            long now = System.currentTimeMillis();
            //时间隔离中，保存uids,并发出更新的flush事件
            if (now - lastRequestTime < intervalMs) {
                if (ListUtils.isNotEmpty(uids)) {
                    deferredIds.addAll(uids);
                }
                scheduleFlush();
                return null;
            }
            // Example with 500 ms: [a] at t=1000 passes and sets lastRequestTime; [b] at t=1200 is
            // deferred and a flush scheduled; the flush near t=1710 arrives with null, passes the
            // check and returns [b].
            lastRequestTime = now;
            //时间隔离过后，合并上次的内容，请求
            if (ListUtils.isNotEmpty(deferredIds)) {
                if (uids == null)
                    uids = new ArrayList<>();
                uids.addAll(deferredIds);
                deferredIds.clear();
            }
            return uids;
        }
    }

    /**
     * 当前登录用户的信息
     */
    public static UserInfo currentUserInfo() {
        // Built afresh from the logged-in account on each call and never cached; portrait and
        // hdAvatar both take the same avatar URL.
        UserInfo info = new UserInfo();
        info.uid = UserInfoController.getUidString();
        UserInfo2 userInfo = UserInfoController.getInstance().getUserInfo();
        info.displayName = userInfo.nickname;
        info.portrait = userInfo.avatarUrl;
        info.birthday = userInfo.birthday;
        info.region = userInfo.area;
        info.gender = userInfo.gender;
        info.signature = userInfo.signature;
        info.hdAvatar = userInfo.avatarUrl;
        info.certifiedIcon = userInfo.certifiedIcon;
        info.certifiedTitle = userInfo.certifiedTitle;
        return info;

    }

    @Override
    public void addUserListener(UserListListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void removeUserListener(UserListListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * The logged-in user comes from the account profile unless refresh is set; others are looked
     * up in the cache, then the database. The result may be null or stale, and any fetch started
     * here reports back only through the listeners.
     */
    @Override
    public UserInfo getUserInfo(String userId, String groupId, boolean refresh) {
        //先查找登录用户信息
        if (userId.equals(UserInfoController.getUidString()) && refresh == false) {
            return currentUserInfo();
        }

        UserInfo userInfo = userCache.get(userId);
        if (userInfo == null) {
            //查找本地存储的用户信息
            userInfo = DatabaseHolder.getInstance().
                    getUserDao().getByUid(userId);

        }
        if (userInfo != null) {
            // Putting a database hit into the cache keeps later lookups in memory; a miss in both
            // starts a fetch.
            userCache.put(userId, userInfo);
        } else {
            requestUserInfos(Collections.singletonList(userId));
        }
        if (userInfo != null) {
            // With refresh the user is always refetched; otherwise only a stale avatar audit
            // starts a fetch.
            if (refresh)
                requestUserInfos(Collections.singletonList(userId));
            else
                refreshExpiredUsers(Collections.singletonList(userInfo));
        }
        return userInfo;
    }

    /**
     * Mutates the caller's uids list: found users and the logged-in uid are removed, leaving only
     * the ids sent for fetching. If the database returned as many users as ids, only stale ones
     * are refreshed.
     */
    @Override
    public List<UserInfo> getUserInfoList(List<String> uids, String targetId) {
        List<UserInfo> users = DatabaseHolder.getInstance()
                .getUserDao().getByUids(uids);
        cacheUsers(users);
        //本地已有全部用户，只刷新过期的
        if (uids.size() == users.size()) {
            refreshExpiredUsers(users);
            return users;
        }
        //开始组装没有返回的用户
        Iterator<UserInfo> infoIterator = users.iterator();
        while (infoIterator.hasNext()) {
            UserInfo info = infoIterator.next();
            uids.remove(info.uid);
        }
        Iterator<String> iterator = uids.iterator();
        while (iterator.hasNext()) {
            String uid = iterator.next();
            // The logged-in user is taken from the account profile instead of the network.
            if (uid.equals(UserInfoController.getUidString())) {
                iterator.remove();
                users.add(currentUserInfo());
            }
        }
        requestUserInfos(uids);
        return users;
    }

    /**
     * Passes an empty group id to getUserInfo.
     */
    @Override
    public UserInfo getUserInfoCached(String uid, boolean refresh) {
        return getUserInfo(uid, "", refresh);
    }

    /**
     * Prefers the friend alias, then the display name, else the uid in angle brackets, e.g.
     * "<42>"; a null user gives an empty string.
     */
    @Override
    public String getUserDisplayName(UserInfo user) {
        if (user == null)
            return "";
        if (!TextUtils.isEmpty(user.friendAlias)) {
            return user.friendAlias;
        } else if (!TextUtils.isEmpty(user.displayName)) {
            return user.displayName;
        }
        return "<" + user.uid + ">";
    }

    /**
     * getUserInfoCached may start a fetch and return null, in which case an empty string comes
     * back.
     */
    @Override
    public String getUserDisplayName(String uid) {
        UserInfo info = getUserInfoCached(uid, false);
        return getUserDisplayName(info);
    }
}
