package com.dravira.earlyaccess.fragment.adapter.card;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.card.CardDataHelper;
import com.dravira.earlyaccess.card.CardStatReporter;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.adapter.SlideCardAdapter;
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
 * Card provider showing a horizontally sliding list of cards.
 */
public class SlideCardProvider extends BaseCardProvider<ListContentCardBean> {

    private BaseFragment fragment;
    /**
     * Set in bindViews and read by bindCards, so bindViews must run for a holder before convert
     * uses it; otherwise bindCards dereferences null.
     */
    private RecyclerView recyclerView;

    public SlideCardProvider(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void bindViews(BaseViewHolder helper) {
        recyclerView = helper.b(R.id.rv_slide);
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ListContentCardBean item) {
        // cardData must be non-null here; the raw CardData is assigned to typed locals without a
        // check.
        CardData cardData = item.cardData;
        SectionHeaderBean header = cardData.style;
        List<CardContentBean<BannerCardBean>> cards = cardData.content;
        bindStyle(header);
        // With null content the inner list keeps the cards from its previous bind.
        bindCards(cards);
        // Called on every convert; any de-duplication of exposures is left to CardStatReporter.
        trackExposure(item, helper.getAdapterPosition());
    }

    @Override
    protected void resetContent() {
        // do nothing
    }

    private void trackExposure(ListContentCardBean item, int adapterPosition) {
        // Uses the same "slide_card" tag as the more-click stat.
        CardStatReporter.reportCardExposure(fragment, item, null, "slide_card", adapterPosition);
    }

    @Override
    public void onItemChildClick(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data,
                                 int position) {
        super.onItemChildClick(helper, view, data, position);
        // Only the title's "more" view has handling here; other child clicks reach only the
        // superclass.
        switch (view.getId()) {
            case R.id.tv_title_more:
                onMoreClick(data);
                break;
        }
    }

    private void onMoreClick(ListContentCardBean data) {
        JumpLink jumpLink = CardDataHelper.getListStyleLabel(data);
        // Without a label link neither routing nor the click stat happens.
        if (jumpLink != null) {
            DeepLinkRouter.create(d()).route(jumpLink);
            CardStatReporter.reportMoreClick(fragment, "slide_card", data);
        }
    }

    private void bindCards(List<CardContentBean<BannerCardBean>> cards) {
        if (cards != null) {
            SlideCardAdapter adapter = null;
            // The adapter and horizontal layout manager are created only on the first bind of this
            // list; later binds just pass new cards. An adapter already set must be a
            // SlideCardAdapter or the cast throws.
            if (recyclerView.getAdapter() != null) {
                adapter = (SlideCardAdapter) recyclerView.getAdapter();
            }
            if (adapter == null) {
                adapter = new SlideCardAdapter(fragment);
                LinearLayoutManager layoutManager = new LinearLayoutManager(d(), LinearLayoutManager.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);

            }
            adapter.c(cards);
        }
    }

    @Override
    public int getViewType() {
        return 124;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_card_slide_card;
    }
}
