package com.dravira.earlyaccess.chat.kit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravira.earlyaccess.R;

/**
 * A settings row: a title (attribute "title"), a description on the right and a forward arrow.
 */
public class OptionItemView extends LinearLayout {
    private final TextView titleTextView;
    private final TextView descTextView;
    private final ImageView arrowImageView;

    public OptionItemView(Context context) {
        this(context, null);
    }

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.option_item_view, this, true);
        titleTextView = findViewById(R.id.option_title);
        descTextView = findViewById(R.id.option_desc);
        arrowImageView = findViewById(R.id.option_arrow);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OptionItemView);
            titleTextView.setText(array.getString(R.styleable.OptionItemView_title));
            setDesc(array.getString(R.styleable.OptionItemView_desc));
            array.recycle();
        }
    }

    public void setTitle(CharSequence title) {
        titleTextView.setText(title);
    }

    public void setDesc(CharSequence desc) {
        descTextView.setText(desc);
    }

    public void setArrowIndicatorVisibility(int visibility) {
        arrowImageView.setVisibility(visibility);
    }
}
