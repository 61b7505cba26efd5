package com.dravira.image.pick.tool.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.image.pick.tool.MediaPicker;
import com.dravira.image.pick.tool.view.SuperCheckBox;

import java.util.ArrayList;

/**
 * Pages through the given items ("extra_image_items", else the current folder) from
 * "selected_image_position"; the check box picks or drops the shown item, up to "pickLimit".
 * Confirming returns RESULT_OK.
 */
public class ImagePreviewActivity extends BaseActivity {
    private final MediaPicker picker = MediaPicker.getInstance();
    private ArrayList<MediaEntryItem> items;
    private SuperCheckBox checkBox;
    private TextView titleView;
    private int limit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        items = (ArrayList<MediaEntryItem>) getIntent().getSerializableExtra("extra_image_items");
        if (items == null) {
            items = picker.getCurrentFolderImages();
        }
        if (items == null || items.isEmpty()) {
            finish();
            return;
        }
        // Pages over a copy, so dropping an item from the selection keeps its page.
        items = new ArrayList<>(items);
        limit = getIntent().getIntExtra("pickLimit", 9);
        titleView = findViewById(R.id.tv_des);
        checkBox = findViewById(R.id.cb_check);
        ViewPager pager = findViewById(R.id.viewpager);
        pager.setAdapter(new PreviewAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int position = Math.max(0, Math.min(getIntent().getIntExtra("selected_image_position", 0), items.size() - 1));
        pager.setCurrentItem(position, false);
        showPage(position);
        checkBox.setOnClickListener(v -> toggle(pager.getCurrentItem()));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_ok).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    private void showPage(int position) {
        titleView.setText((position + 1) + "/" + items.size());
        checkBox.setChecked(picker.isSelected(items.get(position)));
    }

    private void toggle(int position) {
        MediaEntryItem item = items.get(position);
        if (checkBox.isChecked() && picker.getSelectedCount() >= limit) {
            checkBox.setChecked(false);
            ToastUtils.showShort("最多选择" + limit + "项");
            return;
        }
        picker.updateSelection(position, item, checkBox.isChecked());
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(image).load(items.get(position).getMediaLocalPath()).into(image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
