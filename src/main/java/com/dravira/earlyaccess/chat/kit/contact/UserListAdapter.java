package com.dravira.earlyaccess.chat.kit.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.contact.item.ContactItem;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.UserViewHolder;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.footer.FooterViewHolder;
import com.dravira.earlyaccess.chat.kit.contact.viewholder.header.HeaderViewHolder;
import com.dravira.earlyaccess.im.kit.annotation.ViewHolderLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Contact list: header rows, then one row per contact, then footer rows. Header and footer rows
 * are registered with {@link #registerViewHolder(Class, Object)}; their layout comes from the
 * class's {@link ViewHolderLayout} and they are built through the constructor
 * (Fragment, UserListAdapter, View).
 */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CONTACT = 1000;
    private static final int TYPE_FOOTER_BASE = 2000;

    protected final Fragment fragment;
    protected List<ContactItem> users;
    protected OnUserClickListener onUserClickListener;
    protected OnHeaderClickListener onHeaderClickListener;
    protected OnFooterClickListener onFooterClickListener;
    private boolean editMode;

    private final List<Class<? extends HeaderViewHolder>> headerClasses = new ArrayList<>();
    private final List<Object> headerValues = new ArrayList<>();
    private final List<Class<? extends FooterViewHolder>> footerClasses = new ArrayList<>();
    private final List<Object> footerValues = new ArrayList<>();

    public UserListAdapter(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Replaces the contact rows (the list is kept, not copied) and redraws.
     */
    public void setUsers(List<ContactItem> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * The contact rows as set; may be null before the first setUsers.
     */
    public List<ContactItem> getUsers() {
        return users;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Adds a header row (class extends {@link HeaderViewHolder}) or a footer row (class extends
     * {@link FooterViewHolder}) bound to the given value.
     */
    @SuppressWarnings("unchecked")
    public void registerViewHolder(Class<? extends RecyclerView.ViewHolder> clazz, Object value) {
        if (HeaderViewHolder.class.isAssignableFrom(clazz)) {
            headerClasses.add((Class<? extends HeaderViewHolder>) clazz);
            headerValues.add(value);
        } else if (FooterViewHolder.class.isAssignableFrom(clazz)) {
            footerClasses.add((Class<? extends FooterViewHolder>) clazz);
            footerValues.add(value);
        } else {
            throw new IllegalArgumentException(clazz + " is neither a HeaderViewHolder nor a FooterViewHolder");
        }
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerClasses.size();
    }

    public int getFooterCount() {
        return footerClasses.size();
    }

    public int getContactCount() {
        return users == null ? 0 : users.size();
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.onUserClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }

    public void setOnFooterClickListener(OnFooterClickListener listener) {
        this.onFooterClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderCount();
        if (position < headers) {
            return position;
        }
        int contacts = getContactCount();
        if (position < headers + contacts) {
            return TYPE_CONTACT;
        }
        return TYPE_FOOTER_BASE + (position - headers - contacts);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CONTACT) {
            return onCreateContactViewHolder(parent, viewType);
        }
        if (viewType >= TYPE_FOOTER_BASE) {
            int index = viewType - TYPE_FOOTER_BASE;
            RecyclerView.ViewHolder holder = createRowHolder(footerClasses.get(index), parent);
            holder.itemView.setOnClickListener(v -> {
                if (onFooterClickListener != null) {
                    onFooterClickListener.onFooterClick(index);
                }
            });
            return holder;
        }
        int index = viewType;
        RecyclerView.ViewHolder holder = createRowHolder(headerClasses.get(index), parent);
        holder.itemView.setOnClickListener(v -> {
            if (onHeaderClickListener != null) {
                onHeaderClickListener.onHeaderClick(index);
            }
        });
        return holder;
    }

    /**
     * The contact row; subclasses may return their own {@link UserViewHolder}.
     */
    protected RecyclerView.ViewHolder onCreateContactViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_item_contact, parent, false);
        UserViewHolder holder = new UserViewHolder(fragment, this, itemView);
        itemView.setOnClickListener(v -> {
            ContactItem item = holder.getItem();
            if (onUserClickListener != null && item != null) {
                onUserClickListener.onUserClick(item);
            }
        });
        return holder;
    }

    private RecyclerView.ViewHolder createRowHolder(Class<? extends RecyclerView.ViewHolder> clazz, ViewGroup parent) {
        ViewHolderLayout layout = clazz.getAnnotation(ViewHolderLayout.class);
        if (layout == null) {
            throw new IllegalStateException(clazz.getName() + " has no @ViewHolderLayout");
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout.resId(), parent, false);
        try {
            Constructor<? extends RecyclerView.ViewHolder> constructor =
                    clazz.getConstructor(Fragment.class, UserListAdapter.class, View.class);
            return constructor.newInstance(fragment, this, itemView);
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int headers = getHeaderCount();
        int contacts = getContactCount();
        if (position < headers) {
            ((HeaderViewHolder<Object>) holder).bind(headerValues.get(position));
        } else if (position < headers + contacts) {
            ((UserViewHolder) holder).bind(users.get(position - headers));
        } else {
            ((FooterViewHolder<Object>) holder).bind(footerValues.get(position - headers - contacts));
        }
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + getContactCount() + getFooterCount();
    }

    public interface OnUserClickListener {
        void onUserClick(ContactItem item);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(int index);
    }

    public interface OnFooterClickListener {
        void onFooterClick(int index);
    }
}
