/*
 * ButterKnife binding for ChangeUserFragment: the constructor finds the two EditText fields and
 * the three buttons in the inflated source view and sends each button's clicks to target.onClick,
 * while unbind undoes all of it. Required lookups throw if an id is missing from the layout. The
 * button views are kept in fields only so that unbind can detach their listeners.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class ChangeUserFragment_ViewBinding implements Unbinder {
  private ChangeUserFragment target;

  private View viewSure;

  private View viewDownload;

  private View viewStartGame;

  @UiThread
  public ChangeUserFragment_ViewBinding(final ChangeUserFragment target, View source) {
    this.target = target;

    View view;
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_uid, "field 'editText'", EditText.class);
    target.editId = Utils.findRequiredViewAsType(source, R.id.game_id, "field 'editId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sure, "method 'onClick'");
    viewSure = view;
    // DebouncingOnClickListener ignores a click that arrives too soon after the previous one, so a
    // quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'onClick'");
    viewDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.start_game, "method 'onClick'");
    viewStartGame = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * May run only once: the first call clears target, and a second call then throws. Dropping the
   * listeners and references lets the fragment and its views be collected after the view is
   * destroyed.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChangeUserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editText = null;
    target.editId = null;

    viewSure.setOnClickListener(null);
    viewSure = null;
    viewDownload.setOnClickListener(null);
    viewDownload = null;
    viewStartGame.setOnClickListener(null);
    viewStartGame = null;
  }
}
