/*
 * Opens MainActivity on a 360x640 dp xhdpi screen and saves a picture of its whole window to
 * target/launch.png.
 */
package com.velvefen.cutpaste.photo;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/** The start (not a test run): mvn -q test -Dtest=Launch opens MainActivity and writes target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Named in full because the imported Config here is Robolectric's annotation.
        Bitmap shot = com.velvefen.cutpaste.photo.Config.loadBitmapFromView(activity.getWindow().getDecorView());
        // The path is relative to the working directory, so a target folder must exist there.
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("MainActivity started; its window is in target/launch.png");
    }
}
