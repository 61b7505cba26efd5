package com.dravira.earlyaccess.chat.kit.contact.viewholder.header;
public abstract class HeaderViewHolder<T> extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public HeaderViewHolder(android.view.View v) { super(v); }
}
