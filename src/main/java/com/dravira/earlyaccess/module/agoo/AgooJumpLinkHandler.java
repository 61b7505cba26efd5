package com.dravira.earlyaccess.module.agoo;

import android.content.Context;
import android.content.Intent;

import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;

import org.json.JSONObject;

public class AgooJumpLinkHandler {

    public static void handleJumpLink(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("body")) {
            String body = intent.getStringExtra("body");

            try {
                JSONObject jsonMessage = new JSONObject(body);
                int msgType = jsonMessage.optInt("msgType");
                if (msgType == 2 || msgType == 3) {
                    JSONObject jsonLink = jsonMessage.optJSONObject("data").optJSONObject("jumpLink");
                    int linkType = jsonLink.optInt("linkType");
                    String linkUrl = jsonLink.optString("linkUrl");

                    DeepLinkRouter.create(context)
                            .route(new JumpLink(linkType, linkUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
