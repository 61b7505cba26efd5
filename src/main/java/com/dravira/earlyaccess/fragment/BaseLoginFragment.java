/*
 * Login-screen base that runs initViews then initData on lazy init and manages its own loading
 * dialog instead of the base class's. Its static helper turns the agreement sentence into a
 * TextView with two clickable spans, each calling a caller-supplied listener and then opening a
 * WebFragment inside ToolBarActivity with the agreement or privacy URL.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Activity;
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
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.module.user.account.AccountUrlProvider;
import com.dravira.earlyaccess.widget.LoadingDialog2;

public abstract class BaseLoginFragment extends BaseFragment {
	/**
	 * Separate from the base dialog field; the overrides below work only on this one.
	 */
	private LoadingDialog2 loadingDialog2;

	public static void setupAgreementText(TextView tv_agreement, View.OnClickListener agreementListener, View.OnClickListener privacyListener) {
		int highlightColor = tv_agreement.getContext().getApplicationContext().getResources().getColor(R.color.color_text_highlight);

		SpannableStringBuilder spannableString = new SpannableStringBuilder();
		spannableString.append("登录即表明同意 用户许可协议 和 隐私政策");

		// “用户许可协议”从第8个字符开始，“隐私政策”从第17个字符开始
		int existStartIndex = 8;
		// End of the sentence, 21 characters, where the privacy span stops.
		int endIndex = spannableString.length();

		// A zero highlight colour removes the tinted background a TextView draws while a link is
		// pressed.
		clearHighlight(tv_agreement);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				agreementListener.onClick(widget);
				// The caller's listener runs before the page opens, so it cannot cancel the
				// navigation.
				Intent intent = ToolBarActivity.newIntent(tv_agreement.getContext(), WebFragment.class);
				intent.putExtras(WebFragment.createArguments("用户许可协议", AccountUrlProvider.getInstance().getAgreementUrl()));
				tv_agreement.getContext().startActivity(intent);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				// super applies the default link colour and underline, which are then replaced
				// with the highlight colour and no underline.
				super.updateDrawState(ds);
				ds.setColor(highlightColor);
				ds.setUnderlineText(false);
			}
		}, existStartIndex, existStartIndex + 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				privacyListener.onClick(widget);
				Intent intent = ToolBarActivity.newIntent(tv_agreement.getContext(), WebFragment.class);
				intent.putExtras(WebFragment.createArguments("隐私政策", AccountUrlProvider.getInstance().getPrivacyUrl()));
				tv_agreement.getContext().startActivity(intent);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setColor(highlightColor);
				ds.setUnderlineText(false);
			}
		}, existStartIndex + 9, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
		tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
		tv_agreement.setText(spannableString);
	}

	private static void clearHighlight(View view) {
		if (view instanceof TextView) {
			((TextView) view).setHighlightColor(0);
		}
	}

	@Override
	public void dismissLoading() {
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.dismiss();
			loadingDialog2 = null;
		}
	}

	protected void finishActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	protected abstract void initData();

	protected abstract void initViews();

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		// Views are set up before data is requested, so initData can rely on them.
		super.onLazyInitView(savedInstanceState);
		initViews();
		initData();
	}

	public abstract void onDataChanged(Object o);

	@Override
	public void showLoading(String msg) {
		if (loadingDialog2 != null && loadingDialog2.isShowing()) {
			loadingDialog2.setMessage(msg);
		} else {
			loadingDialog2 = new LoadingDialog2(context);
			loadingDialog2.setMessage(msg);
			loadingDialog2.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
