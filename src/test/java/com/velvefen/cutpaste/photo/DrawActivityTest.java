/*
 * Robolectric tests of the cut screen, run against DrawActivity with photos made by the Photos
 * helpers. They check that the photo is fitted to the screen and that the drawing view matches it,
 * that the loupe crop stays whole at and past the edges, and the full trace, cut, pick and paste
 * flow into EditActivity. They also cover an unreadable or missing photo closing the screen,
 * retrying a trace, a tap that is too small to cut, and stroke width and colour changes.
 */
package com.velvefen.cutpaste.photo;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.gc.materialdesign.views.Slider;
import com.velvefen.cutpaste.photo.draw.DrawActivity;
import com.velvefen.cutpaste.photo.draw.DrawableViewNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DrawActivityTest {

    /**
     * The photo's file path goes in under URI_MAIN; setup drives the activity through create,
     * start and resume.
     */
    private static DrawActivity open(int w, int h) throws Exception {
        Photos.start();
        Intent intent = new Intent().putExtra(MainActivity.URI_MAIN, Photos.file("photo.png", w, h));
        return Robolectric.buildActivity(DrawActivity.class, intent).setup().get();
    }

    /**
     * The drawing view must match the shown bitmap's size so that traced points are photo pixels.
     */
    private static String fitted(int w, int h) throws Exception {
        DrawActivity activity = open(w, h);
        Bitmap shown = Photos.shown(activity, R.id.imgCut);
        View paint = activity.findViewById(R.id.paintView);
        assertEquals(shown.getWidth(), paint.getLayoutParams().width);
        assertEquals(shown.getHeight(), paint.getLayoutParams().height);
        return shown.getWidth() + "x" + shown.getHeight();
    }

    @Test
    public void photoIsFittedBetweenTheBars() throws Exception {
        Photos.start();
        int w = Config.SCREENWIDTH, h = Config.SCREENHEIGHT;
        // The height left between the bars. Example: w 480, h 800 gives (400 - 240) / 2 = 80, so
        // heightMax = 800 - 160 = 640.
        int heightMax = h - 2 * ((h / 2 - w / 2) / 2);
        // A 4:1 photo fills the width, with height w / 4.
        assertEquals(w + "x" + (w / 4), fitted(400, 100));
        // A 1:4 photo is limited by heightMax, and its width is a quarter of that.
        assertEquals((heightMax / 4) + "x" + heightMax, fitted(100, 400));
        // A small square photo is scaled up to the full width.
        assertEquals(w + "x" + w, fitted(50, 50));
    }

    @Test
    public void loupeCropStaysWholeAtAndPastTheEdges() {
        Bitmap photo = Photos.bitmap(300, 200);
        // Corner points, points past the far corner and negative points all still give a 100 by
        // 100 crop.
        for (float[] p : new float[][]{{0, 0}, {-400, -400}, {299, 199}, {900, 900}}) {
            Bitmap crop = DrawActivity.zoomBitMap(photo, p[0], p[1]);
            assertEquals(100, crop.getWidth());
            assertEquals(100, crop.getHeight());
        }
        // The crop is centred on the given point, so its middle pixel has the photo's colour at
        // (250, 100).
        assertEquals(Photos.RIGHT, DrawActivity.zoomBitMap(photo, 250, 100).getPixel(50, 50));
    }

    @Test
    public void tracedPartIsCutThenPastedOnThePickedPhoto() throws Exception {
        DrawActivity activity = open(400, 400);
        View paint = activity.findViewById(R.id.paintView);
        View loupe = activity.findViewById(R.id.rlImgZoom);
        // Traces a triangle with corners (20,20), (300,20) and (20,200).
        Photos.touch(paint, ACTION_DOWN, 20, 20);
        Photos.touch(paint, ACTION_MOVE, 300, 20);
        assertEquals(View.VISIBLE, loupe.getVisibility());
        assertEquals(100, Photos.shown(activity, R.id.imgZoom).getWidth());
        Photos.touch(paint, ACTION_MOVE, 20, 200);
        Photos.touch(paint, ACTION_UP, 20, 200);
        assertEquals(View.GONE, loupe.getVisibility());
        // (160, 20) lies on the top edge of the stroke; the default stroke colour is white.
        assertEquals(Color.WHITE, Config.loadBitmapFromView(paint).getPixel(160, 20));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Cut!", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Photos.idle();
        Bitmap cut = ((MyApplication) activity.getApplication()).getBitmapCut();
        // 280 by 180 is the triangle's bounding box, 300 - 20 by 200 - 20.
        assertEquals(280, cut.getWidth());
        assertEquals(180, cut.getHeight());
        // Result (10,10) is photo (30,30), inside the triangle.
        assertEquals(Photos.LEFT, cut.getPixel(10, 10));
        // Result (200,5) is photo (220,25), just inside the top edge.
        assertEquals(Photos.RIGHT, cut.getPixel(200, 5));
        // Result (270,170) is photo (290,190), far outside the long edge, so it stays transparent.
        assertEquals(0, Color.alpha(cut.getPixel(270, 170)));

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        String path = Photos.file("paste.png", 50, 50);
        // A file Uri sends getFilePathFromUri down its path branch, so the exact path comes back.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, edit.getStringExtra(DrawActivity.URI_MAIN_PASTE));
    }

    @Test
    public void aPhotoThatCannotBeReadClosesTheScreen() throws Exception {
        Photos.start();
        // An empty temp file cannot be decoded as an image, so the screen shows the error toast
        // and finishes.
        File text = File.createTempFile("photo", ".png");
        Intent intent = new Intent().putExtra(MainActivity.URI_MAIN, text.getPath());
        assertTrue(Robolectric.buildActivity(DrawActivity.class, intent).setup().get().isFinishing());
        assertEquals("Images error", ShadowToast.getTextOfLatestToast());
        // An intent with no photo path closes the screen too.
        assertTrue(Robolectric.buildActivity(DrawActivity.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void retryClearsTheTraceAndATapAsksForOne() throws Exception {
        DrawActivity activity = open(400, 400);
        DrawableViewNew paint = (DrawableViewNew) activity.findViewById(R.id.paintView);
        Photos.trace(paint, 20, 20, 300, 20, 20, 200);
        // The dialog's negative button is the retry. It must clear both the points and the drawn
        // stroke.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Photos.idle();
        assertTrue(paint.getmObjectToados().isEmpty());
        assertEquals(0, Color.alpha(Config.loadBitmapFromView(paint).getPixel(160, 20)));

        // A single tap gives one point, too few to cut, so a toast asks the user to trace.
        Photos.trace(paint, 50, 50);
        assertEquals("Are you sure you drew?", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.textView1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sizePanelTogglesAndItsSliderSetsTheStrokeWidth() throws Exception {
        DrawActivity activity = open(400, 400);
        View panel = activity.findViewById(R.id.layoutAlphaOverlay);
        // btnPlus toggles the size panel; the second click hides it again.
        activity.findViewById(R.id.btnPlus).performClick();
        Photos.idle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((Slider) activity.findViewById(R.id.seekBarAlphaOverlay)).setValue(40);
        View paint = activity.findViewById(R.id.paintView);
        Photos.trace(paint, 20, 100, 300, 100, 300, 300);
        // The pixel is 15 px below a horizontal stroke at y = 100, so slider value 40 must give a
        // width over 30.
        assertEquals(Color.WHITE, Config.loadBitmapFromView(paint).getPixel(160, 115));
        activity.findViewById(R.id.btnPlus).performClick();
        Photos.idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void chosenColourDrawsTheStroke() throws Exception {
        DrawActivity activity = open(400, 400);
        activity.findViewById(R.id.btnColor).performClick();
        // Swatch 3 in the picker gives red, which the stroke then uses.
        Photos.pickColor(3);
        View paint = activity.findViewById(R.id.paintView);
        Photos.trace(paint, 20, 100, 300, 100, 300, 300);
        assertEquals(Color.RED, Config.loadBitmapFromView(paint).getPixel(160, 100));
    }
}
