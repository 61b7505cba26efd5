/*
 * Binds the guide fragment's set button to mSetButton and makes a debounced click on it call
 * guideSetting. unbind releases both the field and the listener. A second unbind throws
 * IllegalStateException.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class RecordPlayTimeGuideFragment_ViewBinding implements Unbinder {
  private RecordPlayTimeGuideFragment target;

  private View setButtonView;

  @UiThread
  public RecordPlayTimeGuideFragment_ViewBinding(final RecordPlayTimeGuideFragment target,
      View source) {
    this.target = target;

    View view;
    // The same view is both the field and the click source, so it is looked up once and then cast
    // to Button.
    view = Utils.findRequiredView(source, R.id.play_time_guide_setBtn, "field 'mSetButton' and method 'guideSetting'");
    target.mSetButton = Utils.castView(view, R.id.play_time_guide_setBtn, "field 'mSetButton'", Button.class);
    setButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.guideSetting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordPlayTimeGuideFragment target = this.target;
    // Once target is null, any repeated unbind stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSetButton = null;

    // Detaching the listener drops the anonymous class's reference to the fragment.
    setButtonView.setOnClickListener(null);
    setButtonView = null;
  }
}
