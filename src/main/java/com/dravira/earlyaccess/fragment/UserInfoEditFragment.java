/*
 * Lets the user edit one profile attribute chosen by an int type code. start packs the code and
 * the current value into an intent for UserInfoEditActivity, and initViews reads the same keys
 * from the fragment arguments to prefill the input, set its limits and pick the single-line or
 * multi-line layout. Tapping save calls saveUserInfo, which asks CompleteProfileViewModel for a
 * LiveData result and observes it. A non-null account with no rejected audit state shows a success
 * toast, posts UserRefreshEvent and finishes the activity. getPageName maps the same type to a
 * module name that drives the pageview and save-click analytics events.
 */
package com.dravira.earlyaccess.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.UserInfoEditActivity;
import com.dravira.earlyaccess.fragment.viewmodel.CompleteProfileViewModel;
import com.dravira.earlyaccess.module.user.account.AccountBean;
import com.dravira.earlyaccess.module.user.account.AuditState;
import com.dravira.earlyaccess.module.user.event.UserRefreshEvent;
import com.dravira.earlyaccess.stat.report.LogEvent;
import com.dravira.earlyaccess.view.textview.WDJEditText;

import org.greenrobot.eventbus.EventBus;

/**
 * CompleteProfileViewModel is supplied through createViewModel, and saveUserInfo reaches it
 * through the inherited viewModel field.
 */
