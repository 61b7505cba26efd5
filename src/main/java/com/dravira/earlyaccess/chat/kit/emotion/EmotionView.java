/*
 * Lays out the emoji adapter as a seven-column grid, where each non-emoji row spans the full
 * width. It registers with RecentEmotionManager so recent updates reach the adapter. It does this
 * in the constructor and again on each attach, and on detach it puts in a listener that does
 * nothing.
 */
package com.dravira.earlyaccess.chat.kit.emotion;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EmotionView extends RecyclerView {

    private EmotionAdapter adapter = new EmotionAdapter();

    public EmotionView(Context context) {
        this(context, null);
    }

    public void setOnEmotionSelectListener(EmotionContainer.EmotionSelectListener listener){
        adapter.setSelectListener(listener);
    }

    public EmotionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupLayout(){
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Emoji rows take 1 of the 7 spans; titles take all 7, so each title sits on its
                // own row.
                if (adapter.getItemViewType(position) == EmotionAdapter.TYPE_EMOTION) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        setLayoutManager(layoutManager);
        setAdapter(adapter);

        RecentEmotionManager.getInstance().setListener(entries -> adapter.updateRecentEmotions(entries));
    }

    public EmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again on attach, because the last detach put in a listener that does nothing.
        RecentEmotionManager.getInstance().setListener(entries -> adapter.updateRecentEmotions(entries));
    }

    @Override
    protected void onDetachedFromWindow() {
        RecentEmotionManager.getInstance().setListener(entries -> { });
        super.onDetachedFromWindow();
    }

}
