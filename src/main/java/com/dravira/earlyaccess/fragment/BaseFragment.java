/*
 * Base for all fragments here: it inflates a shell layout holding a loading view and a content
 * view, then lets subclasses bind into it. Only one of the two is shown at a time; showState and
 * showContentView switch between them, while showLoading and dismissLoading manage a separate
 * modal dialog. It also keeps the host activity and context from onAttach and an RxJava
 * CompositeDisposable that is disposed in onDestroy.
 */
package com.dravira.earlyaccess.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.util.ResourceReleaser;
import com.dravira.earlyaccess.widget.LoadingDialog2;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public abstract class BaseFragment extends SupportFragment implements IntentExtraKeys {

	/**
	 * Runtime class name, so subclasses get their own simple name.
	 */
	protected final String className = getClass().getSimpleName();
	private LoadingDialog2 loadingDialog;
	protected boolean userVisible = true;
	private long attachTime = 0L;
	protected BaseActivity activity;
	protected Context context;
	/**
	 * Subscriptions added through addDisposable are all cancelled together in onDestroy.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	protected View loadingView;
	private View contentView;

	/**
	 * 当前的 Activity 是否是Top
	 */
	protected boolean isTopActivity() {
		if (getActivity() == null) {
			return false;
		}

		String activityName = TalkApp.getInstance().getTopAliveActivityName();

		// Substring match, so any top activity name containing this activity's simple name also
		// counts.
		return activityName.contains(getActivity().getClass().getSimpleName());
	}

	public void dismissLoading() {
		// The dialog is released after dismissal so the next showLoading creates a fresh one.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	protected BaseActivity getBaseActivity() {
		return activity;
	}

	protected void showContentView() {
		// Already showing content is a no-op, so repeated calls do not touch the loading view.
		if (contentView.getVisibility() == View.VISIBLE) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	protected void showState(LoadingBean loadingBean) {
		// The first call only switches views; the message is written only when the loading view is
		// already visible, and only if it has more than one character.
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else {
			TextView tvMsg = loadingView.findViewById(R.id.tv_msg);
			if (loadingBean.getMessage() != null && loadingBean.getMessage().length() > 1) {
				tvMsg.setText(loadingBean.getMessage());
			}
		}

	}

	public void showLoading(String msg) {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setMessage(msg);
		} else {
			// Uses the context stored in onAttach, so it must not be called before the fragment is
			// attached.
			loadingDialog = new LoadingDialog2(context);
			loadingDialog.setMessage(msg);
			loadingDialog.show();
		}
	}

	@CallSuper
	protected void bindViews(View view) {
		ButterKnife.bind(this, view);
	}

	@Override
	public void onAttach(Activity activity) {
		attachTime = System.currentTimeMillis();
		super.onAttach(activity);
		if (activity instanceof BaseActivity) {
			this.activity = (BaseActivity) activity;
		}
		// Stored even when the host is not a BaseActivity, in which case activity stays null.
		this.context = activity;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Both stubs are inflated before bindViews so ButterKnife can find ids in either layout;
		// content starts hidden until showContentView is called.
		View view = inflater.inflate(R.layout.fragment_base, container, false);
		if (isTransparentBackground()) {
			view.setBackgroundColor(Color.TRANSPARENT);
		}
		ViewStub loadingStub = view.findViewById(R.id.loadingViewStub);
		ViewStub contentStub = view.findViewById(R.id.contentViewStub);
		loadingStub.setLayoutResource(getLoadingLayoutId());
		loadingView = loadingStub.inflate();
		contentStub.setLayoutResource(getContentLayoutId());
		contentView = contentStub.inflate();
		contentView.setVisibility(View.GONE);
		bindViews(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ResourceReleaser.release();
		disposables.dispose();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Mirrors the pager-supplied hint for subclasses to read.
		userVisible = isVisibleToUser;
	}

	public void handleIntent(Intent intent) {

	}

	@Override
	/**
	 * 默认使用水平切换动画
	 */
	protected FragmentAnimator onCreateFragmentAnimator() {
		return new DefaultHorizontalAnimator();
	}

	protected abstract int getContentLayoutId();

	protected int getLoadingLayoutId() {
		return R.layout.loading_view;
	}

	protected boolean isTransparentBackground() {
		return false;
	}

	protected void addDisposable(Disposable disposable) {
		disposables.add(disposable);
	}
}
