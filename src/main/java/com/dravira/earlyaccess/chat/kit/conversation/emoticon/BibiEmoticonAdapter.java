/*
 * Feeds a RecyclerView a flat list of rows, each either a section title or an emoticon. The
 * constructor fills it with an all-emoticons title, every emoticon from the EmoticonLoader
 * singleton and a trailing empty title. A recent section can then be put at index 0, and
 * recentCount records its size including its title. Clicks on emoticon rows go to an optional
 * listener together with the row's current position.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.BibiEmoticon;
import com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal.EmoticonLoader;
import com.dravira.earlyaccess.util.AppLog;

import java.util.ArrayList;
import java.util.List;

public class BibiEmoticonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "EmotionAdapter";

    private static final int TYPE_TITLE = 1;
    public static final int TYPE_EMOTICON = 2;

    private List<Item> items = new ArrayList<>();
    private OnEmoticonClickListener clickListener;
    /**
     * -1 until a recent section exists; after that it equals the recent emoticon count plus one
     * for the title row.
     */
    private int recentCount = -1;

    /**
     * Appends without clearing, so a second call would duplicate every row.
     */
    public void initData() {
        items.add(new Item(TYPE_TITLE, "全部表情"));
        for (BibiEmoticon emoticon : EmoticonLoader.getInstance().getEmoticons()) {
            items.add(new Item(TYPE_EMOTICON, emoticon));
        }
        items.add(new Item(TYPE_TITLE, ""));
        AppLog.logNotice(TAG, "initData size: " + items.size());
    }

    public BibiEmoticonAdapter() {
        initData();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_TITLE) {
            String title = (String) getItem(position).data;
            ((TitleHolder) holder).bind(title);
        } else {
            BibiEmoticon emoticon = (BibiEmoticon) getItem(position).data;
            ((BibiEmoticonHolder) holder).bind(emoticon);
            // The position is read when the click happens, so it stays right after rows are
            // inserted above without a rebind.
            holder.itemView.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.onEmoticonClick(emoticon, holder.getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TITLE) {
            return new TitleHolder(inflater.inflate(R.layout.layout_emotion_title, parent, false));
        } else {
            return new BibiEmoticonHolder(inflater.inflate(R.layout.layout_emotion_image, parent, false));
        }
    }

    public void updateRecentEmoticons(List<BibiEmoticon> list) {
        // list must be non-null: its size is read here before any check.
        AppLog.logNotice("RecentEmoticon", "updateRecentEmotion:" + list.size() + ", index:" + recentCount);
        if (list.size() == 0) {
            return;
        }
        // First update: title plus emoticons go in at the top, e.g. 3 emoticons give 4 rows at
        // indices 0 to 3 and recentCount 4.
        if (recentCount <= 0) {
            int count = insertEmoticons(list, true);
            if (count > 0) {
                notifyItemRangeInserted(0, count);
            }
            recentCount = count;
        } else {
            if (recentCount > 1) {
                // Drops the old recent emoticons at indices 1 to recentCount - 1 and keeps the
                // title at 0; for recentCount 4 that removes three rows.
                items.subList(1, recentCount).clear();
            }
            insertEmoticons(list, false);
            // The section size can change, so the whole list is marked changed instead of a ranged
            // notification.
            notifyDataSetChanged();
            recentCount = list.size() + 1;
        }
        AppLog.logNotice("RecentEmoticon", "updateRecentEmotion, after:" + list.size() + ", index:" + recentCount);
    }


    /**
     * Inserts a new titled section at index 0 without removing rows already there, and sets
     * recentCount to the inserted count, which is 0 for a null or empty list.
     */
    public void resetRecentEmoticons(List<BibiEmoticon> list) {
        recentCount = insertEmoticons(list, true);
        notifyDataSetChanged();
    }

    public void setOnEmoticonClickListener(OnEmoticonClickListener listener) {
        clickListener = listener;
    }

    private Item getItem(int position) {
        return items.get(position);
    }

    public interface OnEmoticonClickListener {
        void onEmoticonClick(BibiEmoticon emoticon, int position);
    }

    private int insertEmoticons(final List<BibiEmoticon> list, boolean isRecent) {
        if (list == null || list.isEmpty()) {
            return 0;
        }
        List<Item> recentItems = new ArrayList<>();
        if (isRecent) {
            recentItems.add(new Item(TYPE_TITLE, "常用表情"));
        }
        for (BibiEmoticon emoticon : list) {
            recentItems.add(new Item(TYPE_EMOTICON, emoticon));
        }
        // A recent section goes in at 0 with its title; a refill goes in at 1, just below the
        // existing title. The returned count includes the title when one was added.
        items.addAll(isRecent ? 0 : 1, recentItems);
        return recentItems.size();
    }

    public static class Item {
        int type;
        public Object data;

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(String title) {
            ((TextView) itemView).setText(title);
        }
    }

    public static class BibiEmoticonHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public BibiEmoticonHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.emojiImage);
        }

        public void bind(BibiEmoticon emoticon) {
            image.setImageDrawable(EmoticonLoader.getInstance().getDrawable(emoticon.key));
        }
    }
}
