/*
 * Binds ToolBarActivity's toolbar and more-menu views by id, failing if either is missing from the
 * layout, and clears both fields on unbind.
 */
package com.dravira.earlyaccess.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ToolBarActivity_ViewBinding implements Unbinder {
  private ToolBarActivity target;

  @UiThread
  public ToolBarActivity_ViewBinding(ToolBarActivity target) {
    // The activity form searches the whole window decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToolBarActivity_ViewBinding(ToolBarActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.content_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mMenuMore = Utils.findRequiredView(source, R.id.menu_more, "field 'mMenuMore'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolBarActivity target = this.target;
    // Target is nulled on the first unbind, so a second call throws instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mMenuMore = null;
  }
}
