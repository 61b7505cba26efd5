/*
 * Binds ForwardFragment's recycler view, count text and confirm button from the root view, and
 * routes confirm clicks to confirmForward. unbind reverses each step.
 */
package com.dravira.earlyaccess.chat.kit.conversation.forward;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ForwardFragment_ViewBinding implements Unbinder {
  private ForwardFragment target;

  private View sureView;

  @UiThread
  public ForwardFragment_ViewBinding(ForwardFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.selectCountTv = Utils.findRequiredViewAsType(source, R.id.selectCountTv, "field 'selectCountTv'", TextView.class);
    // Throws if the id is missing. The message names both the field and the method, because this
    // one view serves both.
    View view = Utils.findRequiredView(source, R.id.sureTv, "field 'sureTv' and method 'confirmForward'");
    target.sureTv = Utils.castView(view, R.id.sureTv, "field 'sureTv'", TextView.class);
    sureView = view;
    // DebouncingOnClickListener collapses rapid repeated clicks, so a quick double tap does not
    // call confirmForward twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmForward();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ForwardFragment target = this.target;
    // target is set to null on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.selectCountTv = null;
    target.sureTv = null;

    // Removing the click listener drops the button's reference to the fragment.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
