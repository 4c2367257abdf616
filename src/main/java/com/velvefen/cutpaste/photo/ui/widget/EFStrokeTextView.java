/*
 * Draws an outline under the normal text. onDraw strokes the text layout in the outline colour,
 * then lets TextView fill the text on top of it. Both setters invalidate, so a change shows on the
 * next frame.
 */
package com.velvefen.cutpaste.photo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose text is drawn with an outline under it. */
public class EFStrokeTextView extends TextView {
    /**
     * 0, the default, turns the outline off and leaves the TextView unchanged.
     */
    private float strokeWidth;
    private int strokeColor;

    public EFStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        // The layout is null before the first measure, so nothing extra is drawn until then.
        if (strokeWidth > 0 && layout != null) {
            // The outline goes first; TextView then fills the text over it in the text colour.
            TextPaint paint = getPaint();
            // The stroke is centred on the glyph edges, so only half of it shows outside the fill.
            // A width of 8 leaves a 4 px rim.
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.save();
            // The same offset TextView uses for its text, so the outline lines up with the fill.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
            layout.draw(canvas);
            canvas.restore();
            // TextView draws with this same paint, so the style has to go back to FILL or the text
            // itself would come out as an outline.
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
