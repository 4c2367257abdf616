/*
 * Checks FilterActivity. It lists 18 filters for the photo in MyApplication's bitmapOld and shows
 * the chosen one at screen width. Leaving with back cancels without storing a new bitmap.
 */
package com.velvefen.cutpaste.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest {

    @Test
    public void eachFilterStartsFromThePhotoAndBackChangesNothing() {
        // Runs MainActivity first so that Config.SCREENWIDTH is set for the width check.
        Photos.start();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setBitmapOld(Photos.bitmap(200, 100));
        // Built with no Intent, so the photo comes from the application.
        FilterActivity activity = Robolectric.buildActivity(FilterActivity.class).setup().get();
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.llListFilter);
        assertEquals(18, list.getChildCount());
        assertEquals("NONE", ((TextView) list.getChildAt(0).findViewById(R.id.txtNumber)).getText().toString());
        assertEquals("Cool 5", ((TextView) list.getChildAt(4).findViewById(R.id.txtNumber)).getText().toString());

        // Filter 3 is chosen, then filter 4; the expected channels are those of Cool 5, within a
        // tolerance of 1.
        list.getChildAt(3).performClick();
        list.getChildAt(4).performClick();
        Bitmap shown = Photos.shown(activity, R.id.imageFilter);
        assertEquals(Config.SCREENWIDTH, shown.getWidth());
        int pixel = shown.getPixel(10, 10);
        assertEquals(170, Color.red(pixel), 1);
        assertEquals(60, Color.blue(pixel), 1);

        activity.findViewById(R.id.btnBackMain).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancelling leaves bitmapNew null.
        assertNull(app.getBitmapNew());
    }
}
