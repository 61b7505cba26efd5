/*
 * Shows a swipeable full-screen preview of a list of images and videos. The static startActivity
 * overloads pack the list, start index, conversation, silent flag, action-disable flag and seek
 * time into Intent extras. onCreate reads those extras back under the same keys and hands them to
 * an MPreviewPagerAdapter in browse mode. The field currentPosition follows the selected page, so
 * page changes, onPause and onResume can reach the video view on that page through the adapter's
 * slot cache.
 */
package com.dravira.earlyaccess.chat.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ToastUtils;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.BaseActivity;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.module.video.VideoPreviewView;
import com.dravira.earlyaccess.stat.report.LogEvent;

import java.util.ArrayList;
import java.util.List;

public class MMPreviewActivity extends BaseActivity {
    /**
     * Extra keys shared by the launch helpers and onCreate, so each value is written and read
     * under the same constant.
     */
    public static final String KEY_CONVERSATION = "CONVERSATION", KEY_SILENT = "SILENT", KEY_DISABLE_ACTION = "KEY_DISABLE_ACTION", KEY_POSITION = "key_position", KEY_DATA = "key_data", KEY_SEEK = "key_seek";
    /**
     * Index of the page on screen; onCreate replaces the initial -1 with the launch position.
     */
    private int currentPosition = -1;
    private MPreviewPagerAdapter adapter;
    private boolean disableAction = false;

    /**
     * Sent once per onCreate, even when the activity finishes at once for lack of data.
     */
    private void trackPageView() {
        new LogEvent.EventBuilder("pageview")
                .type("pic")
                .page("pic_view")
                .send();
    }

    public static void startActivity(Context context, List<MediaEntryItem> items, int position
            , Conversation conversation, boolean isSilent, boolean disableAction, long seekTime) {
        // A null or empty list starts nothing and gives the caller no feedback.
        if (items != null && !items.isEmpty()) {
            Intent intent = new Intent(context, MMPreviewActivity.class);
            intent.putExtra(KEY_CONVERSATION, conversation);
            intent.putExtra(KEY_SILENT, isSilent);
            intent.putExtra(KEY_POSITION, position);
            intent.putExtra(KEY_SEEK, seekTime);
            // Copied into an ArrayList so the whole list travels as one Serializable extra, which
            // is why MediaEntryItem is Serializable.
            intent.putExtra(KEY_DATA, new ArrayList<>(items));
            intent.putExtra(KEY_DISABLE_ACTION, disableAction);

            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mm_preview);
        Conversation conversation = getIntent().getParcelableExtra(KEY_CONVERSATION);
        boolean silent = getIntent().getBooleanExtra(KEY_SILENT, false);
        long seekPosition = getIntent().getLongExtra(KEY_SEEK, 0);
        this.disableAction = getIntent().getBooleanExtra(KEY_DISABLE_ACTION, false);
        currentPosition = getIntent().getIntExtra(KEY_POSITION, 0);
        ViewPager vp = (ViewPager) findViewById(R.id.viewPager);
        ArrayList<MediaEntryItem> _item = (ArrayList<MediaEntryItem>) getIntent().getSerializableExtra(KEY_DATA);
        // A missing or empty list shows an error toast and closes the screen instead of showing an
        // empty pager.
        if (_item != null && _item.size() > 0) {
            adapter = new MPreviewPagerAdapter(this, _item, MPreviewPagerAdapter.MODE_BROWSE);
            adapter.setConversation(conversation);
            adapter.setSilent(silent);
            adapter.setSeekPosition(seekPosition);
            adapter.setAlbumDisabled(this.disableAction);
            vp.setAdapter(adapter);
            vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Reads the page being left before currentPosition is overwritten, so a video
                    // there is stopped rather than left playing off screen.
                    View preView = adapter.getView(currentPosition);
                    if (preView instanceof VideoPreviewView) {
                        ((VideoPreviewView) preView).stopPlayback();
                    }
                    MMPreviewActivity.this.currentPosition = position;
                }
            });
            vp.setCurrentItem(currentPosition);
            // When the start item is a video, the adapter starts playback, with the silent flag
            // and seek time, the next time it binds a video.
            if (_item.get(currentPosition).getType() == 1) {
                adapter.setPendingPlayback(true);
            }
        } else {
            ToastUtils.showShort("数据异常，请重新打开页面");

            finish();
        }
        trackPageView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pauses the video in the current page's slot, and onResume resumes it; image pages are
        // left alone.
        View view = adapter.getView(currentPosition);
        if (view instanceof VideoPreviewView) {
            ((VideoPreviewView) view).pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        View view = adapter.getView(currentPosition);
        if (view instanceof VideoPreviewView) {
            ((VideoPreviewView) view).resume();
        }
    }

    /**
     * Defaults keep album and save actions enabled and pass no seek offset.
     */
    public static void startActivity(Context context, List<MediaEntryItem> items, int position, Conversation conversation, boolean isSilent) {
        startActivity(context, items, position, conversation, isSilent, false, 0);
    }

    /**
     * Also passes no conversation, so the album button stays hidden, and leaves the silent flag
     * off.
     */
    public static void startActivity(Context context, List<MediaEntryItem> items, int position) {
        startActivity(context, items, position, null, false, false, 0);
    }

    /**
     * Like the three-argument form, but gives a seek position for the first video played.
     */
    public static void startActivity(Context context, List<MediaEntryItem> items, int position, long seekPosition) {
        startActivity(context, items, position, null, false, false, seekPosition);
    }
}
