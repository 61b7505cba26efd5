/*
 * Links a CloudGameContainerViewHolder's title and nested-list fields to views in its item layout,
 * and unbind clears them again. Each lookup checks both that the view exists and that it has the
 * expected class. A missing id or a view of the wrong type fails at bind time with a message
 * naming the field.
 */
package com.dravira.earlyaccess.chat.kit.conversationlist.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class CloudGameContainerViewHolder_ViewBinding implements Unbinder {
  private CloudGameContainerViewHolder target;

  @UiThread
  public CloudGameContainerViewHolder_ViewBinding(CloudGameContainerViewHolder target,
      View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudGameContainerViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Setting target to null before clearing the fields makes a second unbind throw instead of
    // running again.
    this.target = null;

    target.mTextView = null;
    target.mRecyclerView = null;
  }
}
