package com.dravira.earlyaccess.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image getter for HTML text (group announcements): each {@code <img>} is loaded with Glide and
 * put in place once it arrives; relative sources are resolved against baseUrl.
 */
public class HtmlTextOptions implements Html.ImageGetter {
    private final TextView textView;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlTextOptions(TextView textView, @Nullable String baseUrl, boolean matchParentWidth) {
        this.textView = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable holder = new LevelListDrawable();
        String url = TextUtils.isEmpty(baseUrl) || source.contains("://") ? source : baseUrl + source;
        Glide.with(textView).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();
                int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (width > 0 && available > 0 && (matchParentWidth || width > available)) {
                    height = height * available / width;
                    width = available;
                }
                holder.addLevel(1, 1, resource);
                holder.setBounds(0, 0, width, height);
                holder.setLevel(1);
                // Setting the text again lays it out with the image's size.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return holder;
    }
}
