/*
 * Shows a search result banner image as a list row and follows its jump link when tapped. The
 * adapter sends items of type ItemType.TYPE_BANNER here; convert loads the banner picture. onClick
 * routes the link, then logs the click with the banner id and the current query taken from the
 * activity's SearchVM.
 */
package com.dravira.earlyaccess.module.search;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.module.search.model.BannerItem;
import com.dravira.earlyaccess.module.search.model.ItemType;
import com.dravira.earlyaccess.module.search.model.SearchItem;
import com.dravira.earlyaccess.util.ActivityUtils;

import org.jetbrains.annotations.NotNull;

class BannerResultProvider extends BaseItemProvider<SearchItem> {
    @Override
    public int getItemViewType() {
        return ItemType.TYPE_BANNER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result_banner;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, SearchItem item) {
        // Safe to cast only because BannerItem alone reports TYPE_BANNER, which this provider
        // claims.
        BannerItem bannerItem = (BannerItem) item;
        ImageLoader.with(getContext())
            .load(bannerItem.bannerUrl)
            .placeholder(R.drawable.bg_grey_eee)
            .into((ImageView) helper.getView(R.id.iv_banner));
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, SearchItem item, int position) {
        BannerItem bannerItem = (BannerItem) item;
        // A banner without a jump link does nothing on tap, but the click is still tracked below.
        if (bannerItem.jumpLink != null) {
            new DeepLinkRouter(getContext()).route(bannerItem.jumpLink);
        }
        SearchVM vm = ViewModelProviders.of(ActivityUtils.getActivity(getContext())).get(SearchVM.class);
        // For banner clicks the element is empty and the banner id is sent as the item id, the
        // reverse of app clicks.
        SearchTracker.trackClick(
            "search_results_page_pic", "", String.valueOf(bannerItem.bannerId), vm.getKeyword().getValue());
    }
}
