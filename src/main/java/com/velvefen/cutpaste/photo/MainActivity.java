/*
 * Start screen. A button opens the system image picker, the picked image's Uri is turned into a
 * file path, and DrawActivity is started with that path under URI_MAIN.
 */
package com.velvefen.cutpaste.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.velvefen.cutpaste.photo.draw.DrawActivity;

/** The start: pick a photo from the album and open it to cut. */
public class MainActivity extends Activity {
    /**
     * Intent extra key that DrawActivity reads the photo path from.
     */
    public static String URI_MAIN = "uri_main";
    private static final int PICK_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so that Config's screen size is set before any view or
        // fragment reads it.
        Config.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, a different request or a missing result intent starts nothing.
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent(this, DrawActivity.class);
            // The path can be null when the MediaStore query finds no row.
            intent.putExtra(URI_MAIN, Config.getFilePathFromUri(this, data.getData()));
            startActivity(intent);
        }
    }
}
