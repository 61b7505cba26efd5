package com.dravira.image.pick.tool.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dravira.earlyaccess.R;
import com.dravira.image.pick.tool.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list of the picker's popup: cover, name and item count; the chosen folder is
 * marked.
 */
public class FolderAdapter extends BaseAdapter {
    private final Activity activity;
    private final boolean showVideo;
    private List<MediaFolder> folders = new ArrayList<>();
    private int selectedPosition;

    public FolderAdapter(Activity activity, List<MediaFolder> folders, boolean showVideo) {
        this.activity = activity;
        this.showVideo = showVideo;
        setData(folders);
    }

    public void setData(List<MediaFolder> folders) {
        this.folders = folders == null ? new ArrayList<>() : folders;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public MediaFolder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.adapter_folder_list_item, parent, false);
        MediaFolder folder = getItem(position);
        ImageView cover = view.findViewById(R.id.iv_cover);
        if (folder.cover != null) {
            Glide.with(activity).load(folder.cover.getMediaLocalPath()).centerCrop().into(cover);
        }
        ((TextView) view.findViewById(R.id.tv_folder_name)).setText(folder.name);
        int count = folder.images == null ? 0 : folder.images.size();
        ((TextView) view.findViewById(R.id.tv_image_count)).setText(count + (showVideo ? "项" : "张"));
        view.findViewById(R.id.iv_folder_check).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
