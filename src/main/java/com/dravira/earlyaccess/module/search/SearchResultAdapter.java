package com.dravira.earlyaccess.module.search;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.g.e_2;
import com.dravira.earlyaccess.module.search.model.SearchItem;

import java.util.List;

public class SearchResultAdapter extends BaseProviderMultiAdapter<SearchItem> implements e_2 {
    public SearchResultAdapter() {
        a(new BannerResultProvider());
        a(new AppResultProvider());
    }

    @Override
    protected int a(@org.jetbrains.annotations.d_2 List<? extends SearchItem> data, int position) {
        return data.get(position).getItemType();
    }
}
