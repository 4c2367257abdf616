/*
 * Shows the photo whose path arrives under Config.MAIN_FILE. The share button passes that same
 * path, plus the store page prefix followed by the package name, to the inherited
 * sentToInstaShare.
 */
package com.velvefen.cutpaste.photo;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velvefen.mylibs.BaseAppCompat;

/** Shows the saved photo named by Config.MAIN_FILE, with a share button. */
public class ShareImageActivity extends BaseAppCompat {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Final so that the click listener can capture it.
        final String filePath = getIntent().getStringExtra(Config.MAIN_FILE);
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(filePath));
        findViewById(R.id.btnShareImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sentToInstaShare(filePath, Config.linkApp + getPackageName());
            }
        });
    }
}
