/*
 * Fragment base that registers with the default EventBus for its whole life and finishes its host
 * activity whenever a UserStateEvent is posted.
 */
package com.dravira.earlyaccess.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.module.user.event.UserStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseLoginStateFragment extends BaseFragment {
	protected void finishActivity() {
		// Assumes the host is a BaseActivity; otherwise getBaseActivity returns null.
		getBaseActivity().finish();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so events are received even while
		// the fragment is not visible.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(UserStateEvent event) {
		finishActivity();
	}
}
