package com.dravira.earlyaccess.chat.kit.contact.pick;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.bean.model.GroupInfo;
import com.dravira.earlyaccess.chat.kit.contact.BaseUserListFragment;
import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;

/**
 * A user list whose rows are picked through the activity-scoped {@link PickUserViewModel}: a click
 * on an enabled row toggles its selection there (observers of
 * {@link PickUserViewModel#getSelectionChanges()} hear of it). The search box (layout
 * R.layout.member_pick_fragment) shows a {@link SearchAndPickUserFragment} over the list while it
 * has focus.
 */
public abstract class PickUserFragment extends BaseUserListFragment {
    /** Bound by PickUserFragment_ViewBinding. */
    protected RecyclerView pickedUserRecyclerView;
    protected EditText searchEditText;
    protected FrameLayout searchUserFrameLayout;
    protected TextView selectCount;
    protected TextView tvSure;
    protected CheckBox checkboxAll;

    protected PickUserViewModel pickUserViewModel;
    private boolean selectable = true;
    private GroupInfo groupInfo;
    private SearchAndPickUserFragment searchFragment;
    private boolean searchShowing;

    @Override
    public int getLayoutId() {
        return R.layout.member_pick_fragment;
    }

    /**
     * Rows with check boxes.
     */
    @Override
    public UserListAdapter createAdapter() {
        return new CheckableUserListAdapter(this);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        if (pickUserViewModel == null) {
            pickUserViewModel = ViewModelProviders.of(getActivity()).get(PickUserViewModel.class);
        }
        // A pick made here or in the search results redraws that row's check box.
        pickUserViewModel.getSelectionChanges().observe(this, item -> {
            if (item != null && userListAdapter instanceof CheckableUserListAdapter) {
                ((CheckableUserListAdapter) userListAdapter).updateItem(item);
            }
        });
    }

    /**
     * When false, a click on a row does not change the selection.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * The group whose members are listed, if any.
     */
    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public PickUserViewModel getPickUserViewModel() {
        return pickUserViewModel;
    }

    @Override
    public void onUserClick(ContactItem item) {
        if (!selectable || item == null || !item.isEnabled()) {
            return;
        }
        if (!pickUserViewModel.setContactSelected(item, !item.isChecked())) {
            Toast.makeText(getActivity(), "选人超限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows "selected/total" in the count view and checks the select-all box when every selectable
     * row is picked.
     */
    public static void bindSelectState(CheckBox checkboxAll, TextView selectCount, int count, int total) {
        if (selectCount != null) {
            selectCount.setText(selectCount.getContext().getString(R.string.select_count, count, total));
        }
        if (checkboxAll != null) {
            checkboxAll.setChecked(total > 0 && count == total);
        }
    }

    public void onSearchEditTextFocusChange(View view, boolean hasFocus) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (hasFocus) {
            showSearchFragment();
        }
    }

    public void search(Editable editable) {
        if (searchFragment == null) {
            return;
        }
        String key = editable == null ? "" : editable.toString();
        if (TextUtils.isEmpty(key)) {
            searchFragment.reset();
        } else {
            searchFragment.search(key);
        }
    }

    private void showSearchFragment() {
        if (searchFragment == null) {
            searchFragment = new SearchAndPickUserFragment();
            searchFragment.setPickUserFragment(this);
        }
        searchUserFrameLayout.setVisibility(View.VISIBLE);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.searchFrameLayout, searchFragment)
                .commit();
        searchShowing = true;
    }

    /**
     * Closes the search results and clears the search box.
     */
    public void hideSearchFragment() {
        if (!searchShowing) {
            return;
        }
        searchEditText.setText("");
        searchEditText.clearFocus();
        searchUserFrameLayout.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().remove(searchFragment).commit();
        searchShowing = false;
        userListAdapter.notifyDataSetChanged();
    }
}