public class UserInfoEditFragment extends BaseViewModelFragment<CompleteProfileViewModel> {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_login_account_info)
    WDJEditText etInfo;
    @BindView(R.id.edit_sample)
    TextView sampleInfo;
    @BindView(R.id.save_info)
    TextView saveInfo;
    // 多行文字输入框
    @BindView(R.id.user_info_edit_multiTextView)
    TextView mMultiTextView;
    // 多行文字提示
    @BindView(R.id.user_info_edit_multiTextNumHintTxt)
    TextView mMultiTextNumHintTxt;
    // 单行输入框layout
    @BindView(R.id.user_info_edit_singlelineTextLayout)
    LinearLayout mSingleLineTxtLayout;
    // 多行输入框layout
    @BindView(R.id.user_info_edit_multilineTextLayout)
    LinearLayout mMultiLineTxtLayout;

    public static final String KEY_INFO_TYPE = "infoType";
    public static final String KEY_USER_INFO = "userInfo";
    /**
     * Type codes run from 1 to 4. Any other value, including the 0 that getInt returns for a
     * missing key, falls into the default branches: title "NA", no input setup, no save request
     * and no analytics.
     */
    public static final int TYPE_NICKNAME = 1;
    public static final int TYPE_BIRTHDAY = 2;
    public static final int TYPE_AREA = 3;
    public static final int TYPE_SIGNATURE = 4;

    /**
     * Set once in initViews and read by setupToolbar, saveUserInfo and getPageName, so those see
     * the real type only after initViews has run.
     */
    private int infoType;

    private String oldInfo;

    private String newInfo;

    /**
     * The value passed to start, shown as the initial text of whichever input the type uses.
     */
    private String userInfo;

    /**
     * Shows a clear icon while the field is focused and non-empty, and on focus loss removes it
     * and resets the parent's background. Index 2 of getCompoundDrawables is the right-hand slot;
     * the other three are passed back unchanged.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                View focusView = (View)v.getParent();
                EditText et = (EditText) v;
                // The check runs only when focus changes, so the icon appears only if text already
                // exists at the moment focus arrives.
                if (et.getText().toString().length()>0){
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.bg_edittext_clear);
                    // setCompoundDrawables draws the drawable within its existing bounds, so they
                    // are set to its minimum size first; without this the icon would have empty
                    // bounds and not show.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    et.setCompoundDrawables(et.getCompoundDrawables()[0],et.getCompoundDrawables()[1],drawable,et.getCompoundDrawables()[3]);
                }
            } else {
                View focusView = (View)v.getParent();
                // The edit text's parent is cast to View and gets bg_edittext back as its
                // background.
                focusView.setBackgroundResource(R.drawable.bg_edittext);
                EditText et = (EditText) v;
                et.setCompoundDrawables(et.getCompoundDrawables()[0],et.getCompoundDrawables()[1],null,et.getCompoundDrawables()[3]);
            }
        }
    };

    /**
     * The title comes from infoType, and the navigation icon finishes the host activity, the same
     * as the home item in onOptionsItemSelected.
     */
    private void setupToolbar() {
        switch (infoType) {
            case TYPE_NICKNAME:
                toolbar.setTitle(getString(R.string.nick_name));
                break;
            case TYPE_BIRTHDAY:
                toolbar.setTitle(getString(R.string.birthday));
                break;
            case TYPE_AREA:
                toolbar.setTitle(getString(R.string.user_area));
                break;
            case TYPE_SIGNATURE:
                toolbar.setTitle(getString(R.string.user_signature));
                break;
            default:
                toolbar.setTitle("NA");
                break;
        }
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setTitleMargin(0, 0, 0, 0);
        toolbar.setContentInsetStartWithNavigation(-1);
        toolbar.setNavigationOnClickListener(v -> {
            getActivity().finish();
        });
    }

    public static UserInfoEditFragment newInstance() {
        return new UserInfoEditFragment();
    }


    /**
     * Attaches the focus listener that manages the clear icon; the added TextWatcher has empty
     * callbacks, so text changes by themselves do nothing here.
     */
    private void setupEditText() {
        etInfo.setOnFocusChangeListener(focusChangeListener);
        etInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // 更新多行输入框的提示文字
    private void updateMultiTextCount() {
        // Shows how many of 100 characters remain; for example, 37 typed gives "63". Nothing here
        // limits the multi-line text, so 104 characters give "-4".
        int multiTextNum = mMultiTextView.getText().length();
        multiTextNum = 100 - multiTextNum;
        // Concatenating with "" turns the int into a String, because setText(int) would instead
        // treat the number as a string resource id.
        mMultiTextNumHintTxt.setText(""+multiTextNum);
    }

    // 保存用户基本信息
    private void saveUserInfo() {
        // Read for every type but sent only for nicknames; the signature is taken from
        // mMultiTextView instead.
        String nicknameStr = etInfo.getText().toString();
        LiveData<AccountBean> updateLiveData = null;

        switch (infoType) {
            case TYPE_NICKNAME:
                // 修改昵称
                updateLiveData = viewModel.updateNickname(nicknameStr);
                break;
            case TYPE_BIRTHDAY:
                // Birthday and area leave updateLiveData null, so saving them sends nothing and
                // leaves the screen open.
                break;
            case TYPE_AREA:
                break;
            case TYPE_SIGNATURE:
                // 修改签名
                updateLiveData = viewModel.updateSignature(mMultiTextView.getText().toString());
                break;
            default:
                break;
        }
        if (updateLiveData != null) {
            // If the returned LiveData already has an active observer, no second one is added. The
            // observer is tied to this fragment's lifecycle and is removed when the fragment is
            // destroyed.
            if (!updateLiveData.hasActiveObservers()) {
                // 执行接口请求
                updateLiveData.observe(this, accountBean -> {
                    // A null bean counts as a failed request: no toast is shown, the activity
                    // stays open and the single-line field takes focus again.
                    if (accountBean != null) {
                        // 接口请求成功
                        if ((infoType == TYPE_NICKNAME) && (AuditState.forValue(accountBean.nicknameState) == AuditState.REJECT)) {
                            // 昵称未通过审核
                            ToastUtils.showShort("审核不通过，修改失败");
                            // Returning here skips the success toast, the refresh event and
                            // finish, so the user stays on the screen with the rejected text.
                            return;
                        }
                        // Only the audit state that matches the edited type is checked, so a
                        // rejected signature state does not block a nickname save, and a rejected
                        // nickname state does not block a signature save.
                        if ((infoType == TYPE_SIGNATURE) && (AuditState.forValue(accountBean.signatureState) == AuditState.REJECT)) {
                            // 个性签名未通过审核
                            ToastUtils.showShort("审核不通过，修改失败");
                            return;
                        }

                        ToastUtils.showShort("修改成功");
                        // Posted before finish, so subscribers to UserRefreshEvent learn of the
                        // change before the screen closes.
                        EventBus.getDefault().post(new UserRefreshEvent());
                        getActivity().finish();
                    } else {
                        // 接口请求失败
                        etInfo.requestFocus();
                    }
                });
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_user_info_edit;
    }

    /**
     * Reads the arguments, prefills the single-line field and then configures it per type; the
     * signature case switches to the multi-line layout instead.
     */
    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // getInt returns 0 when the key is absent, which matches no type constant.
        infoType = bundle.getInt(KEY_INFO_TYPE);
        userInfo = bundle.getString(KEY_USER_INFO);
        etInfo.setText(userInfo);
        // 输入框获取焦点
        etInfo.requestFocus();

        switch (infoType) {
            case TYPE_NICKNAME:
                etInfo.setHint("请输入昵称");
                // setFilters replaces all filters on the field with this one, capping the nickname
                // at 10 characters; the empty braces create an anonymous subclass that changes
                // nothing.
                InputFilter[] filter = {new InputFilter.LengthFilter(10) {
                }};
                etInfo.setFilters(filter);
                sampleInfo.setText("在这里设置的昵称将在所有地方展示");
                break;
            case TYPE_BIRTHDAY:// 生日
                etInfo.setHint(R.string.text_please_input_birthday);
                // The key listener accepts only digits and '-', so a date such as 1993-04-21 can
                // be typed, but neither its length nor its shape is checked.
                etInfo.setKeyListener(DigitsKeyListener.getInstance("1234567890-"));
                sampleInfo.setText("输入格式如 : ″1993-04-21″ 即可");
                break;
            case TYPE_AREA:// 地区
                etInfo.setHint("请输入地区");
                // Area is capped at 30 characters in the same way.
                InputFilter[] filterArea = {new InputFilter.LengthFilter(30) {
                }};
                etInfo.setFilters(filterArea);
                sampleInfo.setText("输入格式如 : ″广东 广州″ 即可");
                break;
            case TYPE_SIGNATURE:// 个性签名
                // The single-line block is hidden, so the text prefilled into etInfo is not
                // visible for signatures.
                mSingleLineTxtLayout.setVisibility(View.GONE);
                mMultiLineTxtLayout.setVisibility(View.VISIBLE);
                mMultiTextView.setHint("请输入个性签名");
                mMultiTextView.setText(userInfo);
                // 输入框获取焦点
                mMultiTextView.requestFocus();
                // Runs once after setText so the counter is correct before any typing; the watcher
                // below updates it after each edit.
                updateMultiTextCount();

                mMultiTextView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        updateMultiTextCount();
                    }
                });
                break;
            default:
                break;
        }
        // Sent after setup; types with an empty page name send nothing.
        trackPageView();
    }

    /**
     * Module names for analytics. The empty string returned for unknown types makes both track
     * methods return early.
     */
    public String getPageName() {
        switch (infoType) {
            case TYPE_NICKNAME:
                return "name";
            case TYPE_BIRTHDAY:
                // 生日
                return "birthday";
            case TYPE_AREA:
                // 地区
                return "area";
            case TYPE_SIGNATURE:
                // 个性签名
                return "introduction";
            default:
                return "";
        }
    }

    /**
     * Called right after saveUserInfo starts the request, so the click is logged whether or not
     * the save later succeeds; the status is always "0".
     */
    public void trackSaveClick() {
        String pageName = getPageName();
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        LogEvent.EventBuilder eventBuilder = new LogEvent.EventBuilder("click")
                .page("me")
                .module(pageName)
                .button("save")
                .status("0");
        eventBuilder.send();
    }

    public void trackPageView() {
        String pageName = getPageName();
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        LogEvent.EventBuilder eventBuilder = new LogEvent.EventBuilder("pageview")
                .page("me")
                .module(pageName)
                .status("0");
        eventBuilder.send();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onDataChanged(Object obj) {
    }

    /**
     * The toolbar is set up here, and it reads infoType, which must already hold the argument
     * value.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
    }

    /**
     * The content view is shown as soon as the base class has bound the views.
     */
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();
    }

    /**
     * Wired to save_info through the binding class's debounced listener, so rapid taps are
     * dropped; the id check stops any other view passed here from triggering a save.
     */
    @OnClick({R.id.save_info})
    public void onClick(View v) {
        if (v.getId() == R.id.save_info) {
            // 保存基本信息
            saveUserInfo();
            trackSaveClick();
        }
    }

    /**
     * The home item finishes the host activity and consumes the event; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            getActivity().finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this fragment, so it is retained across
     * configuration changes.
     */
    @Override
    protected CompleteProfileViewModel createViewModel() {
        return ViewModelProviders.of(this).get(CompleteProfileViewModel.class);
    }

    /**
     * Puts the type code and current value into the intent extras under the same keys initViews
     * reads back; for example, TYPE_AREA goes in as 3 under "infoType".
     */
    public static void start(Context ctx, int type, String info) {
        Bundle bundle = new Bundle();
        bundle.putInt(UserInfoEditFragment.KEY_INFO_TYPE, type);
        bundle.putString(UserInfoEditFragment.KEY_USER_INFO, info);

        Intent intent = new Intent(ctx, UserInfoEditActivity.class);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }
}
