/*
 * Binds the emoticon panel's view pager and tab layout from a root view into an EmoticonHelper's
 * fields, and clears them again on unbind.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.widget.ViewPagerFixed;

public class EmoticonHelper_ViewBinding implements Unbinder {
  /**
   * Held until unbind. It is null afterwards, which marks the bindings as cleared, so a second
   * unbind throws.
   */
  private EmoticonHelper target;

  @UiThread
  public EmoticonHelper_ViewBinding(EmoticonHelper target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of another type fails here rather than
    // later.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.emoticonViewPager, "field 'mViewPager'", ViewPagerFixed.class);
    target.mEmoticonTabLayout = Utils.findRequiredViewAsType(source, R.id.emoticonTabLayout, "field 'mEmoticonTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmoticonHelper target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mEmoticonTabLayout = null;
  }
}
