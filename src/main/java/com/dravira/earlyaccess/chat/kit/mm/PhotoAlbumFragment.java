/*
 * Shows the images and videos of one conversation as a four-column grid with title rows, opened
 * through launch with the conversation in its arguments. bindViews loads picture and video
 * messages, merges them, sorts them newest first, turns them into album entries and fills the
 * adapter. Tapping a cell opens MMPreviewActivity on the photo-type entries, with the tapped one
 * selected.
 */
package com.dravira.earlyaccess.chat.kit.mm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.activity.ToolBarActivity;
import com.dravira.earlyaccess.chat.bean.message.Message;
import com.dravira.earlyaccess.chat.bean.model.Conversation;
import com.dravira.earlyaccess.chat.kit.media.adapter.PhotoAlbumAdapter;
import com.dravira.earlyaccess.chat.kit.media.adapter.PhotoAlbumEntry;
import com.dravira.earlyaccess.chat.kit.media.adapter.PhotoAlbumItemType;
import com.dravira.earlyaccess.fragment.BaseFragment;
import com.dravira.earlyaccess.chat.ChatFacade;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoAlbumFragment extends BaseFragment {
    @BindView(R.id.photoViews)
    RecyclerView photoViews;

    private PhotoAlbumAdapter adapter;
    private Conversation conversation;
    /**
     * Holds the message-loading subscription; clearing it in onDestroyView stops results arriving
     * after the view is gone.
     */
    private CompositeDisposable disposables2 = new CompositeDisposable();

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_message_photo_album;
    }

    private void addDisposable2(Disposable disposable) {
        disposables2.add(disposable);
    }

    @Override
    public void onDestroyView() {
        disposables2.clear();
        super.onDestroyView();
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);

        ButterKnife.bind(view);
        // Reads the conversation under the same key that launch writes.
        conversation = getArguments().getParcelable("conversation");

        adapter = new PhotoAlbumAdapter();
        GridLayoutManager manager = new GridLayoutManager(context, 4);
        photoViews.setAdapter(adapter);
        photoViews.setLayoutManager(manager);

        Observable<List<Message>> pictures = ChatFacade.getConfig().getMessagesByType(conversation, "pic");
        Observable<List<Message>> videos = ChatFacade.getConfig().getMessagesByType(conversation, "video");

        // zip pairs one picture list with one video list. The video messages are appended to the
        // picture list, which is then sorted by serverTime descending so the newest message comes
        // first.
        addDisposable2(Observable.zip(pictures, videos, (imageMessage, videoMessages) -> {
            Log.d(className, "imageMessage = [" + imageMessage.size() + "], videoMessages = [" + videoMessages.size() + "]");
            imageMessage.addAll(videoMessages);
            Collections.sort(imageMessage, (o1, o2) -> Long.compare(o2.serverTime, o1.serverTime));
            return imageMessage;
        }).map(PhotoAlbumEntry::fromMessages)
                .subscribe(photoAlbumEntries -> {
                    adapter.setList(photoAlbumEntries);
                    // The content view is shown once the entries are in the adapter.
                    showContentView();
                }));

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows span all four columns; every other item takes one cell.
                return adapter.getItemViewType(position) == PhotoAlbumItemType.VIEW_TYPE_TITLE ? 4 : 1;
            }
        });
        adapter.setOnItemClickListener((OnItemClickListener) (adapter, view1, position) -> {
            // Builds the preview list from all current adapter data rather than from the tapped
            // item alone, so the pager can swipe across every photo entry.
            Pair<List<MediaEntryItem>, Integer> pair = collectPreviewItems(this.adapter.getData(), (PhotoAlbumEntry) adapter
                    .getItem(position));
            MMPreviewActivity.startActivity(context, pair.first, pair.second);
        });
    }

    public static void launch(Context context, Conversation conversation) {
        Intent intent = ToolBarActivity.newIntent(context, PhotoAlbumFragment.class);

        Bundle arg = new Bundle();
        // Sets the screen title and passes the conversation that bindViews reads back.
        arg.putString("title", "图片与视频");
        arg.putParcelable("conversation", conversation);
        intent.putExtras(arg);

        context.startActivity(intent);
    }

    /**
     * Keeps only entries of the photo item type, dropping title rows, and finds the clicked one by
     * identity. For entries [title, A, B, title, C], a click on C gives [A, B, C] and index 2.
     * When the clicked entry is not among them, the index stays 0.
     */
    private Pair<List<MediaEntryItem>, Integer> collectPreviewItems(List<PhotoAlbumEntry> items
            , PhotoAlbumEntry current) {
        List<MediaEntryItem> itemList = new ArrayList<>();

        int count = 0, pos = 0;

        for (PhotoAlbumEntry entry : items) {
            if (entry.itemType == PhotoAlbumItemType.VIEW_TYPE_PHOTO) {
                itemList.add(entry.mediaItem);
                if (entry == current) {
                    pos = count;
                }
                count++;
            }
        }

        return Pair.create(itemList, pos);
    }
}
