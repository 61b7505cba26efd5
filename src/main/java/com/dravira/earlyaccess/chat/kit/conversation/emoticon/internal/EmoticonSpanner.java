/*
 * Turns text holding bracketed keys such as [smile] into spans that draw emoticon images in their
 * place. Each entry point matches the text with one pattern, strips the brackets, asks
 * EmoticonLoader whether the key is known and, when replacing, loads the drawable, scales it and
 * sets an ImageSpan over the whole bracketed range. countEmoticon runs the same matching without
 * setting spans, so both report the same count for the same range.
 */
package com.dravira.earlyaccess.chat.kit.conversation.emoticon.internal;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonSpanner {

    private static final String TAG = "BibiEmoticon";
    private static final boolean DEBUG = false;
    /**
     * Applied to the image's intrinsic size: a 64 by 64 image at 0.6 is drawn 38 by 38, since the
     * cast truncates 38.4.
     */
    public static final float DEFAULT_SCALE = 0.6f;
    public static final int DEFAULT_ALIGNMENT = ImageSpan.ALIGN_BOTTOM;
    /**
     * Matches an opening bracket, one or more characters that are not an opening bracket taken as
     * few as possible, then the first closing bracket. In "a[[hi]b]" the match is "[hi]" from 2 to
     * 6, because the first bracket is followed by another.
     */
    private static final String EMOTICON_REGEX = "\\[[^\\[]+?]";
    private static final Pattern EMOTICON_PATTERN = Pattern.compile(EMOTICON_REGEX);

    public static SpannableString createSpannable(String key, float scale, int alignment) {
        SpannableString s = new SpannableString(key);
        replaceEmoticon(s, scale, alignment);
        return s;
    }

    /**
     * Returns true when the range cannot be used, that is for null text or a range running past
     * the end, and callers then report zero.
     */
    private static boolean checkRange(CharSequence s, int start, int count) {
        return s == null || start + count > s.length();
    }

    /**
     * 将s中 [key] 替换成对应的表情图标
     */
    public static int replaceEmoticon(Spannable s) {
        return replaceEmoticon(s, DEFAULT_SCALE, DEFAULT_ALIGNMENT);
    }

    public static int replaceEmoticon(Spannable s, float scale, int alignment) {
        return replaceEmoticonWithRange(s, 0, s.length(), scale, alignment);
    }

    /**
     * @return count of emoticon found
     */
    public static int replaceEmoticonWithRange(Spannable s, int start, int count, float scale, int alignment) {
        logDebug("replaceEmoticon, s:%s, start:%d, count:%d", s, start, count);
        if (checkRange(s, start, count)) return 0;
        int foundCount = 0;
        // Matching runs on the substring, so match offsets are relative to it and start is added
        // back before setting the span.
        String subString = s.subSequence(start, start + count).toString();
        Matcher matcher = EMOTICON_PATTERN.matcher(subString);
        while (matcher.find()) {
            String found = matcher.group();
            found = found.substring(1, found.length() - 1);
            int mStart = matcher.start();
            int mEnd = matcher.end();
            logDebug("find:%s, start:%d, end:%d", matcher.group(), matcher.start(), matcher.end());
            // The count rises for every known key even when no drawable could be loaded, so the
            // result can exceed the number of spans set.
            if (EmoticonLoader.getInstance().contains(found)) {
                foundCount++;
                Drawable drawable = loadDrawable(found, scale);
                if (drawable != null) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the key out of
                    // the image span.
                    s.setSpan(new ImageSpan(drawable, alignment), start + mStart, start + mEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return foundCount;
    }

    /**
     * 如果s确实为[emo]这样格式则返回大于等1的数字
     */
    public static int countEmoticon(CharSequence s, int start, int count) {
        logDebug("checkEmoticonCount, s:%s, start:%d, count:%d", s, start, count);
        if (checkRange(s, start, count)) return 0;
        int foundCount = 0;
        String subString = s.subSequence(start, start + count).toString();
        Matcher matcher = EMOTICON_PATTERN.matcher(subString);
        while (matcher.find()) {
            String found = matcher.group();
            found = found.substring(1, found.length() - 1);
            logDebug("find:%s, start:%d, end:%d", matcher.group(), matcher.start(), matcher.end());
            if (EmoticonLoader.getInstance().contains(found)) {
                foundCount++;
            }
        }
        return foundCount;
    }

    @Nullable
    public static Drawable loadDrawable(String key, float scale) {
        // Each call gets its own drawable, so setting its bounds here does not change drawables
        // already placed in spans.
        Drawable drawable = EmoticonLoader.getInstance().getDrawable(key);
        if (drawable != null) {
            int mWidth = (int) (drawable.getIntrinsicWidth() * scale);
            int mHeight = (int) (drawable.getIntrinsicHeight() * scale);
            drawable.setBounds(0, 0, mWidth, mHeight);
        }
        return drawable;
    }

    public static void setEmoticonText(TextView tv, String s, float scale, int alignment) {
        // BufferType.SPANNABLE makes the TextView keep the text as a Spannable, so the image spans
        // stay attached.
        tv.setText(createSpannable(s, scale, alignment), TextView.BufferType.SPANNABLE);
    }

    public static void setEmoticonText(TextView tv, String s) {
        setEmoticonText(tv, s, DEFAULT_SCALE, DEFAULT_ALIGNMENT);
    }

    public static Pattern getPattern() {
        return EMOTICON_PATTERN;
    }

    private static void logDebug(String msg, Object... args) {
    }
}
