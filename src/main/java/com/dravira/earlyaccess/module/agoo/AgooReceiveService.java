package com.dravira.earlyaccess.module.agoo;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.MainActivity;
import com.dravira.earlyaccess.chat.kit.utils.StatsReporter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.storage.ShareDataAccessor;
import com.dravira.earlyaccess.support.NotificationHelper;
import com.dravira.earlyaccess.util.DensityUtils;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.TaobaoBaseIntentService;

import org.json.JSONObject;

public class AgooReceiveService extends TaobaoBaseIntentService {

    private static final String TAG = "DEMO.AgooReceiveService";

    @Override
    protected void onError(Context context, String errorId) {
        ALog.i(TAG, "onError", "errorId", errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String agooId = intent.getStringExtra("id");

        String message = intent.getStringExtra("body");
        ALog.i(TAG,"onMessage", "messageId", agooId, "message", message);
        int msgType = 0;
        try {
            JSONObject jsonMessage = new JSONObject(message);
            msgType = jsonMessage.optInt("msgType");
            if (msgType == 1) {
                // 推荐型 Push 消息：App 处于前台时清除所有 Notification 且不显示；用户未登录时也不显示
                if (!ShareDataAccessor.getInstance().getBoolean("key_is_app_in_background")) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    StatsReporter.reportAgooMessage(String.valueOf(msgType), false, "应用处于前台");
                    return;
                } else if (ShareDataAccessor.getInstance().getLong("user_uid") == 0L) {
                    StatsReporter.reportAgooMessage(String.valueOf(msgType), false, "用户没有登录");
                    return;
                }
            } else if (msgType != 2 && msgType != 3) {
                StatsReporter.reportAgooMessage(String.valueOf(msgType), false, "不支持的消息类型");
                return;
            }

            StatsReporter.reportAgooMessage(String.valueOf(msgType), true, null);

            JSONObject jsonData = jsonMessage.optJSONObject("data");

            String title = jsonData.optString("title");
            String content = jsonData.optString("content");
            String icon = jsonData.optString("icon");
            int groupId = jsonData.optInt("groupId");

            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("AliAgooMsgID", agooId);
            notificationIntent.putExtra("body", message);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, groupId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final int largeIconSize = DensityUtils.dpToPx(50.0);

            // 加载图标后再弹出通知
            ImageLoader.with(context)
                    .asBitmap()
                    .load(icon)
                    .into(new SimpleTarget<Bitmap>(largeIconSize, largeIconSize) {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            NotificationHelper.showNotification(context, resource, groupId, title, content, pendingIntent);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // 使用默认图标弹出通知
                            Bitmap defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_icon);
                            NotificationHelper.showNotification(context, defaultIcon, groupId, title, content, pendingIntent);
                        }
                    });

        } catch (Exception e) {
            StatsReporter.reportAgooMessage(String.valueOf(msgType), false, "Exception: " + (e == null ? "NULL" : e.getMessage()));
            e.printStackTrace();
        }
    }

    @Override
    protected void onRegistered(Context context, String registrationId) {
        ALog.i(TAG, "onError", "registrationId", registrationId);
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        ALog.i(TAG, "onError", "registrationId", registrationId);
    }
}
