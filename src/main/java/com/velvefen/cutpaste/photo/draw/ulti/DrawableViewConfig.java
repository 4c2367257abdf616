/*
 * Mutable holder of drawing settings that the activity fills in. Fields that are never set keep
 * Java defaults. A colour of 0 is fully transparent, so the stroke stays invisible until
 * setStrokeColor is called.
 */
package com.velvefen.cutpaste.photo.draw.ulti;

/** The drawing settings; DrawableViewNew reads the stroke's colour and width each time it draws. */
public class DrawableViewConfig {
    private int strokeColor;
    private float strokeWidth;
    private boolean showCanvasBounds;
    private float minZoom;
    private float maxZoom;
    private int canvasWidth;
    private int canvasHeight;

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setShowCanvasBounds(boolean showCanvasBounds) {
        this.showCanvasBounds = showCanvasBounds;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }
}
