/*
 * Search results screen: it hosts SearchResultFragment and owns the search box above it. A keyword
 * passed through go() or typed here is trimmed and written to the keyword LiveData of the
 * activity-scoped SearchVM. The fragment shares that SearchVM and observes the keyword to run the
 * search. onCreate sets and binds the layout before loading the fragment and applies the intent
 * keyword only afterwards, so mEtSearch exists when it is filled.
 */
package com.dravira.earlyaccess.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.util.SoftInputUtils;

public class SearchResultActivity extends BaseActivity {
    public static final String KEY_SEARCH_KEYWORD = "key_search_keyword";
    @BindView(R.id.et_search)
    EditText mEtSearch;

    /**
     * The keyword travels as an intent extra under KEY_SEARCH_KEYWORD; a non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK so the start is allowed.
     */
    public static void go(Context context, String keyword) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_SEARCH_KEYWORD, keyword);
        context.startActivity(intent);
    }

    private boolean hasInput() {
        return mEtSearch.getText() != null && mEtSearch.getText().toString().trim().length() > 0;
    }

    private void restoreKeyword() {
        if (getIntent() != null) {
            // A missing or empty extra leaves the box blank and runs no search.
            String keyType = getIntent().getStringExtra(KEY_SEARCH_KEYWORD);
            if (!TextUtils.isEmpty(keyType)) {
                mEtSearch.setText(keyType);
                mEtSearch.setSelection(keyType.length());
                // LiveData keeps the value, so the fragment receives this keyword once it starts
                // observing, even if that happens after this call.
                doSearch();
            }
        }
    }

    private void initEditorAction() {
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                doSearch();
                SoftInputUtils.hideKeyboard(v);
                return true;
            }
            return false;
        });
    }

    private void doSearch() {
        if (hasInput()) {
            String keyword = mEtSearch.getText().toString().trim();
            // Setting the same keyword again still notifies observers, so the fragment reruns the
            // search from offset 0; for example "  abc " is sent as "abc".
            ViewModelProviders.of(this).get(SearchVM.class).getKeyword().setValue(keyword);
            SoftInputUtils.hideKeyboard(mEtSearch);
        } else {
            ToastUtils.showShort("请输入搜索词");
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_search})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search:
                doSearch();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        ButterKnife.bind(this);
        loadRootFragment(R.id.layout_container, new SearchResultFragment());
        restoreKeyword();
        initEditorAction();
    }

    @Override
    protected void onReady() {

    }
}
