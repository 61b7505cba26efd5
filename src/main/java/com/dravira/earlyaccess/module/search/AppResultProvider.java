/*
 * Shows one app search result as a list row and opens that app's detail page when the row is
 * tapped. The multi-type adapter calls this provider for items whose type is ItemType.TYPE_APP and
 * inflates the layout from getLayoutId. convert fills the name, icon and a short tag summary built
 * by formatTags and truncate. onClick opens the detail screen, then reads the current query from
 * the activity's SearchVM so the click event carries it.
 */
package com.dravira.earlyaccess.module.search;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.search.model.AppItem;
import com.dravira.earlyaccess.module.search.model.ItemType;
import com.dravira.earlyaccess.module.search.model.SearchItem;
import com.dravira.earlyaccess.util.ActivityUtils;
import com.dravira.earlyaccess.util.ListUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

class AppResultProvider extends BaseItemProvider<SearchItem> {
    @Override
    public int getItemViewType() {
        return ItemType.TYPE_APP;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result_app;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, SearchItem item) {
        // The cast holds only because the adapter routes rows here by matching getItemViewType
        // against the item's getItemType, and only AppItem reports TYPE_APP.
        final AppItem appItem = (AppItem) item;
        helper.setText(R.id.tv_app_name, appItem.appName);
        // The tag line is hidden when the list is null or empty, and formatTags returns "" for
        // that case, so no stale text from a recycled row stays behind.
        helper.setVisible(R.id.tv_tags, ListUtils.isNotEmpty(appItem.tags));
        helper.setText(R.id.tv_tags, formatTags(appItem.tags));
        ImageLoader.with(getContext())
            .load(appItem.iconUrl)
            .placeholder(R.drawable.bg_grey_eee)
            .into((ImageView) helper.getView(R.id.iv_icon));
    }

    /**
     * Joins at most the first three tag titles with " | ", each cut by truncate; for titles
     * "Puzzle", "Multiplayer Online", "Casual", "Extra" the result is "Puzzle | Multiplaye |
     * Casual".
     */
    private static String formatTags(List<AppBean.AppTag> tags) {
        if (ListUtils.isNullOrEmpty(tags)) {
            return "";
        }

        StringBuilder content = new StringBuilder(truncate(tags.get(0).getTitle()));
        if (tags.size() == 2) {
            content.append(" | ").append(truncate(tags.get(1).getTitle()));
        } else if (tags.size() >= 3) {
            content.append(" | ").append(truncate(tags.get(1).getTitle()))
                .append(" | ").append(truncate(tags.get(2).getTitle()));
        }
        return content.toString();
    }

    /**
     * Keeps at most the first 10 characters, so "Multiplayer Online" becomes "Multiplaye"; a null
     * title throws NullPointerException.
     */
    private static String truncate(String str) {
        final int MAX_LENGTH = 10;
        if (str.length() > MAX_LENGTH) {
            return str.substring(0, MAX_LENGTH);
        } else {
            return str;
        }
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, SearchItem item, int position) {
        final AppItem appItem = (AppItem) item;
        getContext().startActivity(DetailActivity.newIntent(getContext(), appItem.appId));
        // ViewModelProviders.of(activity).get returns the same activity-scoped SearchVM the search
        // screen holds, so getKeyword gives the query that produced this row.
        SearchVM vm = ViewModelProviders.of(ActivityUtils.getActivity(getContext())).get(SearchVM.class);
        SearchTracker.trackClick("search_results_page", "game", "", vm.getKeyword().getValue());
    }
}
