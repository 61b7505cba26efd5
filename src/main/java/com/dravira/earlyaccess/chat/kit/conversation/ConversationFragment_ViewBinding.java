/*
 * Binds a conversation fragment to the views in its inflated layout and undoes that binding
 * afterwards. The constructor looks up each view by resource id in the source view, assigns it to
 * the fragment's fields, and attaches touch or click listeners that forward to the fragment's
 * handler methods. The views carrying listeners are also kept in this object's own fields so that
 * unbind can later detach those listeners and clear every fragment field it set. The constructor
 * must run before unbind, and unbind may run only once.
 */
package com.dravira.earlyaccess.chat.kit.conversation;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.widget.InputAwareLayout;

public class ConversationFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which also marks the binding as already cleared.
   */
  private ConversationFragment target;

  /**
   * Views that received a listener are kept here because unbind must detach the listener from the
   * exact same view instance; for the add-friend and content views these are the only references
   * to them.
   */
  private View recyclerViewTouchTarget;

  private View newMessageTarget;

  private View welfareTarget;

  private View shieldTarget;

  private View unreadAnchorTarget;

  private View atMeAnchorTarget;

  private View atAllAnchorTarget;

  private View addFriendTarget;

  private View contentLayoutTarget;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
public ConversationFragment_ViewBinding(final ConversationFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds and casts, so a layout where this id holds a different
    // view class fails here instead of at first use.
    target.rootLinearLayout = Utils.findRequiredViewAsType(source, R.id.rootLinearLayout, "field 'rootLinearLayout'", InputAwareLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The view is looked up once and reused both for the typed field and for the listener, so the
    // field and the listener's view are the same object.
    view = Utils.findRequiredView(source, R.id.msgRecyclerView, "field 'recyclerView' and method 'onTouch'");
    target.recyclerView = Utils.castView(view, R.id.msgRecyclerView, "field 'recyclerView'", RecyclerView.class);
    recyclerViewTouchTarget = view;
    // The boolean from the fragment's onTouch is returned to the framework, so the fragment
    // decides whether the event is consumed or still reaches the list's own scrolling.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    target.inputPanel = Utils.findRequiredViewAsType(source, R.id.inputPanelFrameLayout, "field 'inputPanel'", ConversationInputPanel.class);
    target.multiMessageActionContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.multiMessageActionContainerLinearLayout, "field 'multiMessageActionContainerLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.newMessageView, "field 'newMessageView' and method 'locateNewMessage'");
    target.newMessageView = Utils.castView(view, R.id.newMessageView, "field 'newMessageView'", TextView.class);
    newMessageTarget = view;
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled after the
    // previous one, so a quick double tap triggers locateNewMessage only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.locateNewMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.welfareView, "field 'welfareView' and method 'sidebarsAnchorView'");
    target.welfareView = Utils.castView(view, R.id.welfareView, "field 'welfareView'", ImageView.class);
    welfareTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sidebarsAnchorView();
      }
    });
    // No type argument is given, so these three fields receive plain View instances without a
    // cast.
    target.welfareContainer = Utils.findRequiredView(source, R.id.welfareContainer, "field 'welfareContainer'");
    target.sessionContainer = Utils.findRequiredView(source, R.id.sessionContainer, "field 'sessionContainer'");
    target.sessionLine = Utils.findRequiredView(source, R.id.sessionLine, "field 'sessionLine'");
    view = Utils.findRequiredView(source, R.id.conversation_shield, "field 'tvShield' and method 'onShield'");
    target.tvShield = Utils.castView(view, R.id.conversation_shield, "field 'tvShield'", TextView.class);
    shieldTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShield(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.unreadAnchorView, "field 'unreadAnchorView' and method 'locateUnreadMessage'");
    target.unreadAnchorView = Utils.castView(view, R.id.unreadAnchorView, "field 'unreadAnchorView'", TextView.class);
    unreadAnchorTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.locateUnreadMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.atMeAnchorView, "field 'atMeAnchorView' and method 'locateAtMeMessage'");
    target.atMeAnchorView = Utils.castView(view, R.id.atMeAnchorView, "field 'atMeAnchorView'", TextView.class);
    atMeAnchorTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.locateAtMeMessage();
      }
    });
    view = Utils.findRequiredView(source, R.id.atAllAnchorView, "field 'atAllAnchorView' and method 'locateAtAllMessage'");
    target.atAllAnchorView = Utils.castView(view, R.id.atAllAnchorView, "field 'atAllAnchorView'", TextView.class);
    atAllAnchorTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.locateAtAllMessage();
      }
    });
    target.mPbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'mPbLoading'", ProgressBar.class);
    // This view gets a handler but no fragment field, so the fragment can react to its clicks
    // without holding a reference to it.
    view = Utils.findRequiredView(source, R.id.conversation_add_friend, "method 'onAddFriend'");
    addFriendTarget = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddFriend(v);
      }
    });
    // The content layout sends touches to the same onTouch method as the message list, so the
    // handler receives both views and must tell them apart by its v argument when needed.
    view = Utils.findRequiredView(source, R.id.contentLayout, "method 'onTouch'");
    contentLayoutTarget = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationFragment target = this.target;
    // Reading target into a local and checking it first means a second call fails at once instead
    // of hitting null listener views further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the fragment from keeping its destroyed views alive; the
    // fragment must not touch them after unbind.
    target.rootLinearLayout = null;
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.inputPanel = null;
    target.multiMessageActionContainerLinearLayout = null;
    target.newMessageView = null;
    target.welfareView = null;
    target.welfareContainer = null;
    target.sessionContainer = null;
    target.sessionLine = null;
    target.tvShield = null;
    target.unreadAnchorView = null;
    target.atMeAnchorView = null;
    target.atAllAnchorView = null;
    target.mPbLoading = null;

    // Every listener captures the fragment, so it is removed before the view reference is dropped;
    // otherwise a view that outlives this binding would keep the fragment reachable.
    recyclerViewTouchTarget.setOnTouchListener(null);
    recyclerViewTouchTarget = null;
    newMessageTarget.setOnClickListener(null);
    newMessageTarget = null;
    welfareTarget.setOnClickListener(null);
    welfareTarget = null;
    shieldTarget.setOnClickListener(null);
    shieldTarget = null;
    unreadAnchorTarget.setOnClickListener(null);
    unreadAnchorTarget = null;
    atMeAnchorTarget.setOnClickListener(null);
    atMeAnchorTarget = null;
    atAllAnchorTarget.setOnClickListener(null);
    atAllAnchorTarget = null;
    addFriendTarget.setOnClickListener(null);
    addFriendTarget = null;
    contentLayoutTarget.setOnTouchListener(null);
    contentLayoutTarget = null;
  }
}
