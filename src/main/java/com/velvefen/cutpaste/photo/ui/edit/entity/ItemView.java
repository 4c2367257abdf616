package com.velvefen.cutpaste.photo.ui.edit.entity;

import android.graphics.Bitmap;
import android.view.View;

/** A sticker view added over the photo, with the bitmap it shows. */
public class ItemView {
    public View view;
    public Bitmap bitmap;

    public ItemView(View view, Bitmap bitmap) {
        this.view = view;
        this.bitmap = bitmap;
    }
}
