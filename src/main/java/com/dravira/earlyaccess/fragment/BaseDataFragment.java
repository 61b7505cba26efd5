/*
 * Adds an optional error view that appears when the view model posts a message and, when tapped,
 * hides itself and reloads through initData.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;
import com.dravira.earlyaccess.view.DefaultErrorView;

public abstract class BaseDataFragment<VM extends BaseViewModel> extends BaseViewModelFragment<VM> {
	protected DefaultErrorView errorView;

	@Override
	protected void onDataChanged(Object data) {
		// Any message, whatever its value, shows the error view if the layout contains one.
		if (errorView != null){
			errorView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void bindViews(View view) {
		super.bindViews(view);
		showContentView();
		errorView =  view.findViewById(R.id.error_view);
		if (errorView != null) {
			// Retry path: hide first, then rerun the subclass's data load.
			errorView.setOnClickListener(v -> {
				errorView.setVisibility(View.GONE);
				initData();
			});
		}
	}
}
