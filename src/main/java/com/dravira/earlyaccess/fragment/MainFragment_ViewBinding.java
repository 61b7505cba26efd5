/*
 * Connects a MainFragment to views inside a given root view. The constructor looks up three
 * required views by id, checks their types and assigns them to the fragment's fields. unbind
 * releases them again.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    target.mVSTip = Utils.findRequiredViewAsType(source, R.id.vs_tip, "field 'mVSTip'", ViewStub.class);
    target.layout_container = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layout_container'", FrameLayout.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'indicator'", MagicIndicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // Only one unbind is allowed: the first call nulls target, so a second call throws instead of
    // clearing fields on a fragment it no longer holds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVSTip = null;
    target.layout_container = null;
    target.indicator = null;
  }
}
