package com.dravira.earlyaccess.chat.kit.contact;
public class UserListAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    public UserListAdapter(androidx.fragment.app.Fragment fragment) {}
    public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder h, int p) {}
    public int getItemCount() { return 0; }
}
