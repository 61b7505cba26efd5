/*
 * Builds the home feed from several card types. Each bean's own item type selects one of six
 * providers, registered once in the constructor and all sharing the same fragment.
 */
package com.dravira.earlyaccess.fragment.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.adapter.card.ArticleListCard;
import com.dravira.earlyaccess.fragment.adapter.card.BannerCardProvider;
import com.dravira.earlyaccess.fragment.adapter.card.LargePicAppCard;
import com.dravira.earlyaccess.fragment.adapter.card.LargePicArticleCard;
import com.dravira.earlyaccess.fragment.adapter.card.SlideCardProvider;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;

import java.util.List;

public class HomeCardAdapter extends BaseProviderMultiAdapter<ListContentCardBean> implements LoadMoreModule {

    public HomeCardAdapter(BaseFragment fragment) {
        super();
        addItemProvider(new LargePicAppCard(fragment));
        // Two SlideCardProvider instances are registered, differing only in the banner-slide type
        // constant passed to one of them.
        addItemProvider(new SlideCardProvider(fragment, SlideCardProvider.TYPE_BANNER_SLIDE));
        addItemProvider(new ArticleListCard(fragment));
        addItemProvider(new BannerCardProvider(fragment));
        addItemProvider(new LargePicArticleCard(fragment));
        addItemProvider(new SlideCardProvider(fragment));
    }

    /**
     * The view type is read straight from the bean at that position.
     */
    @Override
    protected int getItemType(List<? extends ListContentCardBean> data, int position) {
        return data.get(position).getItemType();
    }
}
