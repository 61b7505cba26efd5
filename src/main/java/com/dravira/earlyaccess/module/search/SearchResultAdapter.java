/*
 * List adapter for search results that picks a row layout per item. Each SearchItem's getItemType
 * selects between the banner and app providers, and LoadMoreModule gives it the paging footer that
 * SearchResultFragment drives.
 */
package com.dravira.earlyaccess.module.search;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.dravira.earlyaccess.module.search.model.SearchItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SearchResultAdapter extends BaseProviderMultiAdapter<SearchItem> implements LoadMoreModule {
    public SearchResultAdapter() {
        addItemProvider(new BannerResultProvider());
        addItemProvider(new AppResultProvider());
    }

    @Override
    protected int getItemType(@NotNull List<? extends SearchItem> data, int position) {
        return data.get(position).getItemType();
    }
}
