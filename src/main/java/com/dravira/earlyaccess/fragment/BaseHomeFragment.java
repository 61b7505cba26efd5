/*
 * Home-screen data fragment with an empty initViews and a selectedPosition field that starts at
 * -2.
 */
package com.dravira.earlyaccess.fragment;

import com.dravira.earlyaccess.fragment.viewmodel.BaseViewModel;

public abstract class BaseHomeFragment<VM extends BaseViewModel> extends BaseDataFragment<VM> {

	protected int selectedPosition = -2;

	@Override
	protected void initViews() {

	}
}
