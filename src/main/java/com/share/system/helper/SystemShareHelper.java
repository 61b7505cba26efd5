package com.share.system.helper;

import android.content.Context;
import android.content.Intent;

import com.dravira.earlyaccess.detail.model.ShareOpsItem;

/**
 * Hands a share to the system chooser as text: the subject, then the text and the link.
 */
public final class SystemShareHelper {

    private SystemShareHelper() {
    }

    public static void share(Context context, ShareOpsItem item) {
        StringBuilder text = new StringBuilder();
        if (item.mainText != null && !item.mainText.isEmpty()) {
            text.append(item.mainText);
        }
        if (item.wapUrl != null && !item.wapUrl.isEmpty()) {
            text.append(text.length() > 0 ? " " : "").append(item.wapUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, item.subject);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(intent, "分享到");
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
