/*
 * Builds one collage bitmap from a list of images. It caps the list at nine, asks CollageLayout
 * for one slot per image, scales and centre-crops each image to its slot, then paints the images
 * in order over a light grey background.
 */
package com.dravira.earlyaccess.chat.kit.utils.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.ThumbnailUtils;

import java.util.ArrayList;
import java.util.List;

public class CollageMaker {

    public static Bitmap createCollage(Context context, int maxWidth, int maxHeight, List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.size() == 0) {
            return null;
        }

        // subList keeps the first nine, matching the largest grid the layout produces.
        if (bitmaps.size() >= 9) {
            bitmaps = bitmaps.subList(0, 9);
        }

        List<Bitmap> newBitmaps = new ArrayList<>();

        int count = bitmaps.size();
        List<BitmapSlot> slots;

        slots = CollageLayout.layout(maxWidth, maxHeight, count);

        for (int i = 0; i < count; i++) {
            // Slot sizes are truncated to whole pixels here.
            newBitmaps.add(ThumbnailUtils.extractThumbnail(bitmaps.get(i), (int) slots.get(i).width, (int) slots.get(i).height));
        }

        return drawCells(slots, newBitmaps, maxWidth, maxHeight);
    }

    private static Bitmap drawCells(List<BitmapSlot> slots, List<Bitmap> bitmaps, int maxWidth, int maxHeight) {
        Bitmap bitmap = Bitmap.createBitmap(maxWidth, maxHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#FFDDDDDD"));

        for (int i = 0; i < slots.size(); i++) {
            // Each overlay returns a new full-size bitmap and recycles both the previous one and
            // the thumbnail; if it ever returns null, every later call does too, so the collage
            // result is null.
            bitmap = overlay(bitmap, bitmaps.get(i), new PointF(slots.get(i).left, slots.get(i).top));
        }
        return bitmap;
    }

    private static Bitmap overlay(Bitmap bmp1, Bitmap bmp2, PointF offset) {

        if (bmp1 == null || bmp2 == null | offset == null) {
            return null;
        }
        Bitmap bm = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        canvas.drawBitmap(bmp1, 0f, 0f, null);
        canvas.drawBitmap(bmp2, offset.x, offset.y, null);
        canvas.save();
        canvas.restore();

        bmp1.recycle();
        bmp2.recycle();
        return bm;
    }

}
