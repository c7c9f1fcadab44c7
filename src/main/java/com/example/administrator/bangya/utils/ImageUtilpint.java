package com.example.administrator.bangya.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Stamps text onto photos before upload.
 */
public class ImageUtilpint {
    /**
     * Returns a copy of bitmap with text drawn in its bottom right corner. size, paddingRight and
     * paddingBottom are in dp, color is an ARGB colour. A null text
     * (no address known yet) stamps nothing.
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text, int size, int color, int paddingRight, int paddingBottom) {
        if (text == null) {
            text = "";
        }
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size * density);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap.Config config = bitmap.getConfig() == null ? Bitmap.Config.ARGB_8888 : bitmap.getConfig();
        Bitmap copy = bitmap.copy(config, true);
        Canvas canvas = new Canvas(copy);
        canvas.drawText(text, copy.getWidth() - bounds.width() - paddingRight * density,
                copy.getHeight() - paddingBottom * density, paint);
        return copy;
    }
}
