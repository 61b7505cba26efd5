/*
 * Search input page: the user types a keyword or taps a history chip, and a non-blank, trimmed
 * keyword opens SearchResultActivity. The history comes from this fragment's own SearchVM as
 * LiveData and is redrawn in full on every change. The result screen posts SearchPlaceholder
 * through EventBus after it stores a keyword. This fragment is registered from onCreate to
 * onDestroy and reloads its history one second after that event. Clicks are reported through
 * SearchTracker with the last searched keyword.
 */
package com.dravira.earlyaccess.module.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseDataFragment;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.util.SoftInputUtils;
import com.dravira.earlyaccess.view.WrapLayout;
import com.dravira.earlyaccess.view.textview.WDJEditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFragment extends BaseDataFragment<SearchVM> {
    @BindView(R.id.et_search)
    WDJEditText mEtSearch;
    @BindView(R.id.fl_search_history)
    FrameLayout mFlSearchHistory;
    @BindView(R.id.wl_history_container)
    WrapLayout mWlHistoryContainer;

    private String mKeyword;

    /**
     * Blank input such as "   " counts as no input.
     */
    private boolean hasInput() {
        return mEtSearch.getText() != null && mEtSearch.getText().toString().trim().length() > 0;
    }

    /**
     * mKeyword changes only on a successful search, so after an empty attempt it still holds the
     * previous keyword, or null, for the trackers.
     */
    private void search() {
        if (hasInput()) {
            mKeyword = mEtSearch.getText().toString().trim();
            SearchResultActivity.go(getContext(), mKeyword);
        } else {
            ToastUtils.showShort("请输入搜索词");
        }
    }

    @Override
    protected void initData() {
        // Each emission clears and rebuilds every chip; both the frame and the chip container are
        // hidden when the list is empty.
        viewModel.getHistory().observe(this, strings -> {
            mWlHistoryContainer.removeAllViews();
            for (String s : strings) {
                mWlHistoryContainer.addView(createHistoryView(s));
            }
            int visibility = ListUtils.isNullOrEmpty(strings)?View.GONE:View.VISIBLE;
            mFlSearchHistory.setVisibility(visibility);
            mWlHistoryContainer.setVisibility(visibility);
        });
    }

    private TextView createHistoryView(String text) {
        int paddingLR = DensityUtils.dp2px(8.0);
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xFF555555);
        textView.setPadding(paddingLR, 0, paddingLR, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(23.0)));
        textView.setBackgroundResource(R.drawable.bg_grey_f6f6f6_radius_3);
        // Labels longer than six characters are cut, so "abcdefgh" shows as "abcdef...", while the
        // tag and the click handler keep the full text.
        textView.setText(text.length() > 6 ? text.substring(0, 6) + "..." : text);
        textView.setTag(text);
        // Clicking puts the full text into the field with the cursor at its end and searches it,
        // so mKeyword is the trimmed chip text by the time the click is tracked.
        textView.setOnClickListener(v -> {
            mEtSearch.setText(text);
            mEtSearch.setSelection(text.length());
            search();
            SearchTracker.trackClick("search_default_page", "search_history", "", mKeyword);
        });
        return textView;
    }

    @Override
    protected void initViews() {
        // The keyboard rises after 300 ms; returning true for the IME search action consumes it so
        // default handling does not also run.
        SoftInputUtils.showKeyboardDelayed(mEtSearch, 300);
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                search();
                SoftInputUtils.hideKeyboard(v);
                return true;
            }
            return false;
        });
        SearchTracker.trackDefaultPage();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_search;
    }

    @OnClick({R.id.iv_back, R.id.tv_search,R.id.iv_clear})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_search:
                search();
                // Tracked only when the field is non-blank, which is exactly when search() has
                // just set mKeyword.
                if (hasInput() && !TextUtils.isEmpty(mKeyword)) {
                    SearchTracker.trackClick("search_default_page", "search", "", mKeyword);
                }
                break;
            case R.id.iv_clear:
                viewModel.clearHistory();
                SearchTracker.trackClick("search_default_page", "empty_search_history", "", mKeyword);
                break;
            default:
                break;
        }
    }

    @Override
    protected SearchVM createViewModel() {
        // Scoped to this fragment, so it is a separate SearchVM instance from the one the result
        // screen shares with its fragment.
        return ViewModelProviders.of(this).get(SearchVM.class);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchPlaceholder searchKeywordEvent) {
        // The reload waits one second after the event; mEtSearch only supplies the main-thread
        // handler for that delay.
        mEtSearch.postDelayed(()->viewModel.reloadHistory(),1000);
    }
}
