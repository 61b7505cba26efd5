/*
 * Binds views from a UserInfoFragment layout into the fragment's fields, routes long clicks and
 * clicks on them to the fragment's handlers, and undoes all of this in unbind. The constructor
 * looks up each view by id in the supplied root. Required lookups fail when the id is absent,
 * while optional and plain findViewById lookups leave the field null. Each view that gets a
 * listener is also kept in a private field, so unbind can detach exactly what was attached. A
 * binding can be unbound once; a second call throws.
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
import com.dravira.earlyaccess.view.RoundImageView;

public class UserInfoFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled. It is set to null by unbind, and that null is how a
   * repeated unbind is detected.
   */
  private UserInfoFragment target;

  /**
   * Each of these holds a view that received a listener. It stays null when its id is missing from
   * the layout, and unbind uses that null to skip the view.
   */
  private View bibiIdView;

  private View avatarLayoutView;

  private View nicknameLayoutView;

  private View logoutButtonView;

  private View genderLayoutView;

  private View birthdayLayoutView;

  private View areaLayoutView;

  private View signatureLayoutView;

  private View submitButtonView;

  private View usageView;

  /**
   * Must run on the UI thread with the inflated root. Every id looked up with
   * findRequiredViewAsType has to exist in the layout, or binding fails.
   */
  @UiThread
  public UserInfoFragment_ViewBinding(final UserInfoFragment target, View source) {
    this.target = target;

    target.userIcon = Utils.findRequiredViewAsType(source, R.id.userGridView, "field 'userIcon'", RoundImageView.class);
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'nickName'", TextView.class);
    // Optional lookup: a layout without this id leaves officialLayout null, so the fragment has to
    // null-check it before use.
    target.officialLayout = Utils.findOptionalViewAsType(source, R.id.user_info_official, "field 'officialLayout'", LinearLayout.class);
    View view;
    // Looked up with plain findViewById, so the id may be absent. The long-click hook and
    // bibiIdView are set only when the view is found.
    view = source.findViewById(R.id.user_bibi_id);
    target.bbTv = Utils.castView(view, R.id.user_bibi_id, "field 'bbTv'", TextView.class);
    if (view != null) {
      bibiIdView = view;
      view.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          target.onLongClick(v);
          // Returning true consumes the long press, so Android does not also deliver a click for
          // it.
          return true;
        }
      });
    }
    target.officialTv = Utils.findOptionalViewAsType(source, R.id.user_official_text, "field 'officialTv'", TextView.class);
    target.officialImg = Utils.findOptionalViewAsType(source, R.id.user_official_icon, "field 'officialImg'", ImageView.class);
    target.gameTime = Utils.findOptionalViewAsType(source, R.id.gameTime, "field 'gameTime'", TextView.class);
    target.genderTextView = Utils.findRequiredViewAsType(source, R.id.user_info_genderText, "field 'genderTextView'", TextView.class);
    target.birthdayTextView = Utils.findRequiredViewAsType(source, R.id.user_info_birthdayText, "field 'birthdayTextView'", TextView.class);
    target.areaTextView = Utils.findRequiredViewAsType(source, R.id.user_info_areaText, "field 'areaTextView'", TextView.class);
    target.signatureTextView = Utils.findRequiredViewAsType(source, R.id.user_info_signatureText, "field 'signatureTextView'", TextView.class);
    target.mMultiTextNumHintTxt = Utils.findOptionalViewAsType(source, R.id.user_info_multiTextNumHintTxt, "field 'mMultiTextNumHintTxt'", TextView.class);
    // Stored as a plain View without a cast; it is null if the layout lacks the id.
    target.mAvatarAuditingView = source.findViewById(R.id.user_info_avatarAuditingView);
    view = source.findViewById(R.id.user_info_avatarLayout);
    if (view != null) {
      avatarLayoutView = view;
      // DebouncingOnClickListener filters rapid repeat taps, so a fast double tap reaches onClick
      // only once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // Every row here calls the same target.onClick, so that handler has to tell the rows
          // apart by the id of v.
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.user_info_nicknameLayout);
    if (view != null) {
      nicknameLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.setting_logoutButton);
    if (view != null) {
      logoutButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.user_info_genderLayout);
    if (view != null) {
      genderLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.user_info_birthdayLayout);
    if (view != null) {
      birthdayLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.user_info_areaLayout);
    if (view != null) {
      areaLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.user_info_signatureLayout);
    if (view != null) {
      signatureLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.user_info_submitButton);
    if (view != null) {
      submitButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = source.findViewById(R.id.user_info_usage);
    if (view != null) {
      usageView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoFragment target = this.target;
    // A second unbind fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later unbind call hits the check above.
    this.target = null;

    // Dropping the view references means the fragment no longer holds the old view hierarchy after
    // its view is gone.
    target.userIcon = null;
    target.nickName = null;
    target.officialLayout = null;
    target.bbTv = null;
    target.officialTv = null;
    target.officialImg = null;
    target.gameTime = null;
    target.genderTextView = null;
    target.birthdayTextView = null;
    target.areaTextView = null;
    target.signatureTextView = null;
    target.mMultiTextNumHintTxt = null;
    target.mAvatarAuditingView = null;

    // Removing the listeners means the views stop holding the anonymous classes that capture
    // target.
    if (bibiIdView != null) {
      bibiIdView.setOnLongClickListener(null);
      bibiIdView = null;
    }
    if (avatarLayoutView != null) {
      avatarLayoutView.setOnClickListener(null);
      avatarLayoutView = null;
    }
    if (nicknameLayoutView != null) {
      nicknameLayoutView.setOnClickListener(null);
      nicknameLayoutView = null;
    }
    if (logoutButtonView != null) {
      logoutButtonView.setOnClickListener(null);
      logoutButtonView = null;
    }
    if (genderLayoutView != null) {
      genderLayoutView.setOnClickListener(null);
      genderLayoutView = null;
    }
    if (birthdayLayoutView != null) {
      birthdayLayoutView.setOnClickListener(null);
      birthdayLayoutView = null;
    }
    if (areaLayoutView != null) {
      areaLayoutView.setOnClickListener(null);
      areaLayoutView = null;
    }
    if (signatureLayoutView != null) {
      signatureLayoutView.setOnClickListener(null);
      signatureLayoutView = null;
    }
    if (submitButtonView != null) {
      submitButtonView.setOnClickListener(null);
      submitButtonView = null;
    }
    if (usageView != null) {
      usageView.setOnClickListener(null);
      usageView = null;
    }
  }
}
