/*
 * Pager adapter that shows one page per image URL of an AppBean, each page a blurred copy of the
 * image behind a main image that is cropped only under a condition. The constructor builds a
 * matching list of image preview entries once, so tapping page n opens the full preview at entry
 * n. Pages are created on first request and kept in a cache keyed by position, so swiping back
 * reuses the same view rather than loading it again.
 */
package com.dravira.earlyaccess.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.mm.MMPreviewActivity;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.module.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class DetailImgAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<String> imgUrls;
    /**
     * Holds every page view created so far; destroyItem only detaches a page, so cached views stay
     * here for the adapter's lifetime.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private AppBean app;
    private List<MediaEntryItem> mediaItems = new ArrayList<>();

    public DetailImgAdapter(Context context, AppBean app) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.app = app;
        // A null list gives no preview entries and a count of 0.
        imgUrls = app.getImgUrlList();
        if (imgUrls != null) {
            for (String imgUrl : imgUrls) {
                MediaEntryItem mediaEntryItem = new MediaEntryItem();
                mediaEntryItem.setType(MediaEntryItem.TYPE_IMAGE);
                // Every entry is marked as image type with mime "png", whatever the URL holds.
                mediaEntryItem.setMimeType("png");
                mediaEntryItem.setMediaUrl(imgUrl);
                mediaItems.add(mediaEntryItem);
            }
        }
    }

    @Override
    public int getCount() {
        return imgUrls == null ? 0 : imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns each page as its own key, so an identity comparison is enough.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = viewCache.get(position);
        // A cached view is added back to the container after destroyItem removed it.
        if (view == null) {
            view = createPageView(container, position);
            viewCache.put(position, view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private View createPageView(ViewGroup parent, int position) {
        // Inflated against the pager for its layout params but not attached; instantiateItem
        // attaches it.
        View view = inflater.inflate(R.layout.layout_image_with_backgroud, parent, false);
        ImageView ivBg = view.findViewById(R.id.iv_bg);
        ImageView ivMain = view.findViewById(R.id.iv_img);
        // The same image loads twice: a BlurTransformation(25,3) copy behind and the main image in front.
        ImageLoader.with(context).load(imgUrls.get(position)).apply(RequestOptions.bitmapTransform(new BlurTransformation(25,3))).into(ivBg);
        ImageLoader.with(context).load(imgUrls.get(position)).apply(RequestOptions.bitmapTransform(new CenterCrop() {

            // only images wider than the threshold ratio get transformed
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                // Float division avoids integer truncation. A 1920x1080 image gives about 1.78,
                // above 1.425, so it is centre-cropped; a 1080x1920 image gives 0.5625 and is
                // returned as is.
                float ratio = toTransform.getWidth()*1.0f / toTransform.getHeight();
                if (ratio > 1.425f) {
                    return super.transform(pool, toTransform, outWidth, outHeight);
                } else {
                    return toTransform;
                }
            }
        })).into(ivMain);
        // position is captured per page, so each page opens the preview at its own index.
        view.setOnClickListener(v -> {
            MMPreviewActivity.startActivity(context, mediaItems, position);
            DetailAnalytics.trackClick(app, "view_pic");
        });
        return view;
    }
}
