/*
 * Edit text with a clear button: the right compound drawable is kept in clearIcon and shown only
 * while there is text, and a tap on it empties the field. Each text change is relayed to an
 * optional TextChangeListener, and afterTextChanged refreshes the icon.
 */
package com.dravira.earlyaccess.view.textview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class WDJEditText extends AppCompatEditText {
    /**
     * clearIcon has no initializer, so a drawable stored by setCompoundDrawables while the
     * superclass constructor runs is kept.
     */
    private Drawable clearIcon;
    private Rect bounds;
    private TextChangeListener changeListener;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if ( changeListener != null){
                changeListener.onBeforeTextChanged();
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if ( changeListener != null){
                changeListener.onTextChanged2();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if ( changeListener != null){
                changeListener.onAfterTextChanged();
            }
            updateClearIcon();
        }
    };

    public WDJEditText(Context context) {
        super(context);
        initDrawables();
    }

    public WDJEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    public WDJEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables();
    }

    private void initDrawables(){
        // Hides the right drawable at start while clearIcon keeps it, since the override ignores
        // null.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        addTextChangedListener(textWatcher);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearIcon!= null){
            bounds = clearIcon.getBounds();
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();

            // The hit area runs from the icon's left edge to the right padding, within the
            // vertical padding: width 400, icon 48 and right padding 16 give x from 352 to 384.
            if ( eventX >= (this.getWidth() - bounds.width()) &&  eventX <= (this.getWidth() - this.getPaddingRight())
                && eventY >= this.getPaddingTop() && eventY <= this.getHeight() - this.getPaddingBottom() ){
                this.setText("");
                updateClearIcon();
                // Turned into a cancel so the superclass does not also handle the lift as a normal
                // tap.
                event.setAction( MotionEvent.ACTION_CANCEL);
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        // Null never overwrites clearIcon, so hiding the icon keeps it for showing again.
        if ( right != null ){
            this.clearIcon = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    public void setOnTextChangeListener( TextChangeListener listener){
        this.changeListener = listener;
    }

    public void updateClearIcon(){
        if ( this.getText().toString().length() > 0 ){
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], clearIcon, getCompoundDrawables()[3]);
        } else {
            setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
        }
    }

    /**
     * The callbacks carry no arguments; a listener reads the text itself.
     */
    public interface TextChangeListener{
        void onBeforeTextChanged();
        void onTextChanged2();
        void onAfterTextChanged();
    }
}
