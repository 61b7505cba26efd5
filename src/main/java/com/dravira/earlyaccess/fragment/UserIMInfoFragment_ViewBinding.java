/*
 * Connects a UserIMInfoFragment to its inflated layout. The constructor looks up each required
 * view under source by resource id, casts it where the field needs a specific class, and stores it
 * on the target. It also routes six debounced click listeners to target.onClick and one long-click
 * listener to target.onLongClick. Views that carry a listener are also kept in private fields so
 * unbind can detach them later. Construction runs on the UI thread before the fragment reads these
 * fields, and unbind runs once afterwards, nulling every field it set and clearing every listener.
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

/**
 * Holds the target and the listener-bearing views from construction until unbind; implementing
 * Unbinder lets a caller release all of them through one call.
 */
public class UserIMInfoFragment_ViewBinding implements Unbinder {
  /**
   * source is the root of the fragment's layout. Every lookup below is required, so a missing id
   * or a view of the wrong class makes Utils throw at once, with the quoted description (for
   * example "field 'nickInfo'") in the message, rather than leaving a null field.
   */
  @UiThread
  public UserIMInfoFragment_ViewBinding(UserIMInfoFragment target, View source) {

    // Stored so unbind can reach the fragment, and so a repeated unbind can be caught by the null
    // check there.
    this.target = target;

    View view;
    // Looked up once as a plain View and cast separately, because the same instance fills the
    // ImageView field and also receives the click listener.
    view = Utils.findRequiredView(source, R.id.userGridView, "field 'userIcon' and method 'onClick'");
    target.userIcon = Utils.castView(view, R.id.userGridView, "field 'userIcon'", ImageView.class);
    // Kept so unbind can remove the listener, since unbind nulls target.userIcon before it clears
    // listeners and this is then the only reference left.
    userIconView = view;
    // DebouncingOnClickListener drops further clicks until the main thread runs a posted
    // re-enable, so a double tap reaches target.onClick once; the flag it checks is shared by all
    // such listeners.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is passed through unchanged, and all six click bindings end in this
        // same method, so the fragment's onClick must tell sources apart by id.
        target.onClick(v);
      }
    });

    target.nickInfo = Utils.findRequiredViewAsType(source, R.id.nick_info, "field 'nickInfo'", TextView.class);
    // bi_id gets only a long-click binding and no click binding.
    view = Utils.findRequiredView(source, R.id.bi_id, "field 'bibiID' and method 'onLongClick'");
    target.bibiID = Utils.castView(view, R.id.bi_id, "field 'bibiID'", TextView.class);
    bibiIdView = view;
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        target.onLongClick(v);
        // Returning true marks the long press as consumed, so Android does not also deliver a
        // click to this view when the finger lifts.
        return true;
      }
    });

    target.birthdayText = Utils.findRequiredViewAsType(source, R.id.user_info_birthdayText, "field 'birthdayText'", TextView.class);
    target.gameTimeText = Utils.findRequiredViewAsType(source, R.id.user_info_gameTime, "field 'gameTimeText'", TextView.class);
    target.groupTimeText = Utils.findRequiredViewAsType(source, R.id.group_game_time, "field 'groupTimeText'", TextView.class);
    // gameTimeLayout takes the looked-up view with no cast, so the fragment field's declared type
    // is View; groupTimeLayout below is bound the same way.
    view = Utils.findRequiredView(source, R.id.im_user_info_gameTime, "field 'gameTimeLayout' and method 'onClick'");
    target.gameTimeLayout = view;
    gameTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    target.signatureLayout = Utils.findRequiredView(source, R.id.im_user_info_signature, "field 'signatureLayout'");
    view = Utils.findRequiredView(source, R.id.group_game_time_layout, "field 'groupTimeLayout' and method 'onClick'");
    target.groupTimeLayout = view;
    groupTimeLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The divider lines are bound as plain Views with no listener, so unbind only nulls their
    // fields.
    target.gameTimeLine = Utils.findRequiredView(source, R.id.line_gameTime, "field 'gameTimeLine'");
    target.signatureLine = Utils.findRequiredView(source, R.id.line_signature, "field 'signatureLine'");
    target.sourceLine = Utils.findRequiredView(source, R.id.line_source, "field 'sourceLine'");
    target.birthdayLine = Utils.findRequiredView(source, R.id.line_birthday, "field 'birthdayLine'");
    target.regionLine = Utils.findRequiredView(source, R.id.line_region, "field 'regionLine'");
    target.groupTimeLine = Utils.findRequiredView(source, R.id.lineGroupTime, "field 'groupTimeLine'");
    target.areaText = Utils.findRequiredViewAsType(source, R.id.user_info_areaText, "field 'areaText'", TextView.class);
    target.signatureText = Utils.findRequiredViewAsType(source, R.id.user_info_signatureText, "field 'signatureText'", TextView.class);
    target.joinGroupData = Utils.findRequiredViewAsType(source, R.id.join_group_data, "field 'joinGroupData'", TextView.class);
    target.groupNick = Utils.findRequiredViewAsType(source, R.id.group_nick_id, "field 'groupNick'", TextView.class);
    target.groupMemberLevel = Utils.findRequiredViewAsType(source, R.id.group_member_level_id, "field 'groupMemberLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_sendButton, "field 'sendButton' and method 'onClick'");
    target.sendButton = Utils.castView(view, R.id.message_sendButton, "field 'sendButton'", TextView.class);
    sendButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    view = Utils.findRequiredView(source, R.id.be_my_friend, "field 'beMyFriend' and method 'onClick'");
    target.beMyFriend = Utils.castView(view, R.id.be_my_friend, "field 'beMyFriend'", TextView.class);
    beMyFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    target.customTitlTv = Utils.findRequiredViewAsType(source, R.id.group_member_custom_title_tv, "field 'customTitlTv'", TextView.class);
    target.conversationSource = Utils.findRequiredViewAsType(source, R.id.conversation_source, "field 'conversationSource'", TextView.class);
    target.genderImg = Utils.findRequiredViewAsType(source, R.id.gender_img, "field 'genderImg'", ImageView.class);
    // findRequiredViewAsType does the lookup and the cast in one step; it is used wherever the
    // view needs no listener and so no saved reference.
    target.groupInfoLayout = Utils.findRequiredViewAsType(source, R.id.group_info_layout, "field 'groupInfoLayout'", LinearLayout.class);
    target.birthdayLayout = Utils.findRequiredViewAsType(source, R.id.im_user_info_birthday, "field 'birthdayLayout'", LinearLayout.class);
    target.reginonLayout = Utils.findRequiredViewAsType(source, R.id.im_user_info_region, "field 'reginonLayout'", LinearLayout.class);
    target.groupNickLayout = Utils.findRequiredViewAsType(source, R.id.group_nick_layout, "field 'groupNickLayout'", LinearLayout.class);
    target.memberLevelLayout = Utils.findRequiredViewAsType(source, R.id.group_member_level_layout, "field 'memberLevelLayout'", LinearLayout.class);
    target.groupNickLayoutLine = Utils.findRequiredView(source, R.id.group_nick_layout_line, "field 'groupNickLayoutLine'");
    target.memberLevelLayoutLine = Utils.findRequiredView(source, R.id.group_member_level_layout_line, "field 'memberLevelLayoutLine'");
    target.officiallLayoutLine = Utils.findRequiredView(source, R.id.line_official_layout, "field 'officiallLayoutLine'");
    target.customTitleLayout = Utils.findRequiredViewAsType(source, R.id.group_member_custom_title, "field 'customTitleLayout'", LinearLayout.class);
    target.customTitleLayoutLine = Utils.findRequiredView(source, R.id.group_member_custom_titlet_line, "field 'customTitleLayoutLine'");
    target.sourceLayout = Utils.findRequiredViewAsType(source, R.id.user_source, "field 'sourceLayout'", LinearLayout.class);
    target.user_official_layout = Utils.findRequiredViewAsType(source, R.id.im_user_official_layout, "field 'user_official_layout'", LinearLayout.class);
    target.officialImgProfile = Utils.findRequiredViewAsType(source, R.id.im_user_official_img_profile, "field 'officialImgProfile'", ImageView.class);
    target.userOfficialImg = Utils.findRequiredViewAsType(source, R.id.im_user_official_img, "field 'userOfficialImg'", ImageView.class);
    target.userOfficialText = Utils.findRequiredViewAsType(source, R.id.user_info_official_Text, "field 'userOfficialText'", TextView.class);
    // The back control has no field on the target; topBackView is its only reference and exists
    // solely so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.user_info_top_back, "method 'onClick'");
    topBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

  }

  /**
   * Swaps target to null before touching anything else, so a second call fails the guard below
   * with IllegalStateException instead of acting on views that are gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    UserIMInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields means the fragment no longer keeps the old view tree reachable through
    // them.
    target.userIcon = null;
    target.nickInfo = null;
    target.bibiID = null;
    target.birthdayText = null;
    target.gameTimeText = null;
    target.groupTimeText = null;
    target.gameTimeLayout = null;
    target.signatureLayout = null;
    target.groupTimeLayout = null;
    target.gameTimeLine = null;
    target.signatureLine = null;
    target.sourceLine = null;
    target.birthdayLine = null;
    target.regionLine = null;
    target.groupTimeLine = null;
    target.areaText = null;
    target.signatureText = null;
    target.joinGroupData = null;
    target.groupNick = null;
    target.groupMemberLevel = null;
    target.sendButton = null;
    target.beMyFriend = null;
    target.customTitlTv = null;
    target.conversationSource = null;
    target.genderImg = null;
    target.groupInfoLayout = null;
    target.birthdayLayout = null;
    target.reginonLayout = null;
    target.groupNickLayout = null;
    target.memberLevelLayout = null;
    target.groupNickLayoutLine = null;
    target.memberLevelLayoutLine = null;
    target.officiallLayoutLine = null;
    target.customTitleLayout = null;
    target.customTitleLayoutLine = null;
    target.sourceLayout = null;
    target.user_official_layout = null;
    target.officialImgProfile = null;
    target.userOfficialImg = null;
    target.userOfficialText = null;

    // Listeners are removed through the saved views because the target fields were nulled above.
    // Each anonymous listener captured target, so leaving one attached would keep the fragment
    // reachable from its view.
    userIconView.setOnClickListener(null);
    userIconView = null;
    bibiIdView.setOnLongClickListener(null);
    bibiIdView = null;
    gameTimeLayoutView.setOnClickListener(null);
    gameTimeLayoutView = null;
    groupTimeLayoutView.setOnClickListener(null);
    groupTimeLayoutView = null;
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    beMyFriendView.setOnClickListener(null);
    beMyFriendView = null;
    topBackView.setOnClickListener(null);
    topBackView = null;
  }

  /**
   * Null after unbind; doubles as the already-unbound marker.
   */
  private UserIMInfoFragment target;

  /**
   * The seven View fields below are set only for views that got a listener, and only unbind reads
   * them.
   */
  private View userIconView;

  private View bibiIdView;

  private View gameTimeLayoutView;

  private View groupTimeLayoutView;

  private View sendButtonView;

  private View beMyFriendView;

  private View topBackView;
}
