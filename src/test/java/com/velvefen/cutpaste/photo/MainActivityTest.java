/*
 * Checks that picking a photo from the album on MainActivity opens DrawActivity with that photo's
 * file path.
 */
package com.velvefen.cutpaste.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velvefen.cutpaste.photo.draw.DrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedPhotoOpensTheCutScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.btnAlbum).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album button asks for any image type.
        assertEquals("image/*", pick.getType());

        String path = Photos.file("start.png", 40, 30);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Intent draw = shadow.getNextStartedActivity();
        assertEquals(DrawActivity.class.getName(), draw.getComponent().getClassName());
        // The returned file Uri is handed on as the plain path under MainActivity.URI_MAIN.
        assertEquals(path, draw.getStringExtra(MainActivity.URI_MAIN));
    }
}
