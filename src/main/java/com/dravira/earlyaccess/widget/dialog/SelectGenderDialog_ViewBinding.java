/*
 * Binds a SelectGenderDialog to its view tree. The constructor looks up three icon views into the
 * dialog's fields and wires four clickable views to the dialog's close and select methods. unbind
 * reverses all of this. The binding keeps each view it wired so that unbind can detach the
 * listeners.
 */
package com.dravira.earlyaccess.widget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class SelectGenderDialog_ViewBinding implements Unbinder {
  private SelectGenderDialog target;

  private View cancelButtonView;

  private View femaleView;

  private View maleView;

  private View secrecyView;

  @UiThread
  public SelectGenderDialog_ViewBinding(final SelectGenderDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error when the id is absent, and the description string names the
    // field or method in that error message.
    target.mMaleIcon = Utils.findRequiredView(source, R.id.dialog_selectGender_maleIcon, "field 'mMaleIcon'");
    target.mFemaleIcon = Utils.findRequiredView(source, R.id.dialog_selectGender_femaleIcon, "field 'mFemaleIcon'");
    target.mSecrecyIcon = Utils.findRequiredView(source, R.id.dialog_selectGender_secrecyIcon, "field 'mSecrecyIcon'");
    view = Utils.findRequiredView(source, R.id.dialog_cancelButton, "method 'closeDialog'");
    cancelButtonView = view;
    // A DebouncingOnClickListener drops clicks that arrive before the re-enable step of the
    // previous click has run, so one tap calls closeDialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_selectGender_femaleBlock, "method 'selectFemale'");
    femaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectFemale();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_selectGender_maleBlock, "method 'selectMale'");
    maleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMale();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_selectGender_secrecyBlock, "method 'selectSecrecy'");
    secrecyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectSecrecy();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGenderDialog target = this.target;
    // A second unbind throws instead of clearing twice; target is set to null first, which is how
    // a repeat call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMaleIcon = null;
    target.mFemaleIcon = null;
    target.mSecrecyIcon = null;

    // Listeners are detached before the references are dropped, so the views stop calling into a
    // dialog that has been unbound.
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    femaleView.setOnClickListener(null);
    femaleView = null;
    maleView.setOnClickListener(null);
    maleView = null;
    secrecyView.setOnClickListener(null);
    secrecyView = null;
  }
}
