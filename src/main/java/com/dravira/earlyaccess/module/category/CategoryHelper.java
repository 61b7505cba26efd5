/*
 * Static helpers for the category screen. They wrap fetched app and banner data into CategoryItem
 * rows tagged with the category id, build the highlighted member-count text, and pick the selected
 * entry index.
 */
package com.dravira.earlyaccess.module.category;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.ItemGroup;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.module.category.data.CategoryCard;
import com.dravira.earlyaccess.module.category.data.CategoryCardWrapper;
import com.dravira.earlyaccess.module.category.data.CategoryEntry;
import com.dravira.earlyaccess.module.category.data.CategoryItem;
import com.dravira.earlyaccess.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryHelper {

    /**
     * Wraps each AppBean in a CategoryItem and copies nextOffset. On null or empty content it
     * returns a fresh ListData without copying nextOffset.
     */
    public static ListData<CategoryItem> toAppItems(ListData<AppBean> listData, long categoryId) {
        ListData<CategoryItem> card = new ListData<>();
        if (ListUtils.isNullOrEmpty(listData.content)) {
            return card;
        }
        List<CategoryItem> categoryItems = card.content = new ArrayList<>(listData.content.size());
        card.nextOffset = listData.nextOffset;
        for (AppBean appInfo : listData.content) {
            categoryItems.add(new CategoryItem(categoryId, appInfo));
        }

        return card;
    }

    /**
     * Builds at most one banner row, from the first item of the first group. Every other group and
     * item is dropped, and nextOffset is not copied.
     */
    public static ListData<CategoryItem> toBannerItems(ListData<ItemGroup<CategoryCardWrapper>> listData, long categoryId) {
        ListData<CategoryItem> card = new ListData<>();
        if (ListUtils.isNullOrEmpty(listData.content)) {
            return card;
        }

        ItemGroup<CategoryCardWrapper> group = listData.content.get(0);
        if (ListUtils.isNullOrEmpty(group.items)) {
            return card;
        }

        card.content = new ArrayList<>(1);
        CategoryCard cardData = group.items.get(0).cardData;
        card.content.add(new CategoryItem(categoryId, cardData));
        return card;
    }

    /**
     * Joins the three parts and colors only the middle one. prefix and highlight must be
     * non-null, because their lengths place the span. Example: ("已进群 ", "12", "/50") colors "12"
     * at indices 4 to 6.
     */
    public static SpannableStringBuilder buildHighlightText(String prefix, String highlight, String suffix) {
        // The color comes from the application context, so callers need not pass one.
        Context context = TalkApp.getContext();
        int resColor = context.getResources().getColor(R.color.color_text_highlight);
        SpannableStringBuilder builder = new SpannableStringBuilder(prefix);
        builder.append(highlight);
        builder.append(suffix);

        // With SPAN_EXCLUSIVE_INCLUSIVE, text later inserted at the end of highlight also takes the
        // color.
        builder.setSpan(new ForegroundColorSpan(resColor), prefix.length(), prefix.length() + highlight.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Returns 0 for a null or empty list, otherwise the index of the first entry whose gameId
     * isEmptyId accepts, otherwise 1. Example: with three entries and only the third matching, the
     * result is 2; with none matching it is 1.
     */
    public static int findSelectedIndex(ListData<CategoryEntry> listData) {
        if (ListUtils.isNullOrEmpty(listData.content)) {
            return 0;
        }
        for (int i = 0; i < listData.content.size(); i++) {
            if (CategoryEntry.isEmptyId(listData.content.get(i).gameId)) {
                return i;
            }
        }
        return 1;
    }
}
