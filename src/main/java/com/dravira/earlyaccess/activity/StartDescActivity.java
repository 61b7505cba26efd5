/*
 * Consent screen that shows a text with two clickable links, to the user agreement and to the
 * privacy policy, plus agree and disagree buttons. Agreeing stores consent, starts MainActivity
 * when asked to, requests storage and phone permissions, reports the clicks and finishes; 100 ms
 * later it posts AgreedEvent so the waiting splash closes. Disagreeing reports the clicks and
 * exits the app. Each new instance posts ExistingActivityEvent before it registers, so only older
 * live instances finish. The static sShown flag and the instance counter record whether one is
 * showing.
 */
package com.dravira.earlyaccess.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.support2.PageEventReporter;
import com.dravira.earlyaccess.support2.PermissionUtils;
import com.dravira.earlyaccess.privacy.PrivacyManager;
import com.dravira.earlyaccess.stat.report.LogEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StartDescActivity extends BaseActivity {
    /**
     * Boolean extra. SplashActivity sets it on its consent path so that agreeing also starts
     * MainActivity.
     */
    public static final String PARAM_NEED_START_MAIN = "NEED_START_MAIN";
    /**
     * Static and shared by all instances: true from the end of onCreate until the newest
     * instance's onDestroy.
     */
    public static boolean sShown = false;

    /**
     * Counts instances created so far. The newest instance's id equals this value, which is how
     * onDestroy decides whether to clear sShown.
     */
    private static int sLatestInstanceId = 0;

    /**
     * Zero until onCreate assigns the next counter value.
     */
    private int instanceId = 0;

    private boolean needStartMain = false;

    /**
     * Marker event. Its arrival makes SplashActivity finish.
     */
    public static class AgreedEvent {

    }

    /**
     * An Activity context starts the screen inside its own task. Any other context goes through
     * startFromNonActivity, which adds NEW_TASK because such a context has no task to join.
     */
    public static void go(Context ctx) {
        if (ctx instanceof Activity) {
            ctx.startActivity(new Intent(TalkApp.getContext(), StartDescActivity.class));
        } else {
            startFromNonActivity();
        }

    }

    private static void startFromNonActivity() {
        Intent intent = new Intent(TalkApp.getContext(), StartDescActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TalkApp.getContext().startActivity(intent);
    }

    /**
     * Back is ignored, so the screen is left through one of the buttons or through
     * ExistingActivityEvent.
     */
    @Override
    public void onBackPressedSupport() {

    }

    private void setupButtons() {
        TextView desc = findViewById(R.id.tv_desc1);
        setupPrivacyText(desc);
        findViewById(R.id.dialog_okButton).setOnClickListener((v) -> {
            // Consent is stored before MainActivity starts, so the main screen already sees it as
            // agreed.
            PrivacyManager.getInstance().agreePrivacy();
            if (needStartMain) {
                startActivity(new Intent(this, MainActivity.class));
            }
            // The permission callback does not change the flow. It only reports whether storage
            // and phone permissions are held afterwards.
            requestPermissions(result -> {
                PageEventReporter.reportEvent("external_storage", PermissionUtils.hasStoragePermissions(StartDescActivity.this));
                PageEventReporter.reportEvent("device", PermissionUtils.hasPhonePermission(StartDescActivity.this));
            }, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE});
            PageEventReporter.reportClick("info_protection", "agree");
            PageEventReporter.reportClick("privacy", "agree");
            PageEventReporter.reportClick("authority_permission", "allow");
            finish();
            // The event is posted 100 ms after finish through runDelay and closes the splash that
            // is waiting for it.
            TalkApp.runDelay(() -> EventBus.getDefault().post(new AgreedEvent()), 100L);
        });
        findViewById(R.id.dialog_cancelButton).setOnClickListener((v) -> {
            PageEventReporter.reportClick("info_protection", "disagree");
            PageEventReporter.reportClick("privacy", "disagree");
            // Disagreeing never stores consent. The app exit is scheduled through runDelay after
            // the clicks are reported.
            TalkApp.runDelay(() -> {
                TalkApp.getInstance().onExit(true);
            });
        });

        // Reported once per onCreate, because setupButtons runs only from there.
        new LogEvent.EventBuilder("pageview")
                .page("authority_permission")
                .module("info_protection")
                .commit();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(0, 0);
        // Posted before this instance registers, so only earlier live instances receive it and
        // finish.
        EventBus.getDefault().post(new ExistingActivityEvent());
        super.onCreate(savedInstanceState);
        needStartMain = getIntent().getBooleanExtra(PARAM_NEED_START_MAIN, false);
        setContentView(R.layout.layout_dialog_first_start);
        setupButtons();
        EventBus.getDefault().register(this);
        // Example: the first instance gets id 1 and a second gets id 2. When instance 1 is later
        // destroyed, 1 does not equal 2, so sShown stays true.
        instanceId = ++sLatestInstanceId;
        sShown = true;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Only the newest instance clears the flag, so destroying an older instance cannot mark
        // the screen as hidden while a newer one is open.
        if (instanceId == sLatestInstanceId) {
            sShown = false;
        }
    }

    @Subscribe
    public void onEvent(ExistingActivityEvent e) {
        finish();
    }

    /**
     * Non-static inner marker. EventBus delivers it by type only.
     */
    class ExistingActivityEvent {

    }

    /**
     * Highlight color 0 is fully transparent, so tapping a link leaves no coloured selection
     * behind.
     */
    private static void clearHighlight(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(0);
        }
    }

    /**
     * The link ranges are fixed character offsets into the sentence, so editing the sentence means
     * updating them. Offsets 10 to 16 cover the words for the user agreement, and 17 to the end
     * cover the words for the privacy policy. In each case the covered words match the title
     * passed to WebFragment.
     */
    private static void setupPrivacyText(TextView textView) {
        int textHighlightColor = textView.getContext().getApplicationContext().getResources()
                .getColor(R.color.color_text_highlight);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("1.请充分阅读并理解用户许可协议和隐私政策");
        // Holds the full text length, 21 characters, which is the end of the privacy-policy span.
        int start = spannableStringBuilder.length();

        clearHighlight(textView);
        // Opens the agreement URL in ToolBarActivity, with WebFragment as its hosted fragment.
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = ToolBarActivity.newIntent(textView.getContext(), WebFragment.class);
                intent.putExtras(WebFragment.createArguments("用户许可协议", AccountUrlProvider.getInstance().getAgreementUrl()));
                textView.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(textHighlightColor);
                ds.setUnderlineText(false);
            }
        }, 10, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = ToolBarActivity.newIntent(textView.getContext(), WebFragment.class);
                intent.putExtras(WebFragment.createArguments("隐私政策", AccountUrlProvider.getInstance().getPrivacyUrl()));
                textView.getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(textHighlightColor);
                ds.setUnderlineText(false);
            }
        }, 17, start, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what dispatches taps to the ClickableSpans. Without it the links
        // draw but do not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableStringBuilder);
    }
}
