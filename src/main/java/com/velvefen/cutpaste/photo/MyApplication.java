/*
 * Application-wide holder that carries bitmaps from one activity to the next, so they are not put
 * into intents. Each screen stores a bitmap and the next screen reads it back; a stored bitmap
 * stays until it is replaced. It also lists the bundled font assets.
 */
package com.velvefen.cutpaste.photo;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** Hands bitmaps from one screen to the next. */
public class MyApplication extends Application {
    private Bitmap bitmapOld;
    private Bitmap bitmapNew;
    private Bitmap bitmapCut;

    public Bitmap getBitmapOld() {
        return bitmapOld;
    }

    public void setBitmapOld(Bitmap bitmapOld) {
        this.bitmapOld = bitmapOld;
    }

    public Bitmap getBitmapNew() {
        return bitmapNew;
    }

    public void setBitmapNew(Bitmap bitmapNew) {
        this.bitmapNew = bitmapNew;
    }

    public Bitmap getBitmapCut() {
        return bitmapCut;
    }

    /**
     * DrawActivity stores the cut-out here once the user confirms the cut; the test reads it back
     * from here.
     */
    public void setBitmapCut(Bitmap bitmapCut) {
        this.bitmapCut = bitmapCut;
    }

    /** The file names under assets/font. */
    public ArrayList<String> getListFontAsset() {
        try {
            // Returns a new mutable list. An IOException gives an empty list instead of failing.
            return new ArrayList<String>(Arrays.asList(getAssets().list("font")));
        } catch (IOException e) {
            return new ArrayList<String>();
        }
    }
}
