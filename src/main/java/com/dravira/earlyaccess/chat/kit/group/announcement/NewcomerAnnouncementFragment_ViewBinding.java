/*
 * Binds the fragment's three text views and two buttons from the inflated layout and routes both
 * button clicks to the fragment's onClick, which tells them apart by view id. unbind clears the
 * fragment's view fields and removes the button listeners; it may run only once.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class NewcomerAnnouncementFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind and serves as the guard against a second unbind.
   */
  private NewcomerAnnouncementFragment target;

  private View addButtonView;

  private View closeButtonView;

  @UiThread
  public NewcomerAnnouncementFragment_ViewBinding(final NewcomerAnnouncementFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", HtmlTextView.class);
    view = Utils.findRequiredView(source, R.id.newcomer_addButton, "method 'onClick'");
    addButtonView = view;
    // Debouncing ignores taps that arrive right after one already handled, so a double tap calls
    // onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.newcomer_closeButton, "method 'onClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewcomerAnnouncementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTime = null;
    target.mTvTitle = null;
    target.mTvContent = null;

    // The listeners are removed so the buttons no longer reference the fragment.
    addButtonView.setOnClickListener(null);
    addButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
