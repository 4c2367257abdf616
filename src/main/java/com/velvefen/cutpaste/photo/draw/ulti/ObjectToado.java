/*
 * Immutable traced point in the drawing view's coordinates; Config.mCutBitmap builds its polygon
 * from a list of these.
 */
package com.velvefen.cutpaste.photo.draw.ulti;

/** One traced point. */
public class ObjectToado {
    private final float x;
    private final float y;

    public ObjectToado(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
