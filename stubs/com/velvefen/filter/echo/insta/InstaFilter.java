/*
 * Stand-in for the maker's filter library (com.velvefen.filter.echo), which no registry serves.
 * Its GPU renderer is not rebuilt: this filter works on the CPU with a colour matrix.
 */
package com.velvefen.filter.echo.insta;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** One colour treatment; a null matrix leaves the photo as it is. */
public class InstaFilter {
    private final ColorMatrix matrix;

    public InstaFilter(ColorMatrix matrix) {
        this.matrix = matrix;
    }

    /** A new bitmap: the source seen through this filter. */
    public Bitmap apply(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        if (matrix != null) {
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }
}
