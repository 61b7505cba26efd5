package com.dravira.image.pick.tool.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.image.pick.tool.MediaPicker;
import com.dravira.image.pick.tool.MediaUtils;
import com.dravira.image.pick.tool.ui.ImageGridActivity;
import com.dravira.image.pick.tool.view.SuperCheckBox;

import java.util.ArrayList;

/**
 * The picker grid: an optional camera cell first, then the items of the current folder. In
 * multi mode each item has a check box, limited to limit selections.
 */
public class ImageAdapter extends BaseAdapter {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_ITEM = 1;

    public interface OnImageItemClickListener {
        void onImageItemClick(View view, MediaEntryItem item, int position);
    }

    private final Activity activity;
    private final boolean showCamera;
    private final boolean multiMode;
    private final int limit;
    private final int itemSize;
    private ArrayList<MediaEntryItem> items = new ArrayList<>();
    private OnImageItemClickListener listener;

    public ImageAdapter(Activity activity, boolean showCamera, boolean showGif, boolean multiMode, int limit) {
        this.activity = activity;
        this.showCamera = showCamera;
        this.multiMode = multiMode;
        this.limit = limit;
        this.itemSize = MediaUtils.getGridItemWidth(activity);
    }

    public void setData(ArrayList<MediaEntryItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_ITEM;
    }

    @Override
    public int getCount() {
        return showCamera ? items.size() + 1 : items.size();
    }

    @Override
    public MediaEntryItem getItem(int position) {
        if (showCamera) {
            return position == 0 ? null : items.get(position - 1);
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            View camera = convertView != null ? convertView
                    : LayoutInflater.from(activity).inflate(R.layout.adapter_camera_item, parent, false);
            camera.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
            camera.setOnClickListener(v -> ((ImageGridActivity) activity).takePhoto());
            return camera;
        }
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.adapter_image_list_item, parent, false);
        view.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        MediaEntryItem item = getItem(position);
        ImageView thumb = view.findViewById(R.id.iv_thumb);
        TextView duration = view.findViewById(R.id.tv_duration);
        SuperCheckBox check = view.findViewById(R.id.cb_check);
        Glide.with(activity).load(item.getMediaLocalPath()).centerCrop().into(thumb);
        boolean video = item.getType() == MediaEntryItem.TYPE_VIDEO;
        duration.setVisibility(video ? View.VISIBLE : View.GONE);
        if (video && !TextUtils.isEmpty(item.getVideoDuration())) {
            duration.setText(item.getVideoDuration());
        }
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onImageItemClick(v, item, position);
            }
        });
        check.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        MediaPicker picker = MediaPicker.getInstance();
        check.setOnCheckedChangeListener(null);
        check.setChecked(picker.isSelected(item));
        check.setOnClickListener(v -> {
            if (check.isChecked() && picker.getSelectedCount() >= limit) {
                check.setChecked(false);
                ToastUtils.showShort("最多选择" + limit + "项");
                return;
            }
            picker.updateSelection(position, item, check.isChecked());
            if (activity instanceof ImageGridActivity) {
                ((ImageGridActivity) activity).updatePickStatus();
            }
        });
        return view;
    }
}
