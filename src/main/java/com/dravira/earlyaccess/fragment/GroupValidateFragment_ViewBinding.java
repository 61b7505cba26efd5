/*
 * Wires GroupValidateFragment to its layout. The constructor looks up the title and input text
 * views by id and stores them in the fragment. It also attaches a debounced click handler to the
 * join button that calls joinGroup. unbind undoes all of this and may run only once per binding.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class GroupValidateFragment_ViewBinding implements Unbinder {
  private GroupValidateFragment target;

  private View joinButtonView;

  @UiThread
  public GroupValidateFragment_ViewBinding(final GroupValidateFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.group_validation_titleTextView, "field 'mTitleTextView'", TextView.class);
    target.mInputTextView = Utils.findRequiredViewAsType(source, R.id.group_validation_inputTextView, "field 'mInputTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.group_validation_joinButton, "method 'joinGroup'");
    joinButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.joinGroup(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupValidateFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    // Clearing the listener below also drops the listener's hold on the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTextView = null;
    target.mInputTextView = null;

    joinButtonView.setOnClickListener(null);
    joinButtonView = null;
  }
}
