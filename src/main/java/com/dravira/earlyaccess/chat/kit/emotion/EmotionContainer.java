/*
 * Wraps the emoji grid and a delete button, and sends both to one EmotionSelectListener. Emoji
 * taps pass a code, while delete sends the literal "/DEL". ButterKnife binds emotionView in the
 * constructor, so setEmotionSelectListener can pass the listener on at once.
 */
package com.dravira.earlyaccess.chat.kit.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravira.earlyaccess.R;

public class EmotionContainer extends FrameLayout {

    public interface EmotionSelectListener{
        void onEmotionSelected(String emoji);
    }

    public EmotionContainer(Context context) {
        this(context, null);
    }

    public EmotionContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_emotion_container, this);
        ButterKnife.bind(this);
    }

    private EmotionSelectListener listener;

    /**
     * The same listener is kept here for delete and handed to the grid for emoji taps. Passing
     * null stops both.
     */
    public void setEmotionSelectListener(EmotionSelectListener listener){
        this.listener = listener;
        emotionView.setOnEmotionSelectListener(listener);
    }

    @BindView(R.id.emotionList)
    EmotionView emotionView;

    @OnClick(R.id.deleteBtn)
    public void onDelete(){
        if(listener!=null){
            listener.onEmotionSelected("/DEL");
        }
    }
}
