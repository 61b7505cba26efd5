/*
 * Routes an app-specific deep link URI to a screen and reports whether it was handled. The three
 * public entry points all funnel into dispatch. The string and Uri entry points fill in the
 * application context, and all three pass no SchemaStartInfo. dispatch checks the fixed scheme and
 * host, reads the first path segment as the action and maps it to an internal number. It then
 * opens a group, the main screen, a detail page or a web page, or routes a user id through
 * DeepLinkRouter. Wakeup statistics are reported only when a SchemaStartInfo is supplied. False
 * means the URI was refused; true means it was consumed, including for an unknown action name or a
 * caught error.
 */
package com.dravira.earlyaccess.module.schema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.SchemeConstants;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.stat.report2.StatReporter;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.JoinGroupLauncher;

import java.util.List;

/**
 * Description: 处理schema协议分支
 */
public final class SchemaHandler implements SchemeConstants {

    /************************************ const *************************************/

    private static final String TAG = "SchemaHandler";

    /**
     * Parses the string with Uri.parse and dispatches it against the application context with no
     * start info.
     */
    public static boolean handleUriString(String source, String pos, String uriString) {
        return handleUriWithContext(source, pos, TalkApp.getContext(), Uri.parse(uriString));
    }

    /**
     * 入口1，额外信息 (source, pos)
     */
    public static boolean handleUri(String source, String pos, Uri uri) {
        return handleUriWithContext(source, pos, TalkApp.getContext(), uri);
    }

    /**
     * 入口2, 外部传入Context
     */
    public static boolean handleUriWithContext(String source, String pos, Context context, Uri uri) {
        return dispatch(source, pos, context, uri, null);
    }

    /**
     * Returns false when the URI is not for this app or lacks the segments an action needs; both
     * scheme and host must match exactly, case included. When info is non-null, a wakeup event
     * tagged with info.mStartType is reported before navigating, and the detail action also passes
     * the start type and source into the opened screen.
     */
    public static boolean dispatch(String source, String pos, Context context, Uri uri, SchemaStartInfo info) {
        // Require scheme & host
        if (!"onebibi".equals(uri.getScheme())) {
            return false;
        }
        if (!("www.deeplink.example".equals(uri.getHost()))) {
            return false;
        }

        List<String> pathSegments = uri.getPathSegments();

        // A URI with only a scheme and host has no path segments, so there is no action to read.
        if (pathSegments == null || pathSegments.size() < 1) {
            return false;
        }

        String action = pathSegments.get(0);
        // Mapping the name to a number first lets the two group actions share one branch; an
        // unrecognised name leaves -1, which falls to the default branch and still returns true.
        int actionType = -1;
        switch (action) {
            // 加群
            case "addGroup":
                actionType = 0;
                break;
            // 按游戏加群
            case "addGroupByGame":
                actionType = 1;
                break;
            case "startMain":
                actionType = 2;
                break;
            case "detail":
                actionType = 3;
                break;
            // uri中其他部分为跳转的URL地址
            case "openUrl":
                actionType = 4;
                break;
            // 查看其它用户Profile
            case "userProfile":
                actionType = 5;
                break;
            default:
                break;
        }

        switch (actionType) {
            case 0:
            case 1:
                // hasEnoughSegments is true when there are too few segments, so every action
                // except startMain needs a second segment (the id) and is refused without it.
                if (hasEnoughSegments(pathSegments, 2)) {
                    return false;
                }
                String id = pathSegments.get(1);
                if (info != null) {
                    // For addGroup the id is reported as the receiver and the app id is blank; for
                    // addGroupByGame it is the other way round.
                    String appId = action.equals("addGroup") ? "" : id;
                    String receiverId = action.equals("addGroup") ? id : "";
                    StatReporter.reportWakeupWithExtras(info.mStartType, "group", appId, receiverId);
                }
                // group站内跳转
                if (action.equals("addGroup")) {
                    JoinGroupLauncher.openGroup(source, pos, context, id, info);
                } else {
                    JoinGroupLauncher.launchAppJoinWithInfo(source, pos, context, id, info);
                }
                break;
            case 2:
                if (info != null) {
                    StatReporter.reportWakeup(info.mStartType, "wakeup", null);
                }
                startMainActivity(context);
                break;
            case 3:
                if (hasEnoughSegments(pathSegments, 2)) {
                    return false;
                }
                long detailId;
                try {
                    // The id must parse as a long: "123" gives 123, while "12a" shows a format
                    // toast and returns true, so the caller treats the link as consumed.
                    detailId = Long.valueOf(pathSegments.get(1));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ToastUtils.showShort("ID格式错误，只能为纯数字。");
                    return true;
                }
                if (info != null) {
                    // 报点带上启动来源和游戏id
                    StatReporter.reportWakeup(info.mStartType, "detail", "" + detailId);
                    context.startActivity(DetailActivity.newIntentWakeup(context, detailId, info.mStartType,
                            info.mSource));
                } else {
                    context.startActivity(DetailActivity.newIntent(context, detailId));
                }
                break;
            case 4:
                if (hasEnoughSegments(pathSegments, 2)) {
                    return false;
                }

                if (info != null) {
                    StatReporter.reportWakeup(info.mStartType, "wakeup", null);
                }

                // 其它字段全部保持不变
                try {
                    // Everything after the first "/openUrl/" in the full URI string, query
                    // included, becomes the target: the substring starts at that marker, then
                    // every occurrence of the marker is removed. The target's scheme must be http
                    // or https or false is returned; any exception is logged and the call still
                    // returns true.
                    String uriStr = uri.toString();
                    String openUrl = "/" + action + "/";
                    int index = uriStr.indexOf(openUrl);
                    String targetUri = uriStr.substring(index);
                    String realUri = targetUri.replace(openUrl, "");
                    String realScheme = Uri.parse(realUri).getScheme();
                    if (!"http".equalsIgnoreCase(realScheme) && !"https".equalsIgnoreCase(realScheme)) {
                        return false;
                    }
                    // 真实 uri
                    ToolBarActivity.startActivity(context, WebFragment.createArguments("", realUri));
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.logVerbose("SCHEMA", "ACTION_OPEN_URL: " + e.toString());
                }
                break;
            case 5:
                if (hasEnoughSegments(pathSegments, 2)) {
                    return false;
                }
                // 未登录时只打开主页
                boolean logined = DeepLinkRouter.checkLogin(context);
                if (!logined) {
                    startMainActivity(context);
                    break;
                }
                String userId = pathSegments.get(1);
                AppLog.logNotice(TAG, "userProfile:" + userId);
                DeepLinkRouter router = DeepLinkRouter.create(context);
                router.route(new JumpLink(230, userId));
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A context that is not an Activity, such as the application context used by the string and
     * Uri entry points, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true when the list holds fewer than min entries; with min 2, ["detail"] gives true
     * and ["detail", "42"] gives false.
     */
    private static boolean hasEnoughSegments(List<String> pathSegments, int min) {
        return pathSegments.size() < min;
    }
}
