package com.dravira.earlyaccess.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dravira.earlyaccess.R;

/**
 * A screen with the app's toolbar (back arrow, title) above the subclass's layout. The subclass
 * gives the layout and fills its views in one of the init hooks, which run after binding.
 */
public abstract class BaseToolBarActivity extends BaseActivity {
    @BindView(R.id.content_toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        initView();
        initViews();
        initContent();
        initFragment();
    }

    protected int getLayoutId() {
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        throw new IllegalStateException(getClass().getName() + " gives no layout");
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void initContent() {
    }

    protected void initFragment() {
    }
}
