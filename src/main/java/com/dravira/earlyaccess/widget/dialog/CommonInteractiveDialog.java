/*
 * Builds a confirm-style dialog from a CommonDialogs.DialogBuilder. The second initViews pass
 * fills the title, message, close, cancel and ok views and sends button clicks to the action
 * listener. Show and dismiss events go to BaseDialog's listener instead, so the two listeners
 * split the callbacks between them.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.dravira.earlyaccess.R;

class CommonInteractiveDialog extends BaseDialog {
  final DialogListener actionListener;
  final CommonDialogs.DialogBuilder params;

  /**
   * showDismissListener goes to BaseDialog for show and dismiss; actionListener gets the created,
   * cancel and ok callbacks and must not be null.
   */
  CommonInteractiveDialog(CommonDialogs.DialogBuilder params, Context context, DialogListener showDismissListener, DialogListener actionListener) {
    super(context, showDismissListener);
    this.params = params;
    this.actionListener = actionListener;
    // BaseDialog calls initViews from its constructor, before the fields above are assigned
    initViews(this);
  }

  @Override
  protected void initViews(Dialog dialog) {
    // The first call comes from the BaseDialog constructor, while params is still null; returning
    // here leaves the views for the second call.
    if (params == null) {
      return;
    }
    dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
    if (!StringUtils.isEmpty(params.title)) {
      TextView msg = dialog.findViewById(R.id.dialog_titleTextView);
      msg.setText(params.title);
    } else {
      dialog.findViewById(R.id.dialog_titleTextView).setVisibility(View.GONE);
    }
    TextView msg = dialog.findViewById(R.id.dialog_messageTextView);
    msg.setText(params.message);
    msg.setTextAlignment(params.textAlign);
    msg.setTextColor(params.textColor);
    msg.setTextSize(params.textSize);
    TextView cancel = dialog.findViewById(R.id.dialog_cancelButton);
    if (!TextUtils.isEmpty(params.cancelText)) {
      cancel.setText(params.cancelText);
    }
    View close = dialog.findViewById(R.id.dialog_closeButton);
    // The close button appears only when cancelable is set, and it dismisses directly without any
    // action callback.
    if(params.cancelable) {
      close.setVisibility(View.VISIBLE);
      close.setOnClickListener(v-> dialog.dismiss());
    } else {
      close.setVisibility(View.GONE);
    }
    if(StringUtils.isEmpty(params.cancelText)) {
      cancel.setVisibility(View.GONE);
    }
    DialogListener listener = actionListener;
    // When cancelText is set, the listener decides what cancel does, and the dialog stays open
    // unless the listener dismisses it. With no text the button is hidden, and a click would just
    // dismiss.
    cancel.setOnClickListener(v -> {
      if (!TextUtils.isEmpty(params.cancelText)) {
        listener.onCancelClick(dialog);
      } else {
        dialog.dismiss();
      }
    });
    TextView ok = dialog.findViewById(R.id.dialog_okButton);
    if (!TextUtils.isEmpty(params.okText)) {
      ok.setText(params.okText);
    }
    ok.setOnClickListener(v -> {
      listener.onOkClick(dialog);
    });
    // onCreated fires at the end of the second pass, after every view and click handler has been
    // set.
    actionListener.onCreated(dialog);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.dialog_common_interactive;
  }
}
