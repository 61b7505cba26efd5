package com.dravira.earlyaccess.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** What a chat screen shows, and a user's taps and typing on it. */
final class ChatScreens {

    private ChatScreens() {
    }

    /** The texts shown in the activity, in layout order. */
    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts shown under root (e.g. a popup's content), in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    /** Taps the shown text (or the nearest clickable view around it). */
    static void tapText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Long-presses the shown text (or the nearest view around it that takes long presses). */
    static void longPressText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isLongClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performLongClick();
    }

    /** The shown TextView with the text, under root. */
    static View find(View root, String text) {
        List<View> found = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(root, texts, found);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no text " + text + " in " + texts);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
