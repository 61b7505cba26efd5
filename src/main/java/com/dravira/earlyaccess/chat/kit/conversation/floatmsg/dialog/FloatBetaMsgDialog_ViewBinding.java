/*
 * Binds FloatBetaMsgDialog's six view fields by id from its inflated view and connects the close
 * image to closeDialog. unbind reverses this. It nulls each field, removes the close listener and
 * forgets the dialog. The dialog's onCreateView starts binding through ButterKnife.bind. After
 * unbind the views no longer refer to the dialog through this listener.
 */
package com.dravira.earlyaccess.chat.kit.conversation.floatmsg.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class FloatBetaMsgDialog_ViewBinding implements Unbinder {
  private FloatBetaMsgDialog target;

  private View imgCloseView;

  @UiThread
  public FloatBetaMsgDialog_ViewBinding(final FloatBetaMsgDialog target, View source) {
    this.target = target;

    View view;
    target.dialogTitle = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'dialogTitle'", TextView.class);
    target.dialogContent = Utils.findRequiredViewAsType(source, R.id.dialogContent, "field 'dialogContent'", TextView.class);
    target.etCodeOrPhone = Utils.findRequiredViewAsType(source, R.id.etCodeOrPhone, "field 'etCodeOrPhone'", EditText.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    target.imgCover = Utils.findRequiredViewAsType(source, R.id.imgCover, "field 'imgCover'", ImageView.class);
    // One lookup serves both the imgClose field and its click handler, so the field and the
    // listener share the same view.
    view = Utils.findRequiredView(source, R.id.imgClose, "field 'imgClose' and method 'closeDialog'");
    // castView checks that the found view is an ImageView before it is assigned.
    target.imgClose = Utils.castView(view, R.id.imgClose, "field 'imgClose'", ImageView.class);
    imgCloseView = view;
    // The debouncing listener keeps rapid repeated taps from running closeDialog again straight
    // away.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FloatBetaMsgDialog target = this.target;
    // A null target means unbind already ran. Calling it again throws instead of silently clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogTitle = null;
    target.dialogContent = null;
    target.etCodeOrPhone = null;
    target.btnConfirm = null;
    target.imgCover = null;
    target.imgClose = null;

    imgCloseView.setOnClickListener(null);
    imgCloseView = null;
  }
}
