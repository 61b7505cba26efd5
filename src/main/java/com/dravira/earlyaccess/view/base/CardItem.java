/*
 * Methods a card offers: view setup, its list position, an attach hook and binding to a
 * BaseViewHolder.
 */
package com.dravira.earlyaccess.view.base;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public interface CardItem {
    void initView();
    void setPosition(int position);
    void onViewAttached(View view);
    void bindViewHolder(BaseViewHolder helper);
}
