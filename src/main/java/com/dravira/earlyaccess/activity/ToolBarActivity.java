/*
 * Generic toolbar host that shows one BaseFragment chosen by the launching intent. It first tries
 * a page_fragment id resolved by FragmentPageFactory, then falls back to a class stored under
 * type_fragment. The fragment is created by reflection, receives all of the intent extras as
 * arguments, and is loaded as the root unless a restore has already attached it. The title comes
 * from the title extra. Media-picker results with request code 100 are decoded as QR codes and
 * returned to the caller.
 */
package com.dravira.earlyaccess.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.google.zxing.Result;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.mm.MediaEntryItem;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.FragmentPageFactory;
import com.dravira.earlyaccess.module.qrcode.QRCodeDecoder;

import java.io.Serializable;
import java.util.ArrayList;

public class ToolBarActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
    @BindView(R.id.content_toolbar)
    Toolbar mToolbar;
    @BindView(R.id.menu_more)
    View mMenuMore;
    private String title;

    /**
     * Stores the class under type_fragment, the fallback onCreate reads when page_fragment does
     * not resolve.
     */
    public static Intent newIntent(Context context, Class<? extends BaseFragment> tClass) {
        Intent intent = new Intent(context, ToolBarActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("type_fragment", tClass);
        intent.putExtras(extras);
        return intent;
    }

    /**
     * The start goes through the given fragment; the context is used only to build the intent.
     */
    public static void startActivity(Context context, Fragment from, Bundle bundle) {
        Intent intent = new Intent(context, ToolBarActivity.class);
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ToolBarActivity.class);
        intent.putExtras(bundle);
        // A non-activity context has no task to start into, so NEW_TASK is required.
        if (context instanceof Activity == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public View getMenuView() {
        return mMenuMore;
    }

    /**
     * Also removes the navigation inset and the back listener set in onCreate, so the title starts
     * at the left edge.
     */
    public void hideNavigationIcon() {
        mToolbar.setNavigationIcon(null);
        mToolbar.setContentInsetStartWithNavigation(0);
        mToolbar.setNavigationOnClickListener(null);
    }

    /**
     * Relies on setSupportActionBar having run in onCreate. Before that call there is no support
     * action bar to set a title on.
     */
    public void setTitle(String title) {
        this.getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Code 100 results carry picked media items, and only the first item's local file is
        // decoded. On success SCAN_RESULT holds the text and RESULT_OK is set. On failure a toast
        // is shown and the activity finishes without setting a result. An empty list leaves the
        // activity open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ArrayList<MediaEntryItem> dataList = (ArrayList<MediaEntryItem>) data.getSerializableExtra("extra_result_items");
            if (dataList != null && dataList.size() > 0) {
                String path = dataList.get(0).getMediaLocalPath();
                Result result = QRCodeDecoder.decodeFile(path);
                Intent intent = new Intent();
                if (result == null) {
                    Toast.makeText(this, "识别二维码失败", Toast.LENGTH_SHORT).show();
                } else {
                    intent.putExtra("SCAN_RESULT", result.getText());
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        mToolbar.setOnMenuItemClickListener(this);
        mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        mToolbar.setTitleMargin(0, 0, 0, 0);
        mToolbar.setContentInsetStartWithNavigation(-1);
        mToolbar.setNavigationOnClickListener(v -> {
            ToolBarActivity.this.onBackPressed();
        });

        Intent intent = getIntent();
        // Missing extra gives -1. If getPageClass returns null for the id, the class under
        // type_fragment is used instead.
        int pageId = intent.getIntExtra("page_fragment", -1);
        Class<? extends BaseFragment> fragmentClass = FragmentPageFactory.getPageClass(pageId);
        if (fragmentClass == null) {
            Serializable serializable = intent.getSerializableExtra("type_fragment");
            fragmentClass = (Class<? extends BaseFragment>) serializable;
        }
        // Neither extra named a fragment class, so the screen shows a toast and closes.
        if (fragmentClass == null) {
            ToastUtils.showLong("没有传Fragment Class值");
            this.finish();
            return;
        }


        BaseFragment fragment = null;
        // After a restore the fragment may already be attached under its class name
        boolean attach = true;
        // On recreation the check looks for a fragment tagged with the class name. If one exists,
        // no second copy is added.
        if (savedInstanceState != null) {
            String tag = fragmentClass.getName();
            attach = getSupportFragmentManager().findFragmentByTag(tag) == null;
        }

        if (attach) {
            try {
                // Needs a public no-argument constructor. Any failure is only printed, which
                // leaves the content container empty.
                fragment = fragmentClass.newInstance();
                // All intent extras become the arguments, including title and type_fragment, so
                // the fragment reads its own keys from them.
                fragment.setArguments(intent.getExtras());
                loadRootFragment(R.id.fragment_content, fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mToolbar.setOnMenuItemClickListener(this);
        title = intent.getStringExtra("title");
        // A missing or empty title extra still sets an empty string, so the toolbar shows no title
        // text.
        if (TextUtils.isEmpty(title)) {
            setTitle("");
        } else {
            setTitle(title);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves every menu item click unhandled here.
        return false;
    }
}
