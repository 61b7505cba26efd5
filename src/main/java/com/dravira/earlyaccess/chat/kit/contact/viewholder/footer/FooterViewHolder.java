package com.dravira.earlyaccess.chat.kit.contact.viewholder.footer;
public abstract class FooterViewHolder<T> extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public FooterViewHolder(android.view.View v) { super(v); }
}
