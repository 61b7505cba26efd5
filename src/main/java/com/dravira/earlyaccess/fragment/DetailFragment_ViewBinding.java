/*
 * Connects DetailFragment's annotated view fields and its back-button handler to the inflated
 * layout, and undoes that on unbind. The constructor looks up each id in source, checks its type
 * and stores the view on the target. The back icon gets a listener that forwards clicks to
 * target.onClick. unbind clears the same fields and the listener, and it may run only once per
 * instance.
 */
package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.Space;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.detail.DetailToolBar;
import com.dravira.earlyaccess.view.PPScrollView;

public class DetailFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private DetailFragment target;

  /**
   * Kept so unbind can detach the click listener it installed.
   */
  private View titleBackView;

  @UiThread
  public DetailFragment_ViewBinding(final DetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.tb_title_container, "field 'mTitleContainer'", DetailToolBar.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'mScrollView'", PPScrollView.class);
    target.mHeaderSpace = Utils.findRequiredViewAsType(source, R.id.space_header, "field 'mHeaderSpace'", Space.class);
    target.mVSHeader = Utils.findRequiredViewAsType(source, R.id.vs_header, "field 'mVSHeader'", ViewStub.class);
    target.mVSSummary = Utils.findRequiredViewAsType(source, R.id.vs_summary, "field 'mVSSummary'", ViewStub.class);
    target.mVSTagIntro = Utils.findRequiredViewAsType(source, R.id.vs_tag_intro, "field 'mVSTagIntro'", ViewStub.class);
    target.mVSIndicator = Utils.findRequiredViewAsType(source, R.id.vs_indicator, "field 'mVSIndicator'", ViewStub.class);
    target.mVSPoster = Utils.findRequiredViewAsType(source, R.id.vs_poster, "field 'mVSPoster'", ViewStub.class);
    target.mVSTestInfo = Utils.findRequiredViewAsType(source, R.id.vs_test_info, "field 'mVSTestInfo'", ViewStub.class);
    target.mVSDeveloper = Utils.findRequiredViewAsType(source, R.id.vs_developer, "field 'mVSDeveloper'", ViewStub.class);
    target.mVSGroup = Utils.findRequiredViewAsType(source, R.id.vs_group, "field 'mVSGroup'", ViewStub.class);
    target.mVSDesc = Utils.findRequiredViewAsType(source, R.id.vs_desc, "field 'mVSDesc'", ViewStub.class);
    target.mVSRecmd = Utils.findRequiredViewAsType(source, R.id.vs_recmd, "field 'mVSRecmd'", ViewStub.class);
    target.mVSTrends = Utils.findRequiredViewAsType(source, R.id.vs_trends, "field 'mVSTrends'", ViewStub.class);
    target.mVSBtn = Utils.findRequiredViewAsType(source, R.id.vs_bottom_btn, "field 'mVSBtn'", ViewStub.class);
    // The back icon is looked up without a cast, since only setOnClickListener is needed.
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    titleBackView = view;
    // DebouncingOnClickListener ignores clicks that follow one another in quick succession, so
    // rapid taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailFragment target = this.target;
    // A second unbind throws rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleContainer = null;
    target.mScrollView = null;
    target.mHeaderSpace = null;
    target.mVSHeader = null;
    target.mVSSummary = null;
    target.mVSTagIntro = null;
    target.mVSIndicator = null;
    target.mVSPoster = null;
    target.mVSTestInfo = null;
    target.mVSDeveloper = null;
    target.mVSGroup = null;
    target.mVSDesc = null;
    target.mVSRecmd = null;
    target.mVSTrends = null;
    target.mVSBtn = null;

    // Detaching the listener drops its reference to the target, so the view no longer holds the
    // fragment.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
