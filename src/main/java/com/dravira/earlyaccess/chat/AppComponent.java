package com.dravira.earlyaccess.chat;

import android.app.Application;

import com.dravira.earlyaccess.chat.service.ConversationService;
import com.dravira.earlyaccess.chat.service.FriendService;
import com.dravira.earlyaccess.chat.service.GroupService;
import com.dravira.earlyaccess.chat.service.MessageService;
import com.dravira.earlyaccess.chat.service.SearchService;
import com.dravira.earlyaccess.chat.service.UserService;
import com.dravira.earlyaccess.chat.listener.CountCallback;
import com.dravira.earlyaccess.chat.listener.GroupIdListener;
import com.dravira.earlyaccess.chat.listener.RefreshListener;

/**
 * Installed through ChatFacade.setComponent; ChatFacade forwards each of its accessors to these
 * methods.
 */
public interface AppComponent {
    /**
     * ChatFacade.init calls this only when a component is set, and only after the thread handlers
     * exist.
     */
    void init(Application application);

    /**
     * 添加计数回调
     *
     * @param countCallback 计数回调
     */
    void addListener(CountCallback countCallback);

    /**
     * 删除计数回调
     *
     * @param countCallback 计数回调
     */
    void removeListener(CountCallback countCallback);

    /**
     * 添加数据更新回调
     *
     * @param listener 数据更新回调
     */
    void addListener(RefreshListener listener);

    /**
     * 删除数据更新回调
     *
     * @param listener 数据更新回调
     */
    void removeListener(RefreshListener listener);


    /**
     * 添加群 ID 回调
     *
     * @param listener 群 ID 回调
     */
    void addListener(GroupIdListener listener);

    /**
     * 删除群 ID 回调
     *
     * @param listener 群 ID 回调
     */
    void removeListener(GroupIdListener listener);

    /**
     * 获取群组服务
     *
     * @return 群组服务
     */
    GroupService getTranslator();

    /**
     * 获取社交服务
     *
     * @return 社交服务
     */
    FriendService getChatService();

    /**
     * 获取会话列表服务
     *
     * @return 会话列表服务
     */
    ConversationService getConversationService();

    /**
     * 获取用户信息
     *
     * @return 账户信息服务
     */
    UserService getAccount();

    /**
     * 获取消息服务
     *
     * @return 消息服务
     */
    MessageService getDataStore();

    /**
     * 获取配置项信息
     *
     * @return 配置项
     */
    SearchService getAppConfig();

    /**
     * 获取渠道
     *
     * @return 渠道ID
     */
    String getChannel();

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    int getVersionCode();
}
