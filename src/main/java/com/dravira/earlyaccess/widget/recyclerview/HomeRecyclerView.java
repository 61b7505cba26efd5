/*
 * A RecyclerView whose constructors all lead to the three-argument one, so instances made in code
 * and from XML run the same init step, which has an empty body.
 */
package com.dravira.earlyaccess.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HomeRecyclerView extends RecyclerView {

    public HomeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HomeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after super has applied the XML attributes and default style.
     */
    private void init() {
    }
}
