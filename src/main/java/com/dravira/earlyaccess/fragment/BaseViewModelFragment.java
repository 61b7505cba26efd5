/*
 * View model fragment base: the subclass creates the view model, which is observed in onCreate
 * before the base setup runs. Loading events switch between the dialog and the in-page loading
 * state, and message events go to onDataChanged. On lazy init, initViews runs before initData.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.dravira.earlyaccess.fragment.bean.LoadingBean;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;

public abstract class BaseViewModelFragment<VM extends BaseViewModel> extends BaseFragment {

	protected VM viewModel;

	protected abstract VM createViewModel();

	private void observeViewModel() {
		if (viewModel == null) return;
		// Observed with this fragment as lifecycle owner, so updates stop when it is destroyed.
		viewModel.observeLoading(this, new Observer<LoadingBean>() {
			@Override
			public void onChanged(LoadingBean loadingBean) {
				// 类型1为弹窗加载，其余为页面内加载状态
				if (loadingBean.getLoadType() == 1) {
					// isShown decides between showing and hiding for either kind of loading.
					if (loadingBean.isShown()) {
						showLoading(loadingBean.getMessage());
					} else {
						dismissLoading();
					}
				} else {
					if (loadingBean.isShown()) {
						showState(loadingBean);
					} else {
						showContentView();
					}
				}
			}
		});

		viewModel.observeMessage(this, new Observer<Object>() {
			@Override
			public void onChanged(Object data) {
				// Every message is passed through unfiltered; subclasses decide what it means.
				BaseViewModelFragment.this.onDataChanged(data);
			}
		});
	}

	@Override
	public void onLazyInitView(@Nullable Bundle savedInstanceState) {
		super.onLazyInitView(savedInstanceState);
		initViews();
		initData();
	}

	protected abstract void initData();

	protected abstract void initViews();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// Created before super.onCreate, so the view model and its observers exist before any
		// subclass code that runs after this call.
		viewModel = createViewModel();
		observeViewModel();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	protected abstract void onDataChanged(Object data);
}
