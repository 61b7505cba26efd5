/*
 * Renders group announcements as list rows: author, update time, title, pinned badge, avatar, and
 * the content stripped of HTML and cut to three lines. A more button is visible only after
 * setCanManage(true). It opens a shared popup whose single delete entry calls dismissAnnouncement
 * on the activity-scoped AnnouncementVM. Tapping a row opens AnnouncementDetailFragment with the
 * whole bean and logs the click. The static helpers setHtmlContent and stripHtml do the text
 * trimming and can also be called on their own.
 */
package com.dravira.earlyaccess.chat.kit.group.announcement;

import androidx.annotation.NonNull;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.kit.toast.AppUtils;
import com.dravira.earlyaccess.chat.ChatFacade;
import com.dravira.earlyaccess.module.glide.ImageLoader;
import com.dravira.earlyaccess.tracking.events.ChatTracker;
import com.dravira.earlyaccess.tracking.events.GroupManageTracker;
import com.dravira.earlyaccess.util.ActivityUtils;
import com.dravira.earlyaccess.util.DensityUtils;
import com.dravira.earlyaccess.util.HtmlTextOptions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * Adapter for the announcement list. It passes itself in the constructor, and its onItemClick(adapter, view,
 * position) override opens the detail screen.
 */
public class AnnouncementAdapter extends BaseQuickAdapter<AnnouncementBean, BaseViewHolder> implements OnItemClickListener {

    /**
     * Created on the first tap of a more button and reused for every row; the anchor and click
     * listener are replaced each time it is shown.
     */
    private ListPopupWindow moreMenu;

    public AnnouncementAdapter(int layoutResId) {
        super(layoutResId);
        setOnItemClickListener(this);
    }

    private boolean canManage = false;

    public void setCanManage(boolean canManage) {
        this.canManage = canManage;
        // Rebinds all rows so each more button picks up the new visibility.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, AnnouncementBean item) {
        setTextOrHide(helper, R.id.tv_name, item.authorName);
        // Joda DateTime reads updateDt as epoch milliseconds in the default time zone; the pattern
        // shows month, day and 24-hour time.
        setTextOrHide(helper, R.id.tv_time, "更新于" + new DateTime(item.updateDt).toString("MM月dd日 HH:mm"));
        HtmlTextView textView = helper.getViewOrNull(R.id.tv_content);
        if (textView != null) {
            textView.setRemoveTrailingWhiteSpace(true);
            setHtmlContent(textView, item.text, true);
            // With no movement method, the list text does not handle link taps or scrolling
            // itself.
            textView.setMovementMethod(null);
        }
        setTextOrHide(helper, R.id.tv_title, item.title);
        // Only stick == 1 shows the pinned badge; any other value hides it as GONE.
        if (item.stick == 1) {
            helper.setVisible(R.id.tv_top, true);
        } else {
            helper.setGone(R.id.tv_top, true);
        }

        helper.setVisible(R.id.actionView, true);
        // With canManage false the more button is hidden, but the click listener below is still
        // attached.
        helper.setVisible(R.id.more, canManage);

        // Set on every bind because rows are recycled, so the lambda must capture the item
        // currently shown.
        helper.getView(R.id.more).setOnClickListener(v -> {
            showMoreMenu(v, item);
        });

        ImageLoader.with(getContext())
                .load(item.avatarUrl)
                .placeholder(R.drawable.default_user_avatar)
                .transition(DrawableTransitionOptions.withCrossFade())
                .centerCrop()
                .into((ImageView) helper.getView(R.id.iv_icon));
    }

