/*
 * Binds a game row of type TYPE_APP: the name, as many tags as the layout holds, a time line, a
 * member-count line and the icon. The row's data must be an AppBean. Binding reports an impression
 * once per AppBean. A click opens the game's detail screen and reports the click.
 */
package com.dravira.earlyaccess.module.category.adapter;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.DetailActivity;
import com.dravira.earlyaccess.chat.kit.toast.DateUtils;
import com.dravira.earlyaccess.fragment.bean.AppBean;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;
import com.dravira.earlyaccess.module.category.CategoryHelper;
import com.dravira.earlyaccess.module.category.CategoryTracker;
import com.dravira.earlyaccess.module.category.CategoryViewTypes;
import com.dravira.earlyaccess.module.category.data.CategoryItem;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.util.ListUtils;
import com.dravira.earlyaccess.view.WrapLayout;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class AppItemProvider extends BaseItemProvider<CategoryItem> {

    @Override
    public void convert(@NotNull BaseViewHolder helper, CategoryItem item) {
        AppBean appInfo = (AppBean) item.data;
        helper.setText(R.id.tv_app_name, appInfo.getName());
        bindTags(helper, appInfo.getTags());
        bindContent(helper, appInfo.getBetaInfo());
        bindBetaInfo(helper, appInfo.getBetaInfo());
        ImageLoader.with(getContext()).load(appInfo.getIconUrl())
                .centerCrop().placeholder(R.drawable.bg_grey_eee)
                .into((ImageView) helper.getView(R.id.iv_icon));
        //上报曝光事件
        if (!appInfo.exposed) {
            // The flag lives on the AppBean, so rebinding the same bean after scrolling does not
            // report it again.
            appInfo.exposed = true;
            CategoryTracker.trackAppImpression(appInfo, item.itemId);
        }
    }

    @Override
    public int getItemViewType() {
        return CategoryViewTypes.TYPE_APP;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_category_app;
    }

    @Override
    public void onClick(@NotNull BaseViewHolder helper, @NotNull View view, CategoryItem item, int position) {
        AppBean appInfo = (AppBean) item.data;
        // Opens details by app id, then reports the click with the row's category id.
        getContext().startActivity(DetailActivity.newIntent(getContext(), appInfo.getId()));

        CategoryTracker.trackAppClick(appInfo, item.itemId);
    }

    private void bindTags(BaseViewHolder helper, List<AppBean.AppTag> tags) {
        WrapLayout wlTags = helper.getView(R.id.wl_tags);
        if (ListUtils.isNullOrEmpty(tags)) {
            wlTags.setVisibility(View.GONE);
            return;
        }

        wlTags.setVisibility(View.VISIBLE);
        // Hides every tag view first, because the holder is recycled and may still show another
        // game's tags.
        for (int j = 0; j < wlTags.getChildCount(); j++) {
            View child = wlTags.getChildAt(j);
            child.setVisibility(View.GONE);
        }

        // Shows at most as many tags as the layout has child views; for example, 5 tags into 3
        // views shows the first 3.
        int size = Math.min(tags.size(), wlTags.getChildCount());
        for (int i = 0; i < size; i++) {
            TextView tv = (TextView) wlTags.getChildAt(i);
            String tagName = tags.get(i).getTitle();
            // Titles longer than 10 characters are cut to their first 10.
            if (tagName.length() > 10) {
                tagName = tagName.substring(0, 10);
            }
            tv.setText(tagName);
            tv.setVisibility(View.VISIBLE);
        }
    }

    private void bindContent(BaseViewHolder helper, BetaInfo betaInfo) {
        if (betaInfo == null) {
            // setGone removes the line from the layout when there is no beta info.
            helper.setGone(R.id.tv_content, true);
            return;
        } else {
            helper.setGone(R.id.tv_content, false);
        }
        String label = betaInfo.getLabel();
        long startTime = betaInfo.getStartTime();
        long endTime = betaInfo.getEndTime();

        String text;
        // An exact range is shown only when getTimeConfirmed is 1 and both times are non-negative;
        // otherwise the fuzzy time text is used.
        if (betaInfo.getTimeConfirmed() == 1 && startTime >= 0 && endTime >= 0) {
            text = DateUtils.formatRange(startTime, endTime);
        } else {
            text = betaInfo.getFuzzyTime();
        }
        if (TextUtils.isEmpty(label)) {
            helper.setText(R.id.tv_content, text);
        } else {
            // With a label, the line reads the time text, a middle dot, then the label.
            String content = text + " · " + label;
            helper.setText(R.id.tv_content, content);
        }
    }

    private void bindBetaInfo(BaseViewHolder helper, BetaInfo betaInfo) {
        // Hidden when there is no beta info or the limit is zero or less. setVisible(false) hides
        // the line but keeps its space, unlike setGone.
        if (betaInfo == null || betaInfo.getMemberLimit() <= 0) {
            helper.setVisible(R.id.tv_desc, false);
        } else {
            helper.setVisible(R.id.tv_desc, true);
            // Example: a count of 12 and a limit of 50 give the prefix, 12 highlighted, then /50.
            SpannableStringBuilder stringBuilder = CategoryHelper.buildHighlightText("已进群 ",
                    String.valueOf(betaInfo.getMemberCount()), "/" + betaInfo.getMemberLimit());
            ((TextView) helper.getView(R.id.tv_desc)).setText(stringBuilder);
        }
    }
}
