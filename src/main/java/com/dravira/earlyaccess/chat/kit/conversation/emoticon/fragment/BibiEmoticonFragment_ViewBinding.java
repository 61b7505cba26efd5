/*
 * Connects BibiEmoticonFragment to its inflated layout. The constructor finds the recycler view
 * and the delete button, both of which must be present, and sends clicks on the button to
 * onDeleteBtn(). unbind() undoes this and may run only once; a second call throws
 * IllegalStateException.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class BibiEmoticonFragment_ViewBinding implements Unbinder {
  private BibiEmoticonFragment target;

  /**
   * Kept so that unbind() can remove the click listener it set on this view.
   */
  private View view2131296524;

  @UiThread
  public BibiEmoticonFragment_ViewBinding(final BibiEmoticonFragment target, View source) {
    this.target = target;

    View view;
    target.emoticonList = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'emoticonList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.deleteBtn, "method 'onDeleteBtn'");
    view2131296524 = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so rapid taps do
    // not each call onDeleteBtn().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BibiEmoticonFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, which is what makes a repeated unbind() fail.
    this.target = null;

    target.emoticonList = null;

    view2131296524.setOnClickListener(null);
    view2131296524 = null;
  }
}