    private void showMoreMenu(View v, AnnouncementBean item) {
        ChatTracker.logGroupAnnouncementListClick("more");
        if (moreMenu == null) {
            moreMenu = new ListPopupWindow(getContext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_announcement_menu, R.id.menu_title);
            adapter.add("删除");
            moreMenu.setAdapter(adapter);
            moreMenu.setWidth(DensityUtils.dpToPx(108.0));
            moreMenu.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_primary_radius_5);
            drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            moreMenu.setBackgroundDrawable(drawable);
            moreMenu.setDropDownGravity(Gravity.END);
            moreMenu.setModal(true);
        }
        moreMenu.setAnchorView(v);
        // The popup has one entry, so position is not checked: any entry tap deletes the item the
        // popup was last opened for.
        moreMenu.setOnItemClickListener((parent, view, position, id) -> {
            ChatTracker.logGroupAnnouncementListClick("delete");
            moreMenu.dismiss();
            // Looked up in the activity behind the adapter's context, which is activity scope, as
            // in AnnouncementFragment.createViewModel.
            ViewModelProviders.of(ActivityUtils.getActivity(getContext()))
                    .get(AnnouncementVM.class)
                    .dismissAnnouncement(String.valueOf(item.groupId), item.announcementId);
        });
        moreMenu.show();
    }

    private void setTextOrHide(BaseViewHolder helper, int view, CharSequence content) {
        // Null or empty content removes the view from the layout instead of leaving a blank line.
        if (TextUtils.isEmpty(content)) {
            helper.setGone(view, true);
        } else {
            helper.setVisible(view, true);
            helper.setText(view, content);
        }
    }

    // Shows the announcement as plain text, cut to three lines with "..." when longer
    public static void setHtmlContent(HtmlTextView textView, String html, boolean hasFullPadding) {
        String content = stripHtml(html);
        // Measuring with the view's own paint makes the counted line breaks follow how that view
        // wraps text at the width below.
        TextPaint paint = textView.getPaint();
        // The available width is the screen width minus 64 dp of padding when hasFullPadding is
        // true, else minus 32 dp.
        StaticLayout staticLayout = new StaticLayout(content, paint, AppUtils.getScreenWidth() - AppUtils.dpToPx(hasFullPadding ? 32 * 2 : 16 * 2),
                Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        if (staticLayout.getLineCount() > 3) {
            // getLineStart(3) is where the fourth line begins, and two characters are cut back
            // from it. Example: if line four starts at 120, characters 0 to 117 are kept, 118 in
            // all, and then "..." is added.
            String text = content.subSequence(0, staticLayout.getLineStart(3) - 1 - 1) + "...";
            textView.setHtml(text.toString(), new HtmlTextOptions(textView, null, true));
        } else {
            textView.setHtml(content, new HtmlTextOptions(textView, null, true));
        }
    }

    // Removes script and style blocks and all remaining tags
    public static synchronized String stripHtml(String htmlStr) {
        // Script and style blocks go first, together with their contents; the general tag pattern
        // below would otherwise leave the code inside them as text.
        Pattern p_script = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script>", Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll("");

        Pattern p_style = Pattern.compile("<style[^>]*?>[\\s\\S]*?</style>", Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll("");

        // Example: "<p>Hi<script>x()</script></p>" becomes "Hi" after the three passes.
        Pattern p_html = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");

        // Only surrounding whitespace is trimmed. Entities such as &amp; stay as written.
        return htmlStr.trim();
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        AnnouncementBean item = (AnnouncementBean) adapter.getItem(position);
        Intent intent = ToolBarActivity.newIntent(getContext(), AnnouncementDetailFragment.class);
        intent.putExtra("title", "公告详情");
        // The bean is Serializable and travels whole, under the key that
        // AnnouncementDetailFragment.setArguments reads.
        intent.putExtra("group_announcement", item);
        getContext().startActivity(intent);
        // Logs the detail click with the group info, item id and title after the screen is
        // started.
        GroupManageTracker.buildGroupManageClick(ChatFacade.getTranslator().getGroupInfo(item.groupId))
                .setPage("announcement_list")
                .setAction("detail")
                .setItemType("announcement")
                .setItemId(item.announcementId)
                .setItemName(item.title)
                .commit();
    }
}
