/*
 * Binds GroupActHelper's container and arrow fields by id from a source view and routes arrow
 * clicks through a debouncing listener to GroupActHelper.onClick. unbind clears those fields and
 * the listener, and it may run only once.
 */
package com.dravira.earlyaccess.chat.kit.conversation.act;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GroupActHelper_ViewBinding implements Unbinder {
  private GroupActHelper helper;

  private View arrowView;

  @UiThread
  public GroupActHelper_ViewBinding(final GroupActHelper helper, View source) {
    this.helper = helper;

    // findRequiredViewAsType fails when the id is missing or the view has another type, so the
    // layout must contain all four views.
    helper.groupActRootContainer = Utils.findRequiredViewAsType(source, R.id.groupActRootContainer, "field 'groupActRootContainer'", FrameLayout.class);
    helper.groupActExpandContainer = Utils.findRequiredViewAsType(source, R.id.groupActExpandContainer, "field 'groupActExpandContainer'", FrameLayout.class);
    helper.groupActCollapseContainer = Utils.findRequiredViewAsType(source, R.id.groupActCollapseContainer, "field 'groupActCollapseContainer'", FrameLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.arrowIcon, "field 'arrowIcon' and method 'onClick'");
    helper.arrowIcon = Utils.castView(view, R.id.arrowIcon, "field 'arrowIcon'", ImageView.class);
    // Kept so that unbind can remove the click listener it set.
    arrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        helper.onClick(view);
      }
    });
  }

  /**
   * A second call finds helper null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupActHelper helper = this.helper;
    if (helper == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.helper = null;

    helper.groupActRootContainer = null;
    helper.groupActExpandContainer = null;
    helper.groupActCollapseContainer = null;
    helper.arrowIcon = null;

    arrowView.setOnClickListener(null);
    arrowView = null;
  }
}
