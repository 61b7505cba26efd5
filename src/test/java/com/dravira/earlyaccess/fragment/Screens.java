package com.dravira.earlyaccess.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravira.earlyaccess.start.AppDriver;

import org.robolectric.RuntimeEnvironment;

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
        RecyclerView list = shown(driver, listId);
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

    /** The shown view with this id name (several pages may hold one, only one is shown). */
    @SuppressWarnings("unchecked")
    public static <T extends View> T shown(AppDriver driver, String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        return (T) shown(driver.current().getWindow().getDecorView(), id);
    }

    private static View shown(View view, int id) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a view that is not on screen yet (a toast's). */
    public static void collectAll(View view, Set<String> texts) {
        collect(view, texts, false);
    }

    static void collect(View view, Set<String> texts) {
        collect(view, texts, true);
    }

    private static void collect(View view, Set<String> texts, boolean shownOnly) {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, shownOnly);
            }
        }
    }
}
