package com.dravira.earlyaccess.detail;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.view.textview.expand.ExpandableTextView;

import org.joda.time.DateTime;

/**
 * Version notes of the game with a line of version facts, e.g. "版本 1.2 · 更新于 2020.05.01 · 45 MB".
 * Hidden when the game has neither notes nor a version name.
 */
public class DetailDescription extends DetailSection<AppBean> {

    private ExpandableTextView contentView;
    private TextView infoView;

    public DetailDescription(BaseFragment fragment, ViewStub stub) {
        super(fragment, stub);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_detail_description;
    }

    @Override
    protected void onViewCreated(View view) {
        contentView = view.findViewById(R.id.tv_desc_content);
        infoView = view.findViewById(R.id.tv_desc_info);
    }

    @Override
    public void bindData() {
        if (TextUtils.isEmpty(data.getVerDesc()) && TextUtils.isEmpty(data.getVersionName())) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        contentView.setVisibility(TextUtils.isEmpty(data.getVerDesc()) ? View.GONE : View.VISIBLE);
        contentView.setContent(data.getVerDesc());
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(data.getVersionName())) {
            info.append("版本 ").append(data.getVersionName());
        }
        if (data.getUpdateTime() > 0) {
            info.append(info.length() > 0 ? " · " : "").append("更新于 ")
                    .append(new DateTime(data.getUpdateTime()).toString("yyyy.MM.dd"));
        }
        if (data.getSize() > 0) {
            info.append(info.length() > 0 ? " · " : "").append(Formatter.formatShortFileSize(context, data.getSize()));
        }
        infoView.setText(info);
    }
}
