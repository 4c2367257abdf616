package com.velvefen.cutpaste.photo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BitmapUtil {

    /** Scales down, keeping the ratio, so that neither side is over maxSide. */
    public static Bitmap resampleImage(Bitmap bitmap, int maxSide) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= maxSide) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() * maxSide / longest),
                Math.max(1, bitmap.getHeight() * maxSide / longest), true);
    }

    /** A copy at the given opacity, 0 (clear) to 100 (as it is). */
    public static Bitmap alPhaBitmap(Bitmap bitmap, int alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(alpha * 255 / 100);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
