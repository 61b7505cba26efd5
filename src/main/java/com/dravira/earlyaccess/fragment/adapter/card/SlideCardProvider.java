/*
 * Shows a section header above an inner horizontal list, choosing between app cards and banner
 * cards by the view type given at construction. Each bind reuses the inner list's adapter when one
 * is present, or creates it with a horizontal layout manager on first bind. It then replaces the
 * adapter's list and reports exposure, and the more label routes the list style's link. The two
 * modes differ only in the inner adapter and in the name used for exposure and click reports.
 */
package com.dravira.earlyaccess.fragment.adapter.card;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.card.CardDataHelper;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.adapter.BetaSlideCardAdapter;
import com.dravira.earlyaccess.fragment.adapter.SlideCardAdapter;
import com.dravira.earlyaccess.fragment.bean.AppCardBean;
import com.dravira.earlyaccess.fragment.bean.BannerCardBean;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.CardData;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.SectionHeaderBean;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * Card provider showing a horizontally sliding list of cards. One instance serves one
 * recommendType: {@link #TYPE_APP_SLIDE} slides app cards (BetaSlideCardAdapter),
 * {@link #TYPE_BANNER_SLIDE} slides banner cards (SlideCardAdapter). Both use the same layout.
 */
public class SlideCardProvider extends BaseCardProvider<ListContentCardBean> {

    /** recommendType of a slide of app cards. */
    public static final int TYPE_APP_SLIDE = 131;
    /** recommendType of a slide of banner cards. */
    public static final int TYPE_BANNER_SLIDE = 124;

    /**
     * Doubles as the mode switch: TYPE_BANNER_SLIDE selects banner cards, and any other value
     * selects app cards.
     */
    private final int itemViewType;
    private BaseFragment fragment;
    /**
     * Set from the holder in `bindViews` on each bind.
     */
    private RecyclerView recyclerView;

    /**
     * Defaults to the app slide type.
     */
    public SlideCardProvider(BaseFragment fragment) {
        this(fragment, TYPE_APP_SLIDE);
    }

    public SlideCardProvider(BaseFragment fragment, int itemViewType) {
        super();
        addChildClickViewIds(R.id.tv_title_more);
        this.fragment = fragment;
        this.itemViewType = itemViewType;
    }

    @Override
    protected void bindViews(BaseViewHolder helper) {
        recyclerView = helper.getView(R.id.rv_slide);
    }

    @Override
    protected void resetContent() {
        // do nothing
    }

    /**
     * Any type other than TYPE_BANNER_SLIDE takes the app card path, which reports under the test
     * item card name.
     */
    @Override
    protected void bindData(@NotNull BaseViewHolder helper, ListContentCardBean data) {
        if (itemViewType == TYPE_BANNER_SLIDE) {
            bindBannerSlides(helper, data);
            return;
        }
        CardData cardData = data.cardData;
        SectionHeaderBean section = cardData.style;
        List<CardContentBean<AppCardBean>> cardList = cardData.content;
        bindStyle(section);
        bindSlideCards(cardList);
        reportItemExposure(data, helper.getAdapterPosition());
    }

    private void bindBannerSlides(@NotNull BaseViewHolder helper, ListContentCardBean item) {
        CardData cardData = item.cardData;
        SectionHeaderBean header = cardData.style;
        List<CardContentBean<BannerCardBean>> cards = cardData.content;
        bindStyle(header);
        bindCards(cards);
        trackExposure(item, helper.getAdapterPosition());
    }

    /**
     * Exposure is sent on every bind with the outer adapter position.
     */
    private void reportItemExposure(ListContentCardBean data, int position) {
        CardStatReporter.reportCardExposure(fragment, data, null, "test_item_card", position);
    }

    private void trackExposure(ListContentCardBean item, int adapterPosition) {
        CardStatReporter.reportCardExposure(fragment, item, null, "slide_card", adapterPosition);
    }

    @Override
    public void onChildClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        super.onChildClick(helper, view, data, position);
        // Both branches route the same list style link; they differ only in the name given to the
        // more-click report.
        switch (view.getId()) {
            case R.id.tv_title_more:
                if (itemViewType == TYPE_BANNER_SLIDE) {
                    onMoreClick(data);
                } else {
                    openMore(data);
                }
                break;
        }
    }

    private void openMore(ListContentCardBean cardBean) {
        JumpLink jumpLink = CardDataHelper.getListStyleLabel(cardBean);
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportMoreClick(fragment, "test_item_card", cardBean);
        }
    }

    private void onMoreClick(ListContentCardBean data) {
        JumpLink jumpLink = CardDataHelper.getListStyleLabel(data);
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportMoreClick(fragment, "slide_card", data);
        }
    }

    /**
     * A null list leaves the inner list unchanged. An existing inner adapter is reused and must be
     * a BetaSlideCardAdapter; only on first bind are the adapter and a horizontal layout manager
     * installed.
     */
    private void bindSlideCards(List<CardContentBean<AppCardBean>> slideCards) {
        if (slideCards != null) {
            BetaSlideCardAdapter adapter = null;
            if (recyclerView.getAdapter() != null) {
                adapter = (BetaSlideCardAdapter) recyclerView.getAdapter();
            }
            if (adapter == null) {
                adapter = new BetaSlideCardAdapter(fragment);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
            // `setList` replaces the inner items, so a recycled holder shows the newly bound
            // card's entries.
            adapter.setList(slideCards);
        }

    }

    /**
     * Same reuse pattern as `bindSlideCards`, with SlideCardAdapter for banner cards; a null list
     * leaves the previous entries in place.
     */
    private void bindCards(List<CardContentBean<BannerCardBean>> cards) {
        if (cards != null) {
            SlideCardAdapter adapter = null;
            if (recyclerView.getAdapter() != null) {
                adapter = (SlideCardAdapter) recyclerView.getAdapter();
            }
            if (adapter == null) {
                adapter = new SlideCardAdapter(fragment);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

            }
            adapter.setList(cards);
        }
    }

    /**
     * Returns the type given at construction, so two instances can serve the app and banner types
     * side by side.
     */
    @Override
    public int getItemViewType() {
        return itemViewType;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_slide_card;
    }
}
