/*
 * Base for a group-activity view with two lazily inflated forms, expanded and collapsed.
 * Subclasses override hooks that supply the layout ids, bind child views once and refresh them
 * from the current act. Each getter inflates and binds on its first call and then refreshes on
 * every call. updateAct swaps in the new model and refreshes both forms, so the getters must have
 * run first for the hooks to get bound views.
 */
package com.dravira.earlyaccess.chat.kit.conversation.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.conversation.act.model.GroupAct;

public class GroupActView {

    protected GroupAct act;
    protected Context context;
    protected Conversation conversation;
    private View collapseView, expandView;
    private ViewGroup container;

    public GroupActView(@NonNull ViewGroup container, Conversation conversation,  GroupAct act) {
        this.context = container.getContext();
        this.act = act;
        this.conversation = conversation;
        this.container = container;
    }

    /**
     * If a getter has not run yet, its view is still null and the refresh hook receives null.
     */
    public void updateAct(GroupAct act) {
        this.act = act;
        updateExpandViews(expandView);
        updateCollapseViews(collapseView);
    }

    /**
     * Inflates without attaching, so the caller adds the view itself; the container supplies only
     * the layout params. Binding runs once and the refresh runs on every call.
     */
    public final View getCollapseView() {
        if (collapseView == null) {
            collapseView = LayoutInflater.from(context)
                    .inflate(getCollapseLayoutId(), container, false);
            bindCollapseViews(collapseView);
        }
        updateCollapseViews(collapseView);
        return collapseView;
    }

    public final View getExpandView() {
        if (expandView == null) {
            expandView = LayoutInflater.from(context)
                    .inflate(getExpandLayoutId(), container, false);
            bindExpandViews(expandView);
        }
        updateExpandViews(expandView);
        return expandView;
    }

    protected void updateCollapseViews(View root) {

    }

    protected void updateExpandViews(View root) {

    }

    protected int getCollapseLayoutId() {
        return R.layout.layout_collapse_group_act;
    }

    protected void bindCollapseViews(View root) {

    }

    protected void bindExpandViews(View root) {

    }

    protected int getExpandLayoutId() {
        return R.layout.layout_expand_group_act;
    }

    /**
     * Does nothing here; subclasses override it to stop their own work, as the banner does with
     * its timer.
     */
    public void release() {

    }
}
