package com.dravira.earlyaccess.maintip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.activity.UserIMInfoActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.bean.model.ImMsgAppInfo;
import com.dravira.earlyaccess.chat.bean.model.UserInfo;
import com.dravira.earlyaccess.chat.kit.conversation.ConversationActivity;
import com.dravira.earlyaccess.chat.kit.group.GroupGiftFragment;
import com.dravira.earlyaccess.chat.kit.group.announcement.AnnouncementFragment;
import com.dravira.earlyaccess.chat.kit.notification.NotificationCenterFragment;
import com.dravira.earlyaccess.fragment.BetaTaskFragment;
import com.dravira.earlyaccess.fragment.MyBetaTaskFragment;
import com.dravira.earlyaccess.fragment.MyGameFragment;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.module.category.EmptyPlaceholder;
import com.dravira.earlyaccess.module.download.NBTaskInfo;
import com.dravira.earlyaccess.module.download.NBTaskInfoFactory;
import com.dravira.earlyaccess.module.download.ui.DownloadManagerFragment;
import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.network.json.GsonProvider;
import com.dravira.earlyaccess.util.DeviceUtils;
import com.dravira.earlyaccess.util.JoinGroupLauncher;
import com.dravira.earlyaccess.util.ParseUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转执行器：按 link 类型跳转，不支持的类型提示升级。
 */
public class DeepLinkRouter {

    private Context context;

    public DeepLinkRouter(Context context) {
        this.context = context;
    }

    public static DeepLinkRouter create(Context context) {
        return new DeepLinkRouter(context);
    }

    public void route(JumpLink jumpLink) {
        if (jumpLink == null) return;
        switch (jumpLink.linkType) {
            case 235:
                DeviceUtils.openUrl(context, jumpLink.linkUrl);
                break;
            case 10:
                openWeb(jumpLink);
                break;
            case 234:
                openConversation(jumpLink.linkUrl);
                break;
            case 1:
                openGame(jumpLink.linkUrl);
                break;
            case 220:
            case 221:
                reportGameTestCard(jumpLink.linkUrl);
                break;
            case 227:
                openDownload(jumpLink.linkUrl);
                break;
            case 225:
                openBetaTask(jumpLink.linkUrl);
                break;
            case 228:
                openWeb(jumpLink);
                break;
            case 223:
                openNotificationCenter(jumpLink.linkUrl);
                break;
            case 226:
                openMyBetaTask();
                break;
            case 232:
                openGiftCenter(jumpLink.linkUrl);
                break;
            case 222:
                openAnnouncement(jumpLink.linkUrl);
                break;
            case 230:
                openUserInfo(jumpLink.linkUrl);
                break;
            case 231:
                openMyGame();
                break;
            case 237:
                EventBus.getDefault().post(new EmptyPlaceholder());
                break;
            default:
                ToastUtils.showShort("暂不支持，请升级最新版本");
                break;
        }
    }

    private void openConversation(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int chatType = jsonObject.optInt("chatType");
            String targetId = jsonObject.optString("targetId");
            Conversation.ConversationType type;
            switch (chatType) {
                case 1:
                    type = Conversation.ConversationType.Single;
                    break;
                case 2:
                    type = Conversation.ConversationType.Group;
                    break;
                default:
                    return;
            }
            Conversation conversation = new Conversation(type, targetId);
            Intent intent = new Intent(context, ConversationActivity.class);
            intent.putExtra("conversation", conversation);
            startActivitySafely(context, intent);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private void openWeb(JumpLink jumpLink) {
        Bundle bundle = WebFragment.createArguments(jumpLink.name, jumpLink.linkUrl);
        ToolBarActivity.startActivity(context, bundle);
    }

    private void openBetaTask(String id) {
        if (!checkLogin(context)) return;
        Intent intent = ToolBarActivity.newIntent(context, BetaTaskFragment.class);
        intent.putExtra("appId", ParseUtils.parseLongOrNull(id));
        startActivitySafely(context, intent);
    }

    private void openMyBetaTask() {
        if (!checkLogin(context)) return;
        Intent intent = ToolBarActivity.newIntent(context, MyBetaTaskFragment.class);
        intent.putExtra("title", context.getResources().getString(R.string.my_beta_task));
        startActivitySafely(context, intent);
    }

    private void openMyGame() {
        if (!checkLogin(context)) return;
        Intent intent = ToolBarActivity.newIntent(context, MyGameFragment.class);
        intent.putExtra("title", "我的内测游戏");
        startActivitySafely(context, intent);
    }

    private void openDownload(String jsonParam) {
        ImMsgAppInfo appInfo = GsonProvider.getGson().fromJson(jsonParam, ImMsgAppInfo.class);
        NBTaskInfo taskInfo = NBTaskInfoFactory.fromChatAppInfo(appInfo);
        if (taskInfo == null) {
            ToastUtils.showShort("下载内容不合法");
            return;
        }
        Intent intent = ToolBarActivity.newIntent(context, DownloadManagerFragment.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("download_data", taskInfo);
        intent.putExtras(bundle);
        startActivitySafely(context, intent);
    }

    private void openNotificationCenter(String param) {
        Intent intent = ToolBarActivity.newIntent(context, NotificationCenterFragment.class);
        intent.putExtra("conversation", new Conversation(Conversation.ConversationType.Notification, param));
        startActivitySafely(context, intent);
    }

    private void openGiftCenter(String gameId) {
        Intent intent = ToolBarActivity.newIntent(context, GroupGiftFragment.class);
        intent.putExtra("title", "礼包中心");
        intent.putExtra("gameId", gameId);
        startActivitySafely(context, intent);
    }

    private void openAnnouncement(String gameId) {
        Intent intent = ToolBarActivity.newIntent(context, AnnouncementFragment.class);
        intent.putExtra("title", "群公告");
        intent.putExtra("groupId", ParseUtils.parseLongOrNull(gameId));
        startActivitySafely(context, intent);
    }

    private void openUserInfo(String uid) {
        if (!checkLogin(context)) return;
        UserInfo userInfo = new UserInfo();
        userInfo.uid = uid;
        Intent intent = UserIMInfoActivity.newIntent(context);
        intent.putExtra("KEY_IS_IM_UER_INFO", userInfo);
        startActivitySafely(context, intent);
    }

    private void reportGameTestCard(String gameId) {
        JoinGroupLauncher.openGroupIdString("game_test", "game_test_card", context, gameId);
    }

    private void openGame(String gameIdStr) {
        Long gameId = ParseUtils.parseLongOrNull(gameIdStr);
        if (gameId == null) {
            ToastUtils.showShort("游戏不存在");
        } else {
            Context ctx = context;
            Intent intent = DetailActivity.newIntent(ctx, gameId);
            startActivitySafely(ctx, intent);
        }
    }

    private static void startActivitySafely(Context ctx, Intent intent) {
        try {
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } else {
                ctx.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static boolean checkLogin(Context context) {
        if (UserInfoController.getInstance().isLoggedIn()) {
            return true;
        } else {
            UserInfoController.getInstance().startLogin(context);
            ToastUtils.showShort("未登录，请登录后查看");
            return false;
        }
    }

}
