/*
 * Binds PickUserFragment's views and search listeners to its layout after the base class binds the
 * shared list views. The constructor assigns each required view to a fragment field; Butterknife's
 * lookups throw if an id is missing or has the wrong type. The search box sends focus changes to
 * onSearchEditTextFocusChange and finished text edits to search. unbind reverses this: it clears
 * the fragment fields, detaches both search listeners and then lets the base class clear its own.
 */
package com.dravira.earlyaccess.chat.kit.contact.pick;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.BaseUserListFragment_ViewBinding;

public class PickUserFragment_ViewBinding extends BaseUserListFragment_ViewBinding {
    /**
     * Set in the constructor and cleared by unbind; null marks the bindings as already cleared, so
     * a second unbind throws.
     */
    private PickUserFragment target;

    /**
     * Kept with searchTextWatcher so unbind can detach the listeners from this view.
     */
    private View searchView;
    private TextWatcher searchTextWatcher;

    @UiThread
    public PickUserFragment_ViewBinding(PickUserFragment target, View source) {
        super(target, source);

        this.target = target;

        target.pickedUserRecyclerView = Utils.findRequiredViewAsType(source, R.id.pickedUserRecyclerView, "field 'pickedUserRecyclerView'", RecyclerView.class);

        // One lookup serves the field, the focus listener and the text watcher, so the error
        // message names all three.
        View view = Utils.findRequiredView(source, R.id.searchEditText, "field 'searchEditText', method 'onSearchEditTextFocusChange', and method 'search'");
        // 搜索框内容变化监听
        target.searchEditText = Utils.castView(view, R.id.searchEditText, "field 'searchEditText'", EditText.class);
        this.searchView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View p0, boolean p1) {
                target.onSearchEditTextFocusChange(p0, p1);
            }
        });
        // Only afterTextChanged forwards the text; the other two callbacks are empty because the
        // interface requires them.
        this.searchTextWatcher = new TextWatcher() {
            public void afterTextChanged(Editable p0) {
                target.search(p0);
            }

            public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }

            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {

            }
        };
        ((TextView) view).addTextChangedListener(this.searchTextWatcher);

        target.searchUserFrameLayout = Utils.findRequiredViewAsType(source, R.id.searchFrameLayout, "field 'searchUserFrameLayout'", FrameLayout.class);
        target.selectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'selectCount'", TextView.class);
        target.tvSure = Utils.findRequiredViewAsType(source, R.id.tv_sure, "field 'tvSure'", TextView.class);
        target.checkboxAll = Utils.findRequiredViewAsType(source, R.id.checkboxAll, "field 'checkboxAll'", CheckBox.class);

    }

    @Override
    public void unbind() {
        PickUserFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.pickedUserRecyclerView = null;
        target.searchEditText = null;
        target.searchUserFrameLayout = null;

        target.selectCount = null;
        target.tvSure = null;

        target.checkboxAll = null;

        // removeTextChangedListener needs the same watcher instance that was added, so the
        // references are cleared only afterwards.
        this.searchView.setOnFocusChangeListener(null);
        ((TextView) this.searchView).removeTextChangedListener(this.searchTextWatcher);
        this.searchTextWatcher = null;
        this.searchView = null;


        // The base class clears its own bindings last.
        super.unbind();
    }
}
