/*
 * Stand-in for the maker's filter library (com.velvefen.filter.echo), which no registry serves.
 * Its GPU renderer is not rebuilt: this plain ImageView filters on the CPU.
 */
package com.velvefen.filter.echo.libs;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvefen.filter.echo.insta.InstaFilter;

/** Shows a photo through one filter at a time; each filter starts again from the photo. */
public class GPUImageView extends ImageView {
    private Bitmap image;
    private Bitmap filtered;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        filtered = bitmap;
        setImageBitmap(bitmap);
    }

    public void setFilter(InstaFilter filter) {
        filtered = filter.apply(image);
        setImageBitmap(filtered);
    }

    /** The filtered photo at its own size. */
    public Bitmap capture() {
        return filtered;
    }
}
