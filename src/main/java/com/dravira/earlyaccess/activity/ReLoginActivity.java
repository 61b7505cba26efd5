package com.dravira.earlyaccess.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.module.user.UserInfoController;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.dialog.DialogListenerAdapter;

/**
 * Tells the user that a web login signed this device out (IMHelper has already logged out) and
 * offers to log in again. Closes with the dialog.
 */
public class ReLoginActivity extends BaseActivity {

    public static void go(Context context) {
        Intent intent = new Intent(context, ReLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        CommonDialogs.showInteractiveDialog(this, "下线通知", "你的账号已在网页端登录，请重新登录", "重新登录",
                new DialogListenerAdapter() {
                    @Override
                    public void onOkClick(Dialog dialog) {
                        super.onOkClick(dialog);
                        UserInfoController.getInstance().startLogin(ReLoginActivity.this);
                    }

                    @Override
                    public void onDismiss() {
                        super.onDismiss();
                        finish();
                    }
                }, false);
    }
}
