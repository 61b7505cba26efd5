/*
 * Butter Knife binding for AnnouncementFragment: it assigns the list and the add button to the
 * fragment's fields and sends clicks on the add button to addAnnouncement.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class AnnouncementFragment_ViewBinding implements Unbinder {
  private AnnouncementFragment target;

  /**
   * Kept so unbind can detach the click listener after the fragment's field is cleared.
   */
  private View addAnnouncementView;

  @UiThread
  public AnnouncementFragment_ViewBinding(final AnnouncementFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.add_announcement, "field 'addAnnouncement' and method 'addAnnouncement'");
    target.addAnnouncement = view;
    addAnnouncementView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap opens the add screen
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addAnnouncement(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AnnouncementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.addAnnouncement = null;

    // Removing the listener stops later clicks from calling into a fragment whose views are
    // unbound.
    addAnnouncementView.setOnClickListener(null);
    addAnnouncementView = null;
  }
}
