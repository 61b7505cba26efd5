/*
 * Screen for sending a friend request. It reads the target uid, a source type and a source id from
 * its arguments, shows a live count of the characters left out of 100, and adds a send menu item.
 * Sending posts the typed reason, or a default one when the field is empty, through
 * FriendViewModel, and closes the activity once the result is true. newArguments builds the Bundle
 * whose keys bindViews reads back.
 */
package com.dravira.earlyaccess.chat.kit.friend;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.TalkApp;
import com.dravira.earlyaccess.chat.kit.viewmodel.FriendViewModel;
import com.dravira.earlyaccess.fragment.BaseViewModelFragment;

public class AddFriendFragment extends BaseViewModelFragment<FriendViewModel> {

    @BindView(R.id.editText)
    EditText editText;

    @BindView(R.id.editHint)
    TextView editHint;

    MenuItem sendMenuItem;
    private String friendUid;
    private int sourceType;
    private String sourceId;

    /**
     * Builds the hint from the remaining count and colours only the number. The span starts at 4,
     * the length of the four-character prefix; for example, 3 typed characters give "97", so
     * indices 4 to 6 are coloured. Past 100 characters the count goes negative, e.g. "-2".
     */
    private void observeViewModel(){
        int color = TalkApp.getContext().getResources().getColor(R.color.color_text_highlight);
        String count = "" + (100 - editText.getText().length());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("还能输入").append(count).append("个字");
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        builder.setSpan(span,4,4 + count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        editHint.setText(builder);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        showContentView();

        ActionBar bar = getBaseActivity().getSupportActionBar();
        bar.setTitle("添加好友");
        setHasOptionsMenu(true);

        // Missing keys fall back to an empty uid, source type 0 and an empty source id.
        friendUid = getArguments().getString("add_friend_uid", "");
        sourceType = getArguments().getInt("add_friend_type",0);
        sourceId = getArguments().getString("add_friend_sourceid","");

        observeViewModel();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes the hint after every edit so the count stays in step with the text.
                observeViewModel();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Clearing first stops a repeated menu creation from adding a second send item, and makes
        // getItem(0) the send item.
        menu.clear();
        menu.add("发送");
        sendMenuItem = menu.getItem(0);
        sendMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        sendMenuItem.setOnMenuItemClickListener(item -> {
            String reason = editText.getText().toString();
            // An empty reason is replaced with a default greeting.
            if (TextUtils.isEmpty(reason)) reason = "加个好友吧~";
            viewModel.addFriend(friendUid, reason,sourceType,sourceId).observe(this, result -> {
                // A false result does nothing here, which leaves the screen open for another try.
                if (result) {
                    ToastUtils.showShort("已发送");
                    getBaseActivity().finish();
                }
            });
            return true;
        });
    }

    public static Bundle newArguments(String uid,int type, String sourceId) {
        Bundle args = new Bundle();
        args.putSerializable("type_fragment", AddFriendFragment.class);
        args.putString("add_friend_uid", uid);
        args.putInt("add_friend_type",type);
        args.putString("add_friend_sourceid",sourceId);
        return args;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_add_friend;
    }

    @Override
    protected void onDataChanged(Object data) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected FriendViewModel createViewModel() {
        return ViewModelProviders.of(this).get(FriendViewModel.class);
    }
}
