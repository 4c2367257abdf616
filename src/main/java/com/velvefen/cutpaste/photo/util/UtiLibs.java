package com.velvefen.cutpaste.photo.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class UtiLibs {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The Uri the camera writes the photo to; its folder is made first. */
    public static Uri getUri(File file) {
        file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }
}
