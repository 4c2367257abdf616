/*
 * Stand-in for the maker's base library (com.velvefen.mylibs), which no registry serves:
 * a small working replacement written from this app's callers. Its ad calls are a plain
 * stand-in for the ad service and show no ad.
 */
package com.velvefen.mylibs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.velvefen.mylibs.asyntask.IDoBackGround;
import com.velvefen.mylibs.asyntask.IHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BaseAppCompat extends FragmentActivity {
    private static final String TAG = "BaseAppCompat";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog loading;

    /** Posts the work to the main looper: it runs after the caller returns. */
    public void handlerDoWork(final IHandler iHandler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                iHandler.doWork();
            }
        });
    }

    public void doBackGround(final IDoBackGround iDoBackGround) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                iDoBackGround.onDoBackGround(isCancelled());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                iDoBackGround.onComplelted();
            }
        }.execute();
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /** Writes the bitmap as a PNG at path, making its folders; returns the path written. */
    public String saveBitmapToLocal(String path, Bitmap bitmap) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "cannot save " + path, e);
        }
        return path;
    }

    public void updateMedia(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
    }

    public void sentToInstaShare(String path, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, null));
    }

    /** Ad stand-in: shows no ad. */
    public void showAdmobFullScreend(String adUnit) {
        Log.d(TAG, "no ad shown for " + adUnit);
    }

    /** Ad stand-in: loads no ad. */
    public void loadInterstitialFaceNotFinish() {
        Log.d(TAG, "no ad loaded");
    }
}
