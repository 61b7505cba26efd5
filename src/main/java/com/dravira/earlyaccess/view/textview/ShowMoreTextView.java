/*
 * TextView that cuts its text to a set number of lines or characters and appends an ellipsis and a
 * clickable show-more label. Clicking that label shows the full text with a show-less label, which
 * trims again. Trimming runs in a one-shot global layout listener because line mode needs
 * getLayout and getLineCount from a finished layout. The full text is kept in originalText.
 */
package com.dravira.earlyaccess.view.textview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dravira.earlyaccess.util.AppLog;

public class ShowMoreTextView extends TextView {

    private final static String TAG = ShowMoreTextView.class.getName();

    /**
     * Line limit for line mode; the show-less click also applies it as max lines.
     */
    private int showingLines = 1;
    private int showingCount;
    private int showMoreColor = Color.RED;
    private int showLessColor = Color.RED;
    private String showMoreText = "Show more";
    private String showLessText = "Show less";
    private boolean countByChar;
    /**
     * Full text: taken at inflation, then replaced once by the text present at the first trim;
     * later setText calls do not update it.
     */
    private String originalText;
    private boolean originalSaved;
    private String ellipsis = "...";
    /**
     * Extra characters dropped in line mode beyond the ellipsis and label, to leave room for the
     * suffix on the last kept line.
     */
    private int ellipsisPadding = 5;

    /**
     * Set true after trimming and false after the full text is shown, and the setters pick their
     * path from it.
     */
    private boolean expanded = true;

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowMoreTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        originalText = getText().toString();
    }

    public void setShowLessTextColor(int color) {
        showLessColor = color;
    }

    public void setShowMoreColor(int color) {
        showMoreColor = color;
    }

    public void setShowingChar(int count) {
        // Zero only prints a stack trace and returns with no state changed; the exception is
        // caught here, so the caller sees nothing.
        if (count == 0) {
            final Exception exception;
            try {
                exception = new Exception("Character length cannot be 0");
                throw exception;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        countByChar = true;
        showingCount = count;
        // When the full text is showing, keeps all lines and re-adds the show-less label instead
        // of trimming.
        if (expanded) {
            trimAfterLayout();
        } else {
            setMaxLines(Integer.MAX_VALUE);
            addShowLessSpan();
        }
    }

    public void setShowingLine(int line) {
        if (line == 0) {
            try {
                throw new Exception("Line Number cannot be 0");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        countByChar = false;
        showingLines = line;
        setMaxLines(showingLines);
        if (expanded) {
            trimAfterLayout();
        } else {
            setMaxLines(Integer.MAX_VALUE);
            addShowLessSpan();
        }
    }

    private void trimAfterLayout() {
        // Each call adds one listener, and every exit path removes it, so each call trims at most
        // once, on the next layout pass.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final String newText;

                String tempText = getText().toString();
                String modifiedText = "";
                if (!originalSaved) {
                    originalText = getText().toString();
                    originalSaved = true;
                }
                if (countByChar) {
                    // Nothing is cut when the count reaches the text length. Otherwise, with
                    // defaults, "Hello world" and count 5 become "Hello...Show more".
                    if (showingCount >= tempText.length()) {
                        final Exception countIsWrongExcetion = new Exception("Character count cannot be exceed total line count");
                        countIsWrongExcetion.printStackTrace();
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        return;
                    }
                    modifiedText = tempText.substring(0, showingCount) + ellipsis + showMoreText;
                    expanded = true;
                    setText(modifiedText);
                    AppLog.logNotice(TAG, "Text: " + modifiedText);
                } else {
                    // Text that already fits in showingLines lines is left as it is.
                    if (showingLines >= getLineCount()) {
                        try {
                            throw new Exception("Line Number cannot be exceed total line count");
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.logVerbose(TAG, "Error: " + e.getMessage());
                            getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                    }
                    String buffer = "";
                    int buff = 0;
                    // Collects the text of the first showingLines laid-out lines, then drops the
                    // ellipsis, label and padding lengths from its end, 17 characters with
                    // defaults. A 40-character buffer keeps 23 before "...Show more", and a buffer
                    // of 17 or fewer keeps nothing.
                    for (int i = 0; i < showingLines; i++) {
                        int max = getLayout().getLineEnd(i);
                        buffer += tempText.substring(buff, max);
                        buff = max;
                    }
                    final String substring = buffer.substring(0,
                            Math.max(0, buffer.length() - (ellipsis.length() + showMoreText.length() + ellipsisPadding)));
                    newText = substring;
                    AppLog.logNotice(TAG, "Text: " + newText);
                    AppLog.logNotice(TAG, "Text: " + buffer);
                    modifiedText = newText + ellipsis + showMoreText;
                    expanded = true;
                    setText(modifiedText);
                }
                addShowMoreSpan();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void addShowMoreSpan() {
        SpannableString span = new SpannableString(getText());
        AppLog.logNotice(TAG, "Text: " + getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            // Shows the full text with no line cap, sets expanded to false and appends the
            // show-less label.
            @Override
            public void onClick(@Nullable View widget) {
                setMaxLines(Integer.MAX_VALUE);
                setText(originalText);
                expanded = false;
                addShowLessSpan();
                AppLog.logNotice(TAG, "Item clicked: " + originalText);
            }
        };

        // Covers the last ellipsis-plus-label characters, so the "..." and the label are both
        // clickable and coloured; this relies on the text ending with exactly that suffix.
        span.setSpan(clickableSpan, getText().length() - (ellipsis.length() + showMoreText.length()), getText().length(),
                0);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(showMoreColor);
        span.setSpan(colorSpan, getText().length() - (ellipsis.length() + showMoreText.length()), getText().length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A ClickableSpan only receives taps when a movement method such as LinkMovementMethod is
        // set.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(span, BufferType.SPANNABLE);
    }

    private void addShowLessSpan() {
        // Appends the label to whatever text is shown now; the span covers only the label.
        String currentText = getText() + showLessText;
        SpannableString span = new SpannableString(currentText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@Nullable View widget) {
                // Re-caps lines at showingLines in either mode and schedules a new trim from the
                // shown text.
                setMaxLines(showingLines);
                trimAfterLayout();
                AppLog.logNotice(TAG, "Item clicked: ");
            }
        };
        span.setSpan(clickableSpan, currentText.length() - showLessText.length(), currentText.length(),
                0);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(showLessColor);
        span.setSpan(colorSpan, currentText.length() - showLessText.length(), currentText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(span, BufferType.SPANNABLE);
    }

    /**
     * Read at the next trim and by the span offsets, so it must be set before the text is trimmed.
     */
    public void setShowMoreText(String showmoretext) {
        showMoreText = showmoretext;
    }

    public void setShowLessText(String showlesstext) {
        showLessText = showlesstext;
    }
}
