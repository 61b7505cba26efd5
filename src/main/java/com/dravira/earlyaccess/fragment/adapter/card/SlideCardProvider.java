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
import com.dravira.earlyaccess.fragment.bean.AppCardBean;
import com.dravira.earlyaccess.fragment.bean.CardContentBean;
import com.dravira.earlyaccess.fragment.bean.CardData;
import com.dravira.earlyaccess.fragment.bean.JumpLink;
import com.dravira.earlyaccess.fragment.bean.ListContentCardBean;
import com.dravira.earlyaccess.fragment.bean.SectionHeaderBean;
import com.dravira.earlyaccess.maintip.DeepLinkRouter;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SlideCardProvider extends BaseCardProvider<ListContentCardBean> {

    private RecyclerView slideList;
    private BaseFragment fragment;

    public SlideCardProvider(BaseFragment fragment) {
        super();
        a(new int[]{});
        this.fragment = fragment;
    }

    @Override
    protected void bindViews(BaseViewHolder helper) {
        slideList = helper.b(R.id.rv_slide);
    }

    @Override
    protected void resetContent() {

    }

    @Override
    protected void bindData(@NotNull BaseViewHolder helper, ListContentCardBean data) {
        CardData cardData = data.cardData;
        SectionHeaderBean section = cardData.style;
        List<CardContentBean<AppCardBean>> cardList = cardData.content;
        bindStyle(section);
        bindSlideCards(cardList);
        reportItemExposure(data, helper.getAdapterPosition());
    }

    private void reportItemExposure(ListContentCardBean data, int position) {
        CardStatReporter.reportCardExposure(fragment, data, null, "test_item_card", position);
    }

    @Override
    public void a(@NotNull BaseViewHolder helper, @NotNull View view, ListContentCardBean data, int position) {
        super.a(helper, view, data, position);
        if (view.getId() == R.id.tv_title_more) {
            openMore(data);
        }
    }

    private void openMore(ListContentCardBean cardBean) {
        JumpLink jumpLink = CardDataHelper.getListStyleLabel(cardBean);
        if (jumpLink != null) {
            DeepLinkRouter.create(getContext()).route(jumpLink);
            CardStatReporter.reportMoreClick(fragment, "test_item_card", cardBean);
        }
    }

    private void bindSlideCards(List<CardContentBean<AppCardBean>> slideCards) {
        if (slideCards != null) {
            BetaSlideCardAdapter adapter = null;
            if (slideList.getAdapter() != null) {
                adapter = (BetaSlideCardAdapter) slideList.getAdapter();
            }
            if (adapter == null) {
                adapter = new BetaSlideCardAdapter(fragment);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                slideList.setLayoutManager(layoutManager);
                slideList.setAdapter(adapter);
            }
            adapter.c(slideCards);
        }

    }

    @Override
    public int getItemViewType() {
        return 131;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_card_slide_card;
    }
}
