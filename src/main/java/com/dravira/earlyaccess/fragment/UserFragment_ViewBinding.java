/*
 * Connects a UserFragment to the views of its inflated layout, and later undoes that connection.
 * The constructor looks up each view by resource id under the given root. It stores some of them
 * in the fragment's fields and attaches a debouncing click listener that forwards taps to the
 * fragment's onClick or openMock. Each view that gets a listener is also kept in a private field
 * here, so unbind can detach it. unbind is meant to run once after construction, and it clears
 * both sets of references.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind reads it as the flag that tells whether
   * the bindings are still live.
   */
  private UserFragment target;

  /**
   * This and the other View fields exist only so unbind can remove the listeners; several of these
   * views have no field in the fragment at all.
   */
  private View testEntryButtonView;

  private View mockDisguiserView;

  private View shareLayoutView;

  private View settingButtonView;

  private View myDownLayoutView;

  private View myGameView;

  private View myBetaTaskView;

  private View userInfoView;

  private View myFeedbackLayoutView;

  private View completeUserInfoButtonView;

  private View closeCompleteUserInfoHintButtonView;

  /**
   * Precondition: source must contain every id looked up below. The findRequired helpers throw
   * when an id is absent, and the quoted string names the field or method that needed it in the
   * error message.
   */
  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;
    // The typed lookup also checks the view's class, so a layout that puts a different widget
    // under this id fails here rather than at first use.
    target.mAvatarImageView = Utils.findRequiredViewAsType(source, R.id.user_avaterImage, "field 'mAvatarImageView'", ImageView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.user_nameTextView, "field 'mNameTextView'", TextView.class);
    target.mGameTimeTextView = Utils.findRequiredViewAsType(source, R.id.user_game_time, "field 'mGameTimeTextView'", TextView.class);
    target.mCompleteUserInfoLayout = Utils.findRequiredView(source, R.id.user_completeUserInfoLayout, "field 'mCompleteUserInfoLayout'");
    // One lookup serves both a fragment field and a click handler, which is why the description
    // mentions both.
    View view = Utils.findRequiredView(source, R.id.user_testEntryButton, "field 'mTestEntryButton' and method 'onClick'");
    target.mTestEntryButton = view;
    this.testEntryButtonView = view;
    // The debouncing listener suppresses a repeat click that arrives before the previous one is
    // processed, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            // All onClick bindings pass the clicked view so the fragment can tell them apart,
            // since many views share this single handler.
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.mock_disguiser, "field 'mMockDisguiser' and method 'openMock'");
    target.mMockDisguiser = view;
    this.mockDisguiserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            // openMock takes no view argument; only this view triggers it.
            target.openMock();
          }
        });
    target.mMyTaskDot = Utils.findRequiredView(source, R.id.iv_my_task_dot, "field 'mMyTaskDot'");
    target.mGameDot = Utils.findRequiredView(source, R.id.iv_my_game_dot, "field 'mGameDot'");
    target.mTvMyGame = Utils.findRequiredViewAsType(source, R.id.tv_my_game, "field 'mTvMyGame'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_share_layout, "field 'shareLayout' and method 'onClick'");
    // The cast is done apart from the lookup because the listener and unbind use the plain View,
    // while the fragment needs a LinearLayout.
    target.shareLayout = Utils.castView(view, R.id.user_share_layout, "field 'shareLayout'", LinearLayout.class);
    this.shareLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    // From here on the views receive only listeners, and the fragment keeps no reference to them.
    view = Utils.findRequiredView(source, R.id.user_settingButton, "method 'onClick'");
    this.settingButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.user_myDownLayout, "method 'onClick'");
    this.myDownLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.user_myGame, "method 'onClick'");
    this.myGameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.user_myBetaTask, "method 'onClick'");
    this.myBetaTaskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.user_userInfo, "method 'onClick'");
    this.userInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.user_myFeedbackLayout, "method 'onClick'");
    this.myFeedbackLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.user_completeUserInfoButton, "method 'onClick'");
    this.completeUserInfoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
    // This reassigns the source parameter, so after this line it no longer points at the root; any
    // lookup added later must come before it.
    source = Utils.findRequiredView(source, R.id.user_closeCompleteUserInfoHintButton, "method 'onClick'");
    this.closeCompleteUserInfoHintButtonView = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onClick(v);
          }
        });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared before anything else, so a second call finds null and throws instead of
    // touching already-cleared fields.
    UserFragment userFragment = this.target;
    if (userFragment != null) {
      this.target = null;
      userFragment.mAvatarImageView = null;
      userFragment.mNameTextView = null;
      userFragment.mGameTimeTextView = null;
      userFragment.mCompleteUserInfoLayout = null;
      userFragment.mTestEntryButton = null;
      userFragment.mMockDisguiser = null;
      userFragment.mMyTaskDot = null;
      userFragment.mGameDot = null;
      userFragment.mTvMyGame = null;
      userFragment.shareLayout = null;
      // Removing each listener releases the anonymous classes that capture target, so the views no
      // longer keep the fragment reachable.
      this.testEntryButtonView.setOnClickListener(null);
      this.testEntryButtonView = null;
      this.mockDisguiserView.setOnClickListener(null);
      this.mockDisguiserView = null;
      this.shareLayoutView.setOnClickListener(null);
      this.shareLayoutView = null;
      this.settingButtonView.setOnClickListener(null);
      this.settingButtonView = null;
      this.myDownLayoutView.setOnClickListener(null);
      this.myDownLayoutView = null;
      this.myGameView.setOnClickListener(null);
      this.myGameView = null;
      this.myBetaTaskView.setOnClickListener(null);
      this.myBetaTaskView = null;
      this.userInfoView.setOnClickListener(null);
      this.userInfoView = null;
      this.myFeedbackLayoutView.setOnClickListener(null);
      this.myFeedbackLayoutView = null;
      this.completeUserInfoButtonView.setOnClickListener(null);
      this.completeUserInfoButtonView = null;
      this.closeCompleteUserInfoHintButtonView.setOnClickListener(null);
      this.closeCompleteUserInfoHintButtonView = null;
      return;
    } 
    // Reached when unbind runs after a previous successful unbind.
    throw new IllegalStateException("Bindings already cleared.");
  }
}
