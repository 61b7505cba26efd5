/*
 * Shows a paged list of gift-code items for one game, with the game id taken from the "gameId"
 * argument. initData loads the first page, and the adapter's load-more module fetches later pages
 * through the same WelfareViewModel call. Both paths share the page field as the next server
 * offset. Item child taps either report expiry, copy an existing code, grab a unique code via the
 * ViewModel, or copy a shared code, and each path logs analytics through LogEvent. initData uses
 * the adapter built in initViews, so it must run after initViews.
 */
package com.dravira.earlyaccess.chat.kit.group;

import android.content.ClipData;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.floatmsg.dialog.FloatBetaMsgDialog;
import com.dravira.earlyaccess.chat.kit.notification.model.GrabWelfareResult;
import com.dravira.earlyaccess.chat.kit.utils.ConversationMarks;
import com.dravira.earlyaccess.chat.kit.utils.ClipboardHelper;
import com.dravira.earlyaccess.fragment.BaseDataFragment;
import com.dravira.earlyaccess.fragment.adapter.GroupGiftAdapter;
import com.dravira.earlyaccess.fragment.viewmodel.WelfareViewModel;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.widget.dialog.CommonDialogs;
import com.dravira.earlyaccess.widget.recyclerview.CommonLoadMoreView;

import java.util.Collection;

public class GroupGiftFragment extends BaseDataFragment<WelfareViewModel> {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private GroupGiftAdapter adapter;
    /**
     * Next offset to request. It starts at 0 and is replaced by listData.nextOffset after every
     * successful load, whether first page or load-more.
     */
    private int page;
    private String gameId;

    private void observeViewModel() {
        BaseLoadMoreModule loadMoreModule = adapter.getLoadMoreModule();
        // The end-of-list footer shows an empty string rather than a "no more" message.
        loadMoreModule.setLoadMoreView(new CommonLoadMoreView() {
            @Override
            public void initView(View view) {
                ((TextView)view.findViewById(R.id.tv_load_end)).setText("");
            }
        });
        // Load-more is not triggered when the first page does not fill the screen.
        loadMoreModule.setEnableLoadMoreIfNotFullPage(false);
        // A load-more request starts when the user scrolls within 6 items of the end of the list.
        loadMoreModule.setPreLoadNumber(6);

        // Each load-more call observes a new LiveData tied to this fragment. A null result marks
        // the load as failed, which lets the module offer a retry.
        loadMoreModule.setOnLoadMoreListener(() -> viewModel.loadWelfareList(gameId, page).observe(this, listData -> {
            if (listData == null) {
                loadMoreModule.loadMoreFail();
                return;
            }
            // The offset advances before the items are appended. hasMore then decides between
            // allowing another load and showing the end state.
            page = listData.nextOffset;
            // The cast selects addData's Collection overload; empty pages append nothing but still
            // update the offset and the load state.
            if (ListUtils.isNotEmpty(listData.content)) adapter.addData((Collection<? extends GrabWelfareResult>)listData.content);
            if (listData.hasMore()) {
                loadMoreModule.loadMoreComplete();
            } else {
                loadMoreModule.loadMoreEnd();
            }
        }));
    }

