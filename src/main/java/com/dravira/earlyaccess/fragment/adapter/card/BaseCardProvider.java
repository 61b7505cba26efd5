/*
 * Template for card providers. `convert` finds and clears the standard title view, then has the
 * subclass look up its views, reset them and bind data, in that order. Shared helpers show or hide
 * texts and images and fill the title from a section header.
 */
package com.dravira.earlyaccess.fragment.adapter.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.SectionHeaderBean;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.view.StandardTitleView;

import org.jetbrains.annotations.NotNull;

public abstract class BaseCardProvider<T> extends BaseItemProvider<T> {

    /**
     * Replaced at the start of each `convert`; `bindStyle` reads it, so it only works during
     * `bindData`.
     */
    private StandardTitleView titleView;

    @Override
    public void convert(@NotNull BaseViewHolder helper, T data) {
        titleView = helper.getView(R.id.rl_standard_title);
        titleView.clear();
        bindViews(helper);
        resetContent();
        bindData(helper, data);
    }

    protected abstract void bindViews(BaseViewHolder helper);

    protected abstract void resetContent();

    protected abstract void bindData(@NotNull BaseViewHolder helper, T data);

    /**
     * Empty text collapses the view with GONE, while `bindText` below keeps its space with
     * INVISIBLE.
     */
    protected void setTextOrHide(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        }  else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }

    }

    /**
     * An empty URL collapses the image with GONE; otherwise it is loaded center-cropped with no
     * placeholder.
     */
    protected void loadImage(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).load(url).centerCrop().into(imageView);
        }
    }

    protected void bindText(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    /**
     * A null section leaves the title view as cleared; the more link label is shown only when a
     * link exists.
     */
    protected void bindStyle(SectionHeaderBean section) {
        if (section != null) {
            titleView.setTitle(section.title);
            titleView.setSubTitle(section.subtitle);
            JumpLink moreLink = section.moreLink;
            if (moreLink != null) {
                titleView.setMoreLink(moreLink.name);
            }
        }
    }

}
