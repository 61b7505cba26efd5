/*
 * Butter Knife binding for AnnouncementDetailFragment: the constructor finds seven views in the
 * inflated layout by id and assigns them to the fragment's fields, and unbind sets them all back
 * to null.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class AnnouncementDetailFragment_ViewBinding implements Unbinder {
  private AnnouncementDetailFragment target;

  @UiThread
  public AnnouncementDetailFragment_ViewBinding(AnnouncementDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has another type; the
    // string names the field in that error.
    target.mIvIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIvIcon'", ImageView.class);
    target.mTvTop = Utils.findRequiredViewAsType(source, R.id.tv_top, "field 'mTvTop'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", HtmlTextView.class);
    target.mTvReadNum = Utils.findRequiredViewAsType(source, R.id.tv_read_num, "field 'mTvReadNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementDetailFragment target = this.target;
    // Only one unbind is allowed; the target reference is cleared before the fields, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvIcon = null;
    target.mTvTop = null;
    target.mTvName = null;
    target.mTvTime = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.mTvReadNum = null;
  }
}
