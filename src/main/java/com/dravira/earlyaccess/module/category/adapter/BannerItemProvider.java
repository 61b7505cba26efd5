/*
 * Binds the banner row of type TYPE_BANNER, whose data is a CategoryCard; the card's style
 * supplies the image and the jump link. Binding reports a banner page view once per CategoryItem.
 * A click routes the link through DeepLinkRouter and then reports the click.
 */
package com.dravira.earlyaccess.module.category.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;
import com.dravira.earlyaccess.module.category.CategoryTracker;
import com.dravira.earlyaccess.module.category.CategoryViewTypes;
import com.dravira.earlyaccess.module.category.data.CategoryBanner;
import com.dravira.earlyaccess.module.category.data.CategoryCard;
import com.dravira.earlyaccess.module.category.data.CategoryItem;
import com.dravira.earlyaccess.module.glide.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class BannerItemProvider extends BaseItemProvider<CategoryItem> {

    @Override
    public int getItemViewType() {
        return CategoryViewTypes.TYPE_BANNER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_category_card;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, CategoryItem item) {
        final CategoryCard cardData = (CategoryCard) item.data;
        // A card without a style passes a null URL to the loader.
        ImageLoader.with(getContext()).load(cardData.style == null ? null : cardData.style.bannerImage)
                .placeholder(R.drawable.bg_grey_eee).centerCrop()
                .into((ImageView) helper.getView(R.id.iv_banner));

        // checked is kept on the item, so rebinding the same row reports no second page view.
        if (item.checked) {
            return;
        }
        item.checked = true;
        CategoryTracker.trackPageView("game_test_class_banner", item.itemId, String.valueOf(cardData.cardId));
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, CategoryItem item, int position) {
        final CategoryCard cardData = (CategoryCard) item.data;

        CategoryBanner category = cardData.style;
        // Without a style or a link the click does nothing and is not tracked.
        if (category == null || category.jumpLink == null) {
            return;
        }

        DeepLinkRouter.create(getContext()).route(cardData.style.jumpLink);
        CategoryTracker.trackListClick("banner", item.itemId, String.valueOf(cardData.cardId));
    }
}
