package com.dravira.earlyaccess.module.agoo;

import android.content.Context;

import com.dravira.earlyaccess.util.ChannelUtils;
import com.taobao.accs.utl.ALog;
import com.taobao.agoo.IRegister;
import com.taobao.agoo.TaobaoRegister;

public class AgooComponent {
    private static String appKey = "YOUR_APP_KEY";
    private static String appSecret = "YOUR_APP_SECRET";
    private static String backupAppKey = "YOUR_BACKUP_APP_KEY";

    private static String TAG = "AgooComponent";

    public static void init(Context context) {
        appKey = backupAppKey;
        appSecret = null;

        // appSecret 不是必传；使用自定义的 Service 接收消息
        TaobaoRegister.setAgooMsgReceiveService(AgooReceiveService.class.getName());
        try {
            TaobaoRegister.register(context, "default", appKey, appSecret, ChannelUtils.getChannel(context), new IRegister() {
                @Override
                public void onFailure(String s, String s1) {
                    ALog.d(TAG, "onFailure() called with: s = [" + s + "], s1 = [" + s1 + "]");
                }

                @Override
                public void onSuccess(String s) {
                    ALog.d(TAG, "onSuccess() called with: s = [" + s + "]");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ALog.d(TAG, "init() called with: context = [" + e.getMessage() + "]");
        }
    }
}