    @Override
    protected void initData() {
        // A null first-page result is ignored, leaving the list untouched and no error shown.
        viewModel.loadWelfareList(gameId, page).observe(this, listData -> {
            if (listData == null) {
                return;
            }
            // When the first page is empty, the empty view is configured, but setList still runs
            // below with the empty content.
            if (ListUtils.isNullOrEmpty(listData.content)) {
                adapter.setEmptyView(R.layout.common_empty_view);
                ((TextView) adapter.getEmptyLayout().findViewById(R.id.emptyText)).setText("暂无礼包");
                ((ImageView) adapter.getEmptyLayout().findViewById(R.id.emptyImage)).setImageResource(R.drawable.empty_no_game);
            }

            page = listData.nextOffset;
            adapter.setList(listData.content);
            // Load-more is marked complete only when the server reports more pages.
            if (listData.hasMore()) {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_ware_center;
    }

    @Override
    protected void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new GroupGiftAdapter();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // Requires non-null arguments. The load-more lambda reads gameId when it fires, so this
        // assignment only has to happen before the first load.
        gameId = getArguments().getString("gameId");
        observeViewModel();

        // Branch order matters: expiry is checked first, then already-obtained codes, then unique
        // codes that still need a grab, and everything else is treated as a shared code.
        adapter.setOnItemChildClickListener((OnItemChildClickListener) (adapter, view, position) -> {
            GroupGiftAdapter giftAdapter = (GroupGiftAdapter) adapter;
            GrabWelfareResult item = giftAdapter.getData().get(position);
            String welfareId = String.valueOf(item.welfareId);
            // Expired items are only redrawn and reported; nothing is copied or marked.
            if (item.isExpired()) {
                giftAdapter.notifyDataSetChanged();
                ToastUtils.showShort("礼包已过期");
            } else if (item.isGet()) {
                ClipboardHelper.getClipboardManager(getContext()).setPrimaryClip(ClipData.newPlainText("msgContent", item.code));
                ToastUtils.showShort("已复制礼包码");
                trackCopy(item);
                ConversationMarks.markWarfareReceived(welfareId);
                giftAdapter.notifyDataSetChanged();
            } else if (item.isIndependentCode()) {
                // isNew is computed before markWarfareReceived runs. Swapping these lines would
                // make every click log "not_new".
                boolean isNew = !ConversationMarks.hasWarfareReceived(welfareId);
                new LogEvent.EventBuilder("click").setPage("gift_center").setBlock("gift_list").setGameId(gameId).setItem("get").setStatus(isNew ? "is_new" : "not_new").send();
                ConversationMarks.markWarfareReceived(welfareId);
                // On success, res replaces the row at the position captured at tap time. On
                // failure, only the grable flag is copied onto the existing item. A null response
                // does nothing.
                viewModel.loadGrabResult(welfareId).observe(this, res -> {
                    if (res == null) return;
                    if (res.result) {
                        new LogEvent.EventBuilder("event").setPage("gift_center").setBlock("gift_list").setGameId(gameId).setAction("get_gift_success").send();
                    } else {
                        new LogEvent.EventBuilder("event").setPage("gift_center").setBlock("gift_list").setGameId(gameId).setAction("get_gift_fail").send();
                    }
                    if (res.result) {
                        giftAdapter.setData(position, res);
                    } else {
                        giftAdapter.getData().get(position).grable = res.grable;
                    }
                    giftAdapter.notifyDataSetChanged();
                    // The dialog gets the code and success flag from res, but welfareResult is the
                    // original item, not res.
                    FloatBetaMsgDialog dialog = FloatBetaMsgDialog.newInstance(FloatBetaMsgDialog.DialogStatus.MSG_GIFT, res.code, null, res.result);
                    dialog.welfareResult = item;
                    CommonDialogs.showDialog(getActivity(), dialog);
                });
            } else {
                // Shared codes are the same for everyone, so they are copied directly without a
                // server grab.
                ClipboardHelper.getClipboardManager(getContext()).setPrimaryClip(ClipData.newPlainText("msgContent", item.code));
                ToastUtils.showShort("已复制礼包码");
                trackCopy(item);
                ConversationMarks.markWarfareReceived(welfareId);
                giftAdapter.notifyDataSetChanged();
            }
        });

        // The page view is logged once each time initViews runs.
        new LogEvent.EventBuilder("pageview").setPage("gift_center").setBlock("gift_list").setGameId(gameId).send();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected WelfareViewModel createViewModel() {
        // The ViewModel is scoped to this fragment, so it is not shared with sibling fragments.
        return ViewModelProviders.of(this).get(WelfareViewModel.class);
    }

    /**
     * The code type is "unique" for independent codes and "same" for shared ones.
     */
    private void trackCopy(GrabWelfareResult result) {
        new LogEvent.EventBuilder("click")
                .setPage("gift_center")
                .setBlock("gift_list")
                .setGameId(gameId)
                .setItem("copy")
                .setCodeType(result.isIndependentCode() ? "unique" : "same").send();
    }
}
