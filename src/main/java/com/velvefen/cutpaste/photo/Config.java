/*
 * Static helpers shared by the screens. init copies the display size into two static fields that
 * other code reads later, so it has to run before them. The bitmap helpers snapshot a view, cut a
 * traced polygon out of a photo, rotate a bitmap and mirror one, each returning a new bitmap. The
 * remaining helpers turn a picked image's Uri into a file path, load a drawable from assets and
 * show a short toast.
 */
package com.velvefen.cutpaste.photo;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.velvefen.cutpaste.photo.draw.ulti.ObjectToado;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Config {
    /**
     * Zero until init runs; MainActivity.onCreate calls init first, and StickerFragment sizes its
     * items as SCREENWIDTH / 6.
     */
    public static int SCREENWIDTH;
    public static int SCREENHEIGHT;
    /** Ad unit name handed to the ad stand-in. */
    public static final String ADMOB_FULL = "full_screen";
    /** Asset folder of the stickers. */
    public static final String EMOTICON = "sticker/";
    /** Folder under external storage where photos are saved. */
    public static final String QUICKSQUARE = "/CutPastePhoto";
    public static final String QUICKSQUARE_NAME = "cutpaste_";
    /** Intent extra holding the path of a saved photo. */
    public static final String MAIN_FILE = "main_file";
    /**
     * Store page prefix; ShareImageActivity appends the package name to it.
     */
    public static final String linkApp = "https://play.google.com/store/apps/details?id=";

    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SCREENWIDTH = metrics.widthPixels;
        SCREENHEIGHT = metrics.heightPixels;
    }

    /**
     * The view must already be laid out: a width or height of 0 makes Bitmap.createBitmap throw
     * IllegalArgumentException. The tests use this snapshot to read stroke pixels.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The part of the bitmap inside the closed trace, cropped to the trace's bounds and
     * transparent outside it; null when fewer than three points were traced.
     */
    public static Bitmap mCutBitmap(Bitmap bitmap, ArrayList<ObjectToado> points) {
        if (points == null || points.size() < 3) {
            return null;
        }
        // The points join into one polygon. Example: (20,20), (300,20), (20,200) makes a triangle.
        Path path = new Path();
        path.moveTo(points.get(0).getX(), points.get(0).getY());
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).getX(), points.get(i).getY());
        }
        // Closing the path adds the edge from the last point back to the first, so the clip is a
        // filled shape even if the finger stopped short of its start.
        path.close();
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Rect crop = new Rect();
        // roundOut floors left and top and ceils right and bottom, so a fractional bound still
        // keeps its edge pixels. The triangle gives 20..300 by 20..200, which is 280 by 180.
        bounds.roundOut(crop);
        // intersect trims the crop to the bitmap in place. A trace lying wholly outside the photo
        // leaves no overlap and yields null.
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(crop.width(), crop.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting by the crop's corner makes photo pixel (20,20) land on result pixel (0,0), so
        // the bitmap is drawn at its own origin.
        canvas.translate(-crop.left, -crop.top);
        // The clip has to be set before drawing. Pixels outside it are never written and keep the
        // new bitmap's transparent zero.
        canvas.clipPath(path);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return result;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The file path of a picked image: a file Uri's path, or MediaStore's DATA column. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        // A file Uri already carries the path, so no query is made.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the MediaStore DATA column is asked for. The result is null when the cursor is null
        // or has no row.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    public static Drawable getDrawableFromAssets(Context context, String name) throws IOException {
        // try-with-resources closes the asset stream after the drawable is decoded. A missing
        // asset throws IOException, which StickerFragment uses to end its list.
        try (InputStream in = context.getAssets().open(name)) {
            return Drawable.createFromStream(in, name);
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter true smooths the rotated pixels. The new bitmap is sized to the rotated bounds,
        // so 90 degrees turns 300 by 200 into 200 by 300.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A copy mirrored left to right. */
    public static Bitmap flipVBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Scale -1 on x mirrors the image. createBitmap moves the mirrored bounds back to the
        // origin, so the copy keeps the source's size.
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
