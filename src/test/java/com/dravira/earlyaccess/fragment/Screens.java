package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.start.AppDriver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** What the discovery screens show: the texts of a list, row by row as the user scrolls through it. */
public final class Screens {

    private Screens() {
    }

    /** Scrolls the shown list with this id from top to end; returns every text shown on the way, in order. */
    public static List<String> listTexts(AppDriver driver, String listId) {
        RecyclerView list = (RecyclerView) driver.find("id:" + listId);
        Set<String> texts = new LinkedHashSet<>();
        // a row bound near the end may load the next page: go on to the rows it adds
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            driver.settle();
            collect(list, texts);
        }
        driver.settle();
        collect(list, texts);
        return new ArrayList<>(texts);
    }

    static void collect(View view, Set<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
