/*
 * Static helpers that the notification row binders share to fill the common notification layout
 * and to act on taps. Text helpers hide a view when its string is null or empty and show it again
 * otherwise, which matters because list rows are recycled. Image helpers fall back to a drawable
 * or hide the cover. Formatting helpers turn epoch millis and beta task fields into display
 * strings. The rest copy text, read a Boolean message extension, or open the group chat and beta
 * task screens from a given Context.
 */
package com.dravira.earlyaccess.chat.kit.notification.binding;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.CustomMessageContent;
import com.dravira.earlyaccess.chat.bean.message.CustomNotificationContent;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.message.gamemsg.GameBetaTaskMessageContent;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.BetaTaskFragment;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.JoinGroupLauncher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NotificationViews {
    private static final String TAG = "MessageService_GAMEBETA";
    /**
     * Renders millis in the device's default time zone with unpadded month and day and two-digit
     * hour and minute, so 14:05 on day 9 of month 3 prints as 将在 3 月 9 日 14 : 05 开抢.
     */
    private static final SimpleDateFormat BETA_TIME_FORMAT = new SimpleDateFormat("将在 M 月 d 日 HH : mm 开抢", Locale.CHINA);

    /**
     * The title follows the empty-hides rule, while subject and timestamp are set unconditionally
     * and keep whatever visibility the layout gives them.
     */
    public static void bindHeader(BaseViewHolder baseViewHolder, CustomNotificationContent customNotificationContent, long timestamp) {
        setTextOrHide(baseViewHolder, R.id.titleView, customNotificationContent.title);
        baseViewHolder.setText(R.id.subjectView, customNotificationContent.subject);
        baseViewHolder.setText(R.id.timestampView, DateUtils.formatChatTime(timestamp));
    }

    /**
     * Joins four labelled lines with \n: date range, type, user limit and description. A null type
     * or description appears as the text null through string concatenation.
     */
    public static String buildBetaTaskInfo(GameBetaTaskMessageContent gameBetaTaskMessageContent) {
        return "内测时间：" + formatDate(gameBetaTaskMessageContent.beginTime) + "-" + formatDate(gameBetaTaskMessageContent.endTime) + "\n内测类型：" + gameBetaTaskMessageContent.type + "\n内测人数：" + gameBetaTaskMessageContent.userLimit + "\n内测描述：" + gameBetaTaskMessageContent.description;
    }

    /**
     * Creates a fresh formatter on each call with the pattern yyyy.M.d, so month and day are not
     * zero-padded and day 5 of month 3 prints as the year followed by .3.5.
     */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy.M.d", Locale.CHINA).format(new Date(millis));
    }

    /**
     * The action area and its divider line are hidden or shown together, so a row never shows the
     * line without the button.
     */
    public static void setActionGone(BaseViewHolder baseViewHolder, boolean gone) {
        baseViewHolder.setGone(R.id.actionRoot, gone);
        baseViewHolder.setGone(R.id.line, gone);
    }

    /**
     * Null and empty both count as empty. The explicit setGone(false) restores a view that an
     * earlier bind of this recycled holder hid.
     */
    public static void setTextOrHide(BaseViewHolder baseViewHolder, int viewId, String text) {
        if (StringUtils.isEmpty(text)) {
            baseViewHolder.setGone(viewId, true);
            return;
        }
        baseViewHolder.setGone(viewId, false);
        baseViewHolder.setText(viewId, text);
    }

    /**
     * Same rule as setTextOrHide, applied to a TextView held directly rather than through a
     * holder.
     */
    public static void setTextOrGone(TextView textView, String text) {
        if (StringUtils.isEmpty(text)) {
            // GONE, so the view takes no space.
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        textView.setText(text);
    }

    /**
     * With no icon URL the fallback drawable is set directly. With a URL, the image is loaded from
     * it and the fallback is used only as the placeholder.
     */
    public static void loadIconOrRes(Context context, ImageView imageView, CustomMessageContent customMessageContent, int fallbackResId) {
        if (StringUtils.isEmpty(customMessageContent.icon)) {
            imageView.setImageResource(fallbackResId);
        } else {
            ImageLoader.with(context).load(customMessageContent.icon).placeholder(fallbackResId).into(imageView);
        }
    }

    /**
     * Hides the cover when there is no thumbnail URL. Otherwise it shows the cover again and loads
     * the image with corners rounded by 8 dp, converted to pixels for the transformation.
     */
    public static void loadThumbnail(Context context, ImageView imageView, CustomMessageContent customMessageContent) {
        if (StringUtils.isEmpty(customMessageContent.thumbnail)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        ImageLoader.with(context).load(customMessageContent.thumbnail).placeholder(R.drawable.default_approve_v).apply(RequestOptions.bitmapTransform(new RoundedCorners(AppUtils.dpToPx(8)))).into(imageView);
    }

    public static void openGroupChat(Context context, GameBetaTaskMessageContent gameBetaTaskMessageContent) {
        // Passes the beta task's groupId to JoinGroupLauncher, with the same "chat" value for both
        // of its first two arguments.
        JoinGroupLauncher.checkMemberAndOpen("chat", "chat", context, gameBetaTaskMessageContent.groupId);
    }

    public static void copyToClipboard(Context context, String text) {
        // Puts the text on the system clipboard under the label "content". The toast 已复制礼包码
        // follows every time, whatever the text is.
        ClipboardHelper.getClipboardManager(context).setPrimaryClip(ClipData.newPlainText("content", text));
        ToastUtils.showShort("已复制礼包码");
    }

    public static String formatInviteTime(long millis) {
        // The millis are boxed because DateFormat.format(Object) accepts a Number and treats it as
        // epoch milliseconds.
        return BETA_TIME_FORMAT.format(Long.valueOf(millis));
    }

    /**
     * Main text, when present, is appended as a second line after 福利码：, so description D and main
     * text ABC give D\n福利码：ABC. Otherwise the description comes back alone.
     */
    public static String buildDescription(GameBetaTaskMessageContent gameBetaTaskMessageContent) {
        if (StringUtils.isEmpty(gameBetaTaskMessageContent.mainText)) {
            return gameBetaTaskMessageContent.description;
        }
        return gameBetaTaskMessageContent.description + "\n福利码：" + gameBetaTaskMessageContent.mainText;
    }

    public static boolean getBooleanExtension(Message message, String key) {
        // Any value that is not a Boolean, including null, yields false rather than throwing.
        Object extensions = message.getExtensions(key);
        if (!(extensions instanceof Boolean)) {
            return false;
        }
        return ((Boolean) extensions).booleanValue();
    }

    public static void openBetaTask(Context context, long appId) {
        // Hosts BetaTaskFragment inside ToolBarActivity and passes the id under the extra key
        // appId.
        Intent newIntent = ToolBarActivity.newIntent(context, BetaTaskFragment.class);
        newIntent.putExtra("appId", appId);
        context.startActivity(newIntent);
    }
}
