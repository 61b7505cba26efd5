package com.dravira.earlyaccess.chat.kit.contact.viewholder.header;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.chat.kit.contact.UserListAdapter;

/**
 * A row above the contacts of a {@link UserListAdapter}. Subclasses carry
 * {@code @ViewHolderLayout} and keep the constructor (Fragment, UserListAdapter, View).
 */
public abstract class HeaderViewHolder<T> extends RecyclerView.ViewHolder {
    protected Fragment fragment;
    protected UserListAdapter adapter;

    public HeaderViewHolder(Fragment fragment, UserListAdapter adapter, View itemView) {
        super(itemView);
        this.fragment = fragment;
        this.adapter = adapter;
    }

    public abstract void bind(T value);
}
