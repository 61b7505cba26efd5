/*
 * Clickable text span holding either a string or a boolean flag; each constructor sets one and
 * leaves the other at null or false.
 */
package com.dravira.earlyaccess.chat.kit.conversation.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class FlagSpan extends ClickableSpan {
    private String text;

    public String getText() {
        return text;
    }

    public boolean isFlag() {
        return flag;
    }

    private boolean flag;

    public FlagSpan(String text) {
        this.text = text;
    }

    public FlagSpan(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void onClick(@NonNull View widget) {

    }

    /**
     * Left empty, so ClickableSpan's default link colour and underline are not applied.
     */
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
    }
}
