/*
 * Row with a licence link text and an agreement checkbox. Tapping the text opens the agreement URL
 * in a WebFragment hosted by ToolBarActivity, and logs a "protocol" click when a page name is set.
 * Tapping the checkbox logs its new state through sendAgreement. The module and page names come
 * from their setters and are needed for logging.
 */
package com.dravira.earlyaccess.view.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.fragment.WebFragment;
import com.dravira.earlyaccess.module.user.account.AccountLogger;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;

public class AccountLicencePrivateView extends LinearLayout {

    private TextView agreeTextView;
    private CheckBox agreeCheckBox;
    private boolean agreeByDefault = true;
    private int spacingDp = 6;
    private int marginDp = 12;
    private String moduleName, pageName;

    /**
     * Logs only when both module and page names are non-empty, though only the page name is sent;
     * a checked box sends "0" and an unchecked one "1".
     */
    private void sendAgreement(boolean expose) {
        if (!TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(pageName)) {
            AccountLogger.logClickWithExtra(pageName, "agree", expose ? "0" : "1");
        }
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Does not inflate the layout, so both child views stay null; setCheckBoxVisible checks for
     * that, and no listeners are bound.
     */
    public AccountLicencePrivateView(Context context) {
        super(context, null);
    }

    public AccountLicencePrivateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_private_license_checkbox, this);
        agreeTextView = findViewById(R.id.account_agree_tv);
        agreeCheckBox = findViewById(R.id.account_agree_checkBox);
        agreeTextView.setOnClickListener(v -> {
            Intent intent = ToolBarActivity.newIntent(getContext(), WebFragment.class);
            intent.putExtras(WebFragment.createArguments("用户许可协议", AccountUrlProvider.getInstance().getAgreementUrl()));
            getContext().startActivity(intent);
            // Needs only pageName, unlike sendAgreement, which needs moduleName too.
            if (!TextUtils.isEmpty(pageName)) {
                AccountLogger.logClick(pageName, "protocol");
            }
        });
        bindCheckBoxListener();
    }

    public void setCheckBoxVisible(boolean visible) {
        if (agreeCheckBox != null) {
            agreeCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void bindCheckBoxListener() {
        agreeCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // CheckBox toggles before calling its click listener, so this is the state after
                // the tap.
                boolean expose = agreeCheckBox.isChecked();
                sendAgreement(expose);
            }
        });
    }


    /**
     * Forwards span clicks to the wrapped listener and draws the linked text without an underline.
     */
    class ClickListenerSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener clickListener;

        public ClickListenerSpan(View.OnClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onClick(View view) {
            clickListener.onClick(view);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }
}
