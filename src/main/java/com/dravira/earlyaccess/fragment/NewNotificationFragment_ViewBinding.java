/*
 * Binds NewNotificationFragment's three Switch fields and gives each switch, plus the guide row, a
 * debouncing click listener. All four listeners forward to the fragment's single onClick, which
 * branches on the view id. Each clickable view is kept in its own field so unbind can detach its
 * listener and release it. unbind also nulls the fragment's switch fields and may run only once; a
 * second call throws IllegalStateException.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class NewNotificationFragment_ViewBinding implements Unbinder {
  private NewNotificationFragment target;

  private View allowNotiBtnView;

  private View acceptMsgBtnView;

  private View acceptContentBtnView;

  private View courseLockGuideView;

  @UiThread
  public NewNotificationFragment_ViewBinding(final NewNotificationFragment target, View source) {
    this.target = target;

    View view;
    // The view is looked up once because it is both a field and a click source. castView then
    // casts it to Switch and reports the field name if the type is wrong.
    view = Utils.findRequiredView(source, R.id.allow_noti_btn, "field 'allow_noti_btn' and method 'onClick'");
    target.allow_noti_btn = Utils.castView(view, R.id.allow_noti_btn, "field 'allow_noti_btn'", Switch.class);
    allowNotiBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_msg_btn, "field 'accept_msg_btn' and method 'onClick'");
    target.accept_msg_btn = Utils.castView(view, R.id.accept_msg_btn, "field 'accept_msg_btn'", Switch.class);
    acceptMsgBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_content_btn, "field 'accept_content_btn' and method 'onClick'");
    target.accept_content_btn = Utils.castView(view, R.id.accept_content_btn, "field 'accept_content_btn'", Switch.class);
    acceptContentBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The guide row is only a click source, so no fragment field is set for it.
    view = Utils.findRequiredView(source, R.id.course_lock_guide, "method 'onClick'");
    courseLockGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewNotificationFragment target = this.target;
    // Clearing target before the fields makes a repeated unbind fail here instead of running the
    // cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allow_noti_btn = null;
    target.accept_msg_btn = null;
    target.accept_content_btn = null;

    // Removing each listener drops the anonymous listener's reference to the fragment before the
    // view reference is released.
    allowNotiBtnView.setOnClickListener(null);
    allowNotiBtnView = null;
    acceptMsgBtnView.setOnClickListener(null);
    acceptMsgBtnView = null;
    acceptContentBtnView.setOnClickListener(null);
    acceptContentBtnView = null;
    courseLockGuideView.setOnClickListener(null);
    courseLockGuideView = null;
  }
}
