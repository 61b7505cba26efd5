package com.dravira.earlyaccess.chat.kit.contact;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.fragment.BaseFragment;

/**
 * A screen showing a {@link UserListAdapter} in R.id.usersRecyclerView.
 * <p>
 * Order: onCreate, then {@link #bindViews(View)} (views bound, adapter made by
 * {@link #createAdapter()}, header/footer rows added in {@link #registerViewHolders()}), then
 * {@link #loadData()} once the view exists. The content stays hidden behind the loading view until
 * the subclass calls showContentView().
 */
public abstract class BaseUserListFragment extends BaseFragment implements UserListAdapter.OnUserClickListener,
        UserListAdapter.OnHeaderClickListener, UserListAdapter.OnFooterClickListener {

    /** Bound by BaseUserListFragment_ViewBinding (R.id.usersRecyclerView). */
    protected RecyclerView usersRecyclerView;
    protected UserListAdapter userListAdapter;

    @Override
    protected final int getContentLayoutId() {
        return getLayoutId();
    }

    /**
     * The content layout; it must hold R.id.usersRecyclerView and may hold R.id.empty_viewstub and
     * R.id.error_view.
     */
    public int getLayoutId() {
        return R.layout.fragment_user_list;
    }

    public UserListAdapter createAdapter() {
        return new UserListAdapter(this);
    }

    /**
     * Hook for adding header and footer rows with {@link #registerViewHolder(Class, Object)}.
     */
    public void registerViewHolders() {
    }

    protected void registerViewHolder(Class<? extends RecyclerView.ViewHolder> clazz, Object value) {
        userListAdapter.registerViewHolder(clazz, value);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        userListAdapter = createAdapter();
        userListAdapter.setOnUserClickListener(this);
        userListAdapter.setOnHeaderClickListener(this);
        userListAdapter.setOnFooterClickListener(this);
        registerViewHolders();
        usersRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        usersRecyclerView.setAdapter(userListAdapter);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    /**
     * Starts loading the rows; runs once per created view.
     */
    protected void loadData() {
    }

    public void setListVisible(boolean visible) {
        if (usersRecyclerView != null) {
            usersRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onUserClick(ContactItem item) {
    }

    @Override
    public void onHeaderClick(int index) {
    }

    @Override
    public void onFooterClick(int index) {
    }
}
