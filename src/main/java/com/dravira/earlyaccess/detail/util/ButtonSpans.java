/*
 * Builds the styled text shown on the detail page's game button. Every builder puts a placeholder
 * space first and covers it with the button icon in a CenteredImageSpan, then colours the text
 * that follows. buildLabel adds a smaller, fainter suffix, and playButtonSpan and betaButtonSpan
 * fill that suffix with counts from BetaInfo. dimmedLabel fades both the icon and the text.
 * CenteredImageSpan centres the icon vertically against the line it sits in.
 */
package com.dravira.earlyaccess.detail.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.dravira.earlyaccess.R;
import com.dravira.earlyaccess.fragment.bean.BetaInfo;

/**
 * Button 内部使用的一些文本
 */

public class ButtonSpans {

    /**
     * 试玩状态下，Button上显用的
     *
     * @param betaInfo BetaInfo
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder playButtonSpan(Context context, BetaInfo betaInfo) {
        // The suffix shows count over limit; for example downloadCount 3 and limitCount 10 give
        // "（已参加 3/10）".
        return buildLabel(context, "立即试玩", "（已参加 " + betaInfo.getDownloadCount() + "/" + betaInfo.getDownloadLimit() + "）");
    }

    /**
     * 测试状态
     *
     * @param context  context
     * @param betaInfo BetaInfo
     * @return SpannableStringBuilder
     */
    public static SpannableStringBuilder betaButtonSpan(Context context, BetaInfo betaInfo) {
        return buildLabel(context, "参与内测", "（已进群 " + betaInfo.getMemberCount() + "/" + betaInfo.getMemberLimit() + "）");
    }

    public static SpannableStringBuilder buildLabel(Context context, String action, String label) {
        // The leading space is the single character at index 0 that the image span replaces, so
        // the text spans start at 1.
        action = " " + action;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(action);

        final Drawable ico = context.getResources().getDrawable(R.drawable.ic_detail_game_btn);
        ico.setBounds(0, 0, ico.getIntrinsicWidth(), ico.getIntrinsicHeight());
        final CenteredImageSpan imageSpan = new CenteredImageSpan(ico);
        ssb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFF171720), 1, action.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(14, true), 1, action.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // The suffix spans are set after appending and cover exactly the appended range, from the
        // end of the action text to the end of the builder.
        if (!TextUtils.isEmpty(label)) {
            ssb.append(label);
            ssb.setSpan(new ForegroundColorSpan(0x80171720), action.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(10, true), action.length(), ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * 暗淡的Button上显示的文字
     */
    public static SpannableStringBuilder dimmedLabel(Context context, String action) {
        action = " " + action;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(action);
        // mutate() gives this drawable its own state, so the alpha change below does not fade the
        // same icon anywhere else it is loaded.
        Drawable ico = context.getResources().getDrawable(R.drawable.ic_detail_game_btn).mutate();
        ico.setBounds(0, 0, ico.getIntrinsicWidth(), ico.getIntrinsicHeight());
        // The icon alpha 0x4d matches the alpha byte of the text colour set below, so the icon and
        // the text are faded together.
        ico.setAlpha(0x4d);
        final CenteredImageSpan imageSpan = new CenteredImageSpan(ico);
        ssb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ForegroundColorSpan(0x4D171720), 1, action.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * 其它情况下，Button 显示的文字
     */
    public static SpannableStringBuilder buttonLabel(Context context, String btnText) {
        // Same icon and colour as buildLabel, but with the default text size and no suffix.
        btnText = " " + btnText;
        final SpannableStringBuilder ssb = new SpannableStringBuilder(btnText);

        final Drawable ico = context.getResources().getDrawable(R.drawable.ic_detail_game_btn);
        ico.setBounds(0, 0, ico.getIntrinsicWidth(), ico.getIntrinsicHeight());
        final CenteredImageSpan imageSpan = new CenteredImageSpan(ico);
        ssb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0xFF171720), 1, btnText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }


    public static class CenteredImageSpan extends ImageSpan {

        public CenteredImageSpan(Drawable b) {
            super(b);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text,
                         int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();
            // Centres the drawable within the line's top and bottom; for example top 0, bottom 60
            // and a 40px drawable give a shift of 10.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            // Rewrites the line metrics so that the line is centred on the drawable; for example a
            // 40px drawable and a 32px font give ascent -28 and descent 12.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // The bounds start at 0, so right is the drawable's width, which is how much
            // horizontal space the span takes.
            return rect.right;
        }
    }


}
