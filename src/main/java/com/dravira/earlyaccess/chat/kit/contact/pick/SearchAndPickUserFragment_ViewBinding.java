/*
 * Binds the search-and-pick fragment's views by looking up the user list and the tip text in the
 * source view, and sends tip clicks to onTipTextViewClick. unbind reverses this; it may run only
 * once.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class SearchAndPickUserFragment_ViewBinding implements Unbinder {
  private SearchAndPickUserFragment target;

  private View viewTipTextView;

  @UiThread
  public SearchAndPickUserFragment_ViewBinding(final SearchAndPickUserFragment target,
      View source) {
    this.target = target;

    target.contactRecyclerView = Utils.findRequiredViewAsType(source, R.id.usersRecyclerView, "field 'contactRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tipTextView, "field 'tipTextView' and method 'onTipTextViewClick'");
    target.tipTextView = Utils.castView(view, R.id.tipTextView, "field 'tipTextView'", TextView.class);
    // Kept so unbind can detach the click listener after the fragment's field is cleared.
    viewTipTextView = view;
    // Butter Knife's debouncing listener ignores a click that arrives while an earlier one is
    // still pending.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipTextViewClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAndPickUserFragment target = this.target;
    // A second unbind throws, because the target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactRecyclerView = null;
    target.tipTextView = null;

    viewTipTextView.setOnClickListener(null);
    viewTipTextView = null;
  }
}
