/*
 * Holds the category screen's rows and picks a provider for each by its itemType: banner, sort
 * toggle or app. Implementing LoadMoreModule gives it the load-more module that the fragment
 * configures.
 */
package com.dravira.earlyaccess.module.category.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.ListData;
import com.dravira.earlyaccess.module.category.CategoryViewTypes;
import com.dravira.earlyaccess.module.category.data.CategoryItem;
import com.dravira.earlyaccess.util.ListUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class CategoryAdapter extends BaseProviderMultiAdapter<CategoryItem> implements LoadMoreModule {


    public CategoryAdapter(BaseFragment fragment) {
        addItemProvider(new BannerItemProvider());
        addItemProvider(new OrderItemProvider(fragment));
        addItemProvider(new AppItemProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends CategoryItem> list, int position) {
        CategoryItem categoryItem = list.get(position);
        // itemType must equal one of the three registered providers' view types.
        return categoryItem.itemType;
    }

    /**
     * Keeps rows up to and including the first sort row and replaces every row after it. Example:
     * banner, sort, app, app with three new items becomes banner, sort and the three new rows.
     * With no sort row nothing changes; null or empty data just clears the rows after the sort
     * row.
     */
    public void replaceAppItems(ListData<CategoryItem> listData) {
        int offset = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).itemType != CategoryViewTypes.TYPE_ORDER) {
                continue;
            }
            offset = i + 1;
            break;
        }

        if (offset < 0) {
            return;
        }
        // subList().clear() removes the range from the backing list itself.
        getData().subList(offset, getData().size()).clear();
        if (listData != null && ListUtils.isNotEmpty(listData.content)) {
            getData().addAll(listData.content);
        }

        notifyDataSetChanged();
    }
}
