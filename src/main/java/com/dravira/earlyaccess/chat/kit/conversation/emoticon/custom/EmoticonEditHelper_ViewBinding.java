/*
 * Connects an EmoticonEditHelper to its edit panel views. The constructor finds each required view
 * in source and stores it in the helper's fields. It also makes clicks on the move-top and delete
 * buttons call moveTopEmotion and deleteEmotion. unbind reverses this by clearing those fields and
 * listeners, and it can run only once per binding.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.custom;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;

public class EmoticonEditHelper_ViewBinding implements Unbinder {

    private EmoticonEditHelper target;

    private View moveTopView;

    private View deleteView;

    @UiThread
    public EmoticonEditHelper_ViewBinding(final EmoticonEditHelper target, View source) {
        this.target = target;

        target.editEmotionLayout = Utils.findRequiredView(source, R.id.editEmotionLayout, "field 'editEmotionLayout'");
        target.selectedTipsText = Utils.findRequiredViewAsType(source, R.id.selectedTipsText, "field 'selectedTipsText'", TextView.class);
        // The clickable views are also kept in this binding so unbind can detach their listeners.
        // The debouncing listener drops a repeat click that arrives before the previous one is
        // handled.
        moveTopView = Utils.findRequiredView(source, R.id.moveTopBtn, "field 'moveTopBtn' and method 'moveTopEmotion'");
        target.moveTopBtn = Utils.castView(moveTopView, R.id.moveTopBtn, "field 'moveTopBtn'", TextView.class);
        moveTopView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moveTopEmotion();
            }
        });
        deleteView = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'deleteEmotion'");
        target.deleteBtn = Utils.castView(deleteView, R.id.deleteBtn, "field 'deleteBtn'", TextView.class);
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.deleteEmotion();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target doubles as the bound flag: it is nulled right after this check, so a second
        // unbind throws.
        EmoticonEditHelper t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        t.editEmotionLayout = null;
        t.selectedTipsText = null;
        t.moveTopBtn = null;
        t.deleteBtn = null;

        moveTopView.setOnClickListener(null);
        moveTopView = null;

        deleteView.setOnClickListener(null);
        deleteView = null;
    }
}
