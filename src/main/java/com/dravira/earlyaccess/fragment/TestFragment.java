/*
 * A developer test screen whose buttons each act on a text field or on fixed values. Depending on
 * the button, it stores an environment label, decrypts or encrypts link parameters with XorCipher
 * under one fixed key, shows the channel id, opens a chat, reads a remote config value through
 * OrangeHelper, or copies the chat database to app-specific external storage. The fields are
 * filled by the view binding before any handler can run. The database copy runs on an IO thread,
 * and its outcome is reported back on the main thread.
 */
package com.dravira.earlyaccess.fragment;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.utils.ChatHelper;
import com.dravira.earlyaccess.module.security.XorCipher;
import com.dravira.earlyaccess.api.TestEnvConfig;
import com.dravira.earlyaccess.util.AppLog;
import com.dravira.earlyaccess.util.ChannelUtils;
import com.dravira.earlyaccess.orange.OrangeHelper;
import com.dravira.earlyaccess.logging.rx.SimpleObserver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;

public class TestFragment extends BaseFragment {
    @BindView(R.id.test_envLabelText)
    TextView mEnvLabelText;
    @BindView(R.id.test_newUrlEnText)
    TextView mNewUrlEncryptText;
    @BindView(R.id.target_id_et)
    EditText targetIdTv;
    @BindView(R.id.orange_config_et)
    EditText orangeEt;

    @OnClick(R.id.test_setEvnButton)
    public void setMtopEnv() {
        String newEnvLabel = mEnvLabelText.getText().toString();
        // Only the label is stored here; the toast names the label and tells the user that a
        // restart is needed.
        TestEnvConfig.getInstance().setEnvLabel(newEnvLabel);

        ToastUtils.showShort(String.format("设置标签：%s 成功，请重启应用", newEnvLabel));
    }


    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
        // Called after the base binding so the content layout, rather than any other state, is
        // what the user sees.
        showContentView();
    }

    @OnClick(R.id.test_newUrlDeButton)
    public void showDecryptNewUrl() {
        String newUrlEncrypt = mNewUrlEncryptText.getText().toString();
        // Stays null if both decrypt attempts fail, and the field then shows empty text because
        // TextView treats null as "".
        String newUrlDecrypt = null;

        try {
            // Any exception is printed and swallowed, so the URL-decoded retry below still gets
            // its chance.
            newUrlDecrypt = XorCipher.decrypt(newUrlEncrypt, "udf_param");
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The text may still be URL-encoded, so retry after decoding it
        if(TextUtils.isEmpty(newUrlDecrypt)) {
            try {
                newUrlDecrypt = XorCipher.decrypt(URLDecoder.decode(newUrlEncrypt), "udf_param");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        AppLog.logDebug("DEVTEST", "Decrypt New URL: " + newUrlDecrypt);
        // The result replaces the input in the same field, so a second press tries to decrypt the
        // already decrypted text.
        mNewUrlEncryptText.setText(newUrlDecrypt);
    }


    @OnClick(R.id.test_genarateNewUrlCodeBtn)
    public void getNewUrlCode() {
        // Each fixed parameter string is encrypted and written only to the log, at error level, to
        // be copied from there; nothing is shown on screen.
        AppLog.logError("DEVTEST", "$$$$$$$$$$$$\r\nGood1: " + XorCipher.encrypt("ch=BB_TEST888", "udf_param"), null);
        AppLog.logError("DEVTEST", "$$$$$$$$$$$$\r\nGood2-D: " + XorCipher.encrypt("ch=``ac=addGroupByGame``d=3?source=WDJ_BIBI", "udf_param"), null);
        AppLog.logError("DEVTEST", "$$$$$$$$$$$$\r\nGood2-R: " + XorCipher.encrypt("ch=BB_TEST666``ac=addGroupByGame``d=11?source=BUIBUI_group", "udf_param"), null);
        AppLog.logError("DEVTEST", "$$$$$$$$$$$$\r\nGood3-D: " + XorCipher.encrypt("ch=BB_TEST666``ac=detail``d=21?source=BUIBUI&pos=buibui_detail", "udf_param"), null);
        AppLog.logError("DEVTEST", "$$$$$$$$$$$$\r\nGood3-D: " + XorCipher.encrypt("ch=BB_TEST666``ac=detail``d=11?source=BUIBUI&pos=buibui_detail", "udf_param"), null);
    }

    @OnClick(R.id.test_showChannelIdBtn)
    public void showChannelId() {
        // Uses the application context, so the lookup does not depend on this fragment being
        // attached.
        String text = "Channel ID: " + ChannelUtils.getChannelId(TalkApp.getContext());

        AppLog.logError("DEVTEST", text, null);
        ToastUtils.showShort(text);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_test;
    }

    @OnClick(R.id.start_chat_btn)
    public void onClick(View v) {
        String targetId = targetIdTv.getText().toString();
        // The field must hold a decimal long; Long.parseLong throws NumberFormatException for
        // empty or non-numeric text.
        ChatHelper.startChat(context, Long.parseLong(targetId));
    }

    @OnClick({R.id.start_get_config})
    public void onGetOrangeConfig(View v) {
        String configName = orangeEt.getText().toString();
        // Passed as the fallback to getConfigValue, and the toast shows whatever string comes
        // back.
        String configDef = "defValue";
        String config = OrangeHelper.getConfigValue(configName, configDef);
        ToastUtils.showShort(config);
    }

    // Copies the chat database to external storage for inspection
    @OnClick(R.id.dumpDB)
    public void dumpDB(View v) {
        Context ctx = getActivity();
        // getActivity returns null once the fragment is detached, and then nothing is copied.
        if (ctx == null) {
            return;
        }
        // The copy runs inside fromCallable on the io scheduler, and the path or error reaches the
        // observer on the main thread.
        Observable.fromCallable(() -> {
            File dbPath = ctx.getDatabasePath("im-chat-bibi.db");
            File dumpDir = ctx.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable; throwing sends
            // the failure to onError instead of writing anywhere.
            if (dumpDir == null) {
                throw new IOException("external storage not available");
            }
            // The uptime suffix gives each press its own file, for example bibi_db_dump_123456.db,
            // so earlier dumps are not overwritten.
            String copyPath = new File(dumpDir, "bibi_db_dump_" + SystemClock.uptimeMillis() + ".db").getPath();

            // If the database file does not exist, FileInputStream throws FileNotFoundException,
            // which ends in onError; try-with-resources closes both streams on every path.
            try (FileInputStream stream = new FileInputStream(dbPath)) {
                try (FileOutputStream output = new FileOutputStream(copyPath)) {

                    // Copies one byte per iteration until read returns -1 at end of file.
                    while (true) {
                        int b = stream.read();
                        if (b == -1) {
                            break;
                        }
                        output.write(b);
                    }

                    output.flush();
                }
            }

            // The emitted path becomes the argument of onNext, which shows it in the success
            // toast.
            return copyPath;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<String>() {
            @Override
            public void onNext(String s) {
                ToastUtils.showShort("success copy to:" + s);
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.showShort("failed copy:" + e);
                AppLog.logError(className, "copy failed", e);
            }
        });
    }
}
