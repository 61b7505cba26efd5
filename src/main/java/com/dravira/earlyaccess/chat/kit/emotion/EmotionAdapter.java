/*
 * Supplies a RecyclerView grid of emoji, with title rows between groups. The list starts as a
 * title, each emoji from EmojiProvider, then an empty closing title. updateRecentEmotions puts a
 * recent title and the recent codes in front. recentCount remembers the size of that block so
 * later updates replace it in place. Tapping an emoji row passes its code string to the select
 * listener.
 */
package com.dravira.earlyaccess.chat.kit.emotion;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.util.LogUtil;

import lib.emoji.data.EmojiProvider;

import java.util.ArrayList;
import java.util.List;

public class EmotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "EmotionAdapter";
    private static final int TYPE_TITLE = 1;

    static final int TYPE_EMOTION = 2;

    /**
     * type is TYPE_TITLE or TYPE_EMOTION. data is a String title, an EmojiProvider.Emoji, or a
     * String code for a recent entry.
     */
    public static class EmotionItem {
        int type;
        public Object data;
        public EmotionItem(int type,Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private List<EmotionItem> items = new ArrayList<>();

    private EmotionItem getItem(int position){
        return items.get(position);
    }

    public void initData() {
        items.add(new EmotionItem(TYPE_TITLE, "全部表情"));
        for (EmojiProvider.Emoji emoji : EmojiProvider.getEmojis()) {
            items.add(new EmotionItem(TYPE_EMOTION, emoji));
        }
        items.add(new EmotionItem(TYPE_TITLE, ""));
        LogUtil.debug(TAG, "initData size: " + items.size());
    }

    public EmotionAdapter() {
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
            ((TitleHolder) holder).bindTitle((String) getItem(position).data);
        } else {
            String emojiChars;
            // Built-in rows hold Emoji objects and recent rows hold code strings, so both end up
            // as one code string.
            if(getItem(position).data instanceof EmojiProvider.Emoji){
                emojiChars = ((EmojiProvider.Emoji)getItem(position).data).getCode();
            }else{
                emojiChars = (String) getItem(position).data;
            }

            ((EmotionHolder)holder).bindEmoji(emojiChars);
            // selectListener is read at click time, so a listener set after binding still applies.
            holder.itemView.setOnClickListener(v -> {
                if(selectListener!=null){
                    selectListener.onEmotionSelected(emojiChars);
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
            return new EmotionHolder(inflater.inflate(R.layout.layout_emotion_image, parent, false));
        }
    }


    private EmotionContainer.EmotionSelectListener selectListener;

    public void setSelectListener(EmotionContainer.EmotionSelectListener listener) {
        this.selectListener = listener;
    }

    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bindTitle(String title){
            ((TextView)itemView).setText(title);
        }
    }

    /**
     * Size of the recent block including its title, and -1 until the first block is added. Five
     * entries give 6.
     */
    private int recentCount = -1;

    public void updateRecentEmotions(List<String> entries) {
        LogUtil.debug("EMOTION","updateRecentEmotion:"+entries.size()+", index:"+recentCount);
        // An empty list changes nothing, so an existing recent block stays as it was.
        if(entries.size()==0){
            return;
        }
        // The first time, the title and entries go in at index 0, so everything after them shifts
        // down by newItems.size().
        if(recentCount<=0){
            List<EmotionItem> newItems = new ArrayList<>();
            newItems.add(new EmotionItem(TYPE_TITLE,"最近使用"));

            for(String s : entries){
                newItems.add(new EmotionItem(TYPE_EMOTION, s));
            }
            items.addAll(0,newItems);
            recentCount = entries.size()+1;
            notifyItemRangeInserted(0,newItems.size());
        }else{
            // Removes recentCount - 1 rows at index 1, which are the old entries, and keeps the
            // title at 0. With recentCount 6, five rows go, and the new entries are then put back
            // at index 1.
            for(int i=1;i<recentCount;i++){
                items.remove(1);
            }
            List<EmotionItem> newItems = new ArrayList<>();
            for(String s : entries){
                newItems.add(new EmotionItem(TYPE_EMOTION, s));
            }
            items.addAll(1,newItems);
            recentCount = entries.size()+1;
            // A full refresh is used because the old and new block sizes can differ.
            notifyDataSetChanged();
        }
    }

    public static class EmotionHolder extends RecyclerView.ViewHolder{
        private ImageView emojiView;

        public EmotionHolder(@NonNull View itemView) {
            super(itemView);
            emojiView = itemView.findViewById(R.id.emojiImage);
        }

        public void bindEmoji(String entry){
            // An empty code is logged and leaves the image unchanged.
            if(TextUtils.isEmpty(entry)){
                LogUtil.error(TAG,"entry empty:"+entry);
            }else{
                // Integer.decode takes decimal, 0x or # hex, or leading-zero octal, and throws
                // NumberFormatException on anything else.
                emojiView.setImageDrawable(EmojiProvider.getDrawable(itemView.getContext(), Integer.decode(entry)));
            }
        }
    }

}
