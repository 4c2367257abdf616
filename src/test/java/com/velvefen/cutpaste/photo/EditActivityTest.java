/*
 * Robolectric tests of EditActivity, the screen that pastes the cut-out held by MyApplication over
 * a background photo and adds stickers, text, filters and transforms. open() runs before each
 * test. It starts MainActivity through Photos.start so Config knows the screen size, stores a
 * 60x40 cut-out in the application and opens EditActivity on the path of a 400x400 background. It
 * also recomputes the layout figures w, top and heightmain that the assertions expect. Tests press
 * bottom-menu entries by index through menu(), send touches through fingers() or the Photos
 * helpers, and check shown bitmaps, layout margins, started intents and dialog results.
 */
package com.velvefen.cutpaste.photo;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.views.Slider;
import com.velvefen.cutpaste.photo.draw.DrawActivity;
import com.velvefen.cutpaste.photo.ui.edit.StickerFragment;
import com.velvefen.cutpaste.photo.ui.widget.StickerViewEdit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private EditActivity activity;
    private ShadowActivity shadow;
    /**
     * Screen width, the top margin and the height of the area photos are fitted into, all derived
     * from Config in open().
     */
    private int w, heightmain, top;

    @Before
    public void open() throws Exception {
        // This must come first, because Config.SCREENWIDTH and SCREENHEIGHT, read below, are set
        // by running MainActivity.
        Photos.start();
        ((MyApplication) RuntimeEnvironment.getApplication()).setBitmapCut(Photos.bitmap(60, 40));
        // The cut-out is stored in the application before the activity is built, and the
        // background is passed as a file path string under DrawActivity.URI_MAIN_PASTE.
        Intent intent = new Intent().putExtra(DrawActivity.URI_MAIN_PASTE, Photos.file("background.png", 400, 400));
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before any test looks at them.
        activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        shadow = shadowOf(activity);
        w = Config.SCREENWIDTH;
        // Worked example for a 720x1280 screen: rec = (640 - 360) / 2 = 140 and top = 140 / 6 * 5
        // = 115. Dividing first drops the remainder; 140 * 5 / 6 would give 116. Then heightmain =
        // 1280 - 115 - 140 - 115 = 910.
        int rec = (Config.SCREENHEIGHT / 2 - w / 2) / 2;
        top = rec / 6 * 5;
        heightmain = Config.SCREENHEIGHT - top - rec - top;
    }

    /**
     * Clicks the entry-th child of the bottom menu, then drains the main looper so that dialogs,
     * fragment changes and work posted by the click are done before the test checks. The tests use
     * 0 for the background, 1 filters, 2 stickers, 3 text, 4 flip and 5 rotate.
     */
    private void menu(int entry) {
        ((ViewGroup) activity.findViewById(R.id.llListMenuBot)).getChildAt(entry).performClick();
        Photos.idle();
    }

    /**
     * Builds one MotionEvent with a pointer for each x,y pair, giving pointer i the id i; the
     * halving drops an odd last value. Unlike Photos.touch, it can carry several fingers, which
     * the pinch test needs.
     */
    private static MotionEvent fingers(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void cutOutIsPastedOverThePhotoAndMovedScaledTurned() {
        View collage = activity.findViewById(R.id.mCollageView);
        // The cut-out view shows the very bitmap stored in the application, not a copy.
        assertSame(((MyApplication) activity.getApplication()).getBitmapCut(), Photos.shown(activity, R.id.mCollageView));
        // The 400x400 background is fitted to the screen width.
        assertEquals(w, Photos.shown(activity, R.id.ivBackgroundBlur).getWidth());
        // The square photo, w tall, is centred in the fitted area; with the 720x1280 figures this
        // is 115 + 455 - 360 = 210.
        assertEquals(top + heightmain / 2 - w / 2,
                ((RelativeLayout.LayoutParams) activity.findViewById(R.id.rlMainALl).getLayoutParams()).topMargin);

        // One finger dragged from (10,10) to (30,25) moves the view by (20,15).
        collage.dispatchTouchEvent(fingers(ACTION_DOWN, 10, 10));
        collage.dispatchTouchEvent(fingers(ACTION_MOVE, 30, 25));
        assertEquals(20, collage.getTranslationX(), 0.01);
        assertEquals(15, collage.getTranslationY(), 0.01);
        // ACTION_POINTER_DOWN with 1 in the pointer-index bits (shift 8): a second finger goes
        // down at (40,25), 10 px right of the first.
        collage.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 30, 25, 40, 25));
        // The second finger moves to (30,45). The vector between the fingers goes from (10,0) to
        // (0,20), so the distance doubles and the angle turns from 0 to 90 degrees.
        collage.dispatchTouchEvent(fingers(ACTION_MOVE, 30, 25, 30, 45));
        assertEquals(2, collage.getScaleX(), 0.01);
        assertEquals(90, collage.getRotation(), 0.01);
        // The midpoint of the fingers moves from (35,25) to (30,35), so translation X drops by 5,
        // from 20 to 15.
        assertEquals(15, collage.getTranslationX(), 0.01);
    }

    @Test
    public void photosAreFittedInsideTheScreenKeepingTheirShape() throws Exception {
        // A wide 400x100 photo is limited by the width: it is w wide and a quarter of that tall.
        assertEquals(w + "x" + (w / 4), size(activity.fitBitmap(Photos.bitmap(400, 100))));
        // A tall 100x200 photo is limited by the height: it is heightmain tall and half of that
        // wide.
        assertEquals((100 * heightmain / 200) + "x" + heightmain, size(activity.fitBitmap(Photos.bitmap(100, 200))));
        // Fitted to the height, 190x200 would be wide pixels across. The expected size is that
        // shrunk by w/wide, which is the fit when wide exceeds the screen width (with the 720x1280
        // figures, 864 wide becomes 720x758).
        int wide = 190 * heightmain / 200;
        assertEquals(w + "x" + (w * heightmain / wide), size(activity.fitBitmap(Photos.bitmap(190, 200))));
        activity.addBackground(Photos.file("portrait.png", 100, 200));
        // A portrait background fills heightmain, so centring leaves the margin at just top.
        assertEquals(top, ((RelativeLayout.LayoutParams) activity.findViewById(R.id.rlMainALl).getLayoutParams()).topMargin);
    }

    /**
     * Formats the size as WxH so that one assertEquals compares both sides and shows both on
     * failure.
     */
    private static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    /** The device's media provider: it leaves the camera's file Uri as it is. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Answers every method the same way: arg is read as a file path and handed back as a file
         * Uri under EXTRA_STREAM, while method and extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The other operations hold no data: queries, types and inserts give null, and deletes and
         * updates report 0 rows.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newBackgroundComesFromAlbumOrCamera() throws Exception {
        // Registers the provider above under the media store's authority, so calls to that
        // authority reach it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        menu(0);
        // The background dialog's negative button picks from the album.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Photos.idle();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 100x200 album photo is fitted to the full height.
        File album = new File(Photos.file("album.png", 100, 200));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        assertEquals(heightmain, Photos.shown(activity, R.id.ivBackgroundBlur).getHeight());

        menu(0);
        // The positive button takes a camera photo instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Photos.idle();
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs, so the test itself writes a 300x100 photo to the Uri the activity asked
        // the camera to fill.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Photos.bitmap(300, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the activity must read the photo from its own output Uri.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        // 300x100 fitted to the width w is w/3 tall.
        assertEquals(w / 3, Photos.shown(activity, R.id.ivBackgroundBlur).getHeight());
    }

    @Test
    public void filteredPhotoBecomesTheBackground() {
        menu(1);
        // menu(1) starts FilterActivity for a result; the test builds that activity from the same
        // intent to run it as the system would.
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        ((ViewGroup) filter.findViewById(R.id.llListFilter)).getChildAt(1).performClick();
        // With filter 1 chosen, saving must finish with RESULT_OK.
        filter.findViewById(R.id.btnSaveFilterMain).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The result Intent is empty, so the filtered photo reaches EditActivity by some way other
        // than the Intent.
        shadow.receiveResult(intent, Activity.RESULT_OK, new Intent());
        int pixel = Photos.shown(activity, R.id.ivBackgroundBlur).getPixel(10, 10);
        // LEFT, the colour at (10,10) in the photo's left half, has red 200 and blue 50. Equal
        // channels therefore mean the filtered photo, not the original, became the background.
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }

    @Test
    public void stickersAreAddedMovedScaledRaisedAndDeleted() {
        // Entry 2 shows the Emoji sticker fragment, whose strip holds four stickers.
        menu(2);
        StickerFragment fragment = (StickerFragment) activity.getSupportFragmentManager().findFragmentByTag("Emoji");
        assertFalse(fragment.isHidden());
        ViewGroup strip = (ViewGroup) fragment.getView().findViewById(R.id.llSticker);
        assertEquals(4, strip.getChildCount());
        ViewGroup main = (ViewGroup) activity.findViewById(R.id.rlMain);
        // Picking a sticker adds a StickerViewEdit as the last child of rlMain; pressing entry 2
        // again hides the fragment.
        strip.getChildAt(0).performClick();
        StickerViewEdit sticker = (StickerViewEdit) main.getChildAt(main.getChildCount() - 1);
        menu(2);
        assertTrue(fragment.isHidden());

        // x and y track the sticker's centre in its own coordinates.
        float x = sticker.getWidth() / 2f, y = sticker.getHeight() / 2f;
        // A press 2 px from the view's corner lies outside the sticker and is not handled.
        assertFalse(Photos.touch(sticker, ACTION_DOWN, 2, 2));
        // Dragging from the centre moves the sticker by (10,5), so the tracked centre is moved to
        // match.
        Photos.trace(sticker, x, y, x + 10, y + 5);
        x += 10;
        y += 5;
        // A drag from 64 to 128 px right of and below the centre; the touches after it expect the
        // sticker to reach 128 px from the centre in each direction.
        Photos.trace(sticker, x + 64, y + 64, x + 128, y + 128);
        // A second sticker is added above the first.
        strip.getChildAt(1).performClick();
        // A point 100 px from the centre in each direction still falls inside the first sticker.
        assertTrue(Photos.touch(sticker, ACTION_DOWN, x + 100, y + 100));
        Photos.touch(sticker, ACTION_UP, x + 100, y + 100);
        // A press on the top-right corner makes the sticker the last, topmost child of rlMain
        // again.
        Photos.touch(sticker, ACTION_DOWN, x + 128, y - 128);
        assertSame(sticker, main.getChildAt(main.getChildCount() - 1));
        // A press on the top-left corner removes the sticker from rlMain.
        Photos.touch(sticker, ACTION_DOWN, x - 128, y - 128);
        assertEquals(-1, main.indexOfChild(sticker));
    }

    @Test
    public void textPanelMakesAStickerOfTheStyledText() {
        // Entry 3 opens the text panel.
        menu(3);
        View panel = activity.findViewById(R.id.layoutComments);
        assertEquals(View.VISIBLE, panel.getVisibility());
        EditText field = (EditText) activity.findViewById(R.id.edtMain);
        ((ViewGroup) activity.findViewById(R.id.llListText)).getChildAt(0).performClick();
        // The first preset in llListText fills the field with its text.
        assertEquals("#ExampleStudio", field.getText().toString());
        activity.findViewById(R.id.imgSetFont).performClick();
        View fonts = activity.findViewById(R.id.llListFont);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        TextView font = (TextView) ((ViewGroup) fonts).getChildAt(0).findViewById(R.id.txt_name);
        font.performClick();
        // Choosing a font closes the list and gives the field that font's typeface.
        assertEquals(View.GONE, fonts.getVisibility());
        assertSame(font.getTypeface(), field.getTypeface());
        activity.findViewById(R.id.imgSetColor).performClick();
        // Picks index 3 of the colour grid, which is red.
        Photos.pickColor(3);
        assertEquals(Color.RED, field.getCurrentTextColor());
        ((Slider) activity.findViewById(R.id.sliderAlphaText)).setValue(50);
        // The alpha slider runs from 0 to 100, so 50 gives alpha 0.5.
        assertEquals(0.5f, field.getAlpha(), 0.01);

        // Drains posted work before counting, so the count taken is stable.
        Photos.idle();
        ViewGroup main = (ViewGroup) activity.findViewById(R.id.rlMain);
        int count = main.getChildCount();
        activity.findViewById(R.id.imgSetFinish).performClick();
        // Finishing adds the styled text as a new StickerViewEdit at the end of rlMain and hides
        // the panel.
        assertTrue(main.getChildAt(count) instanceof StickerViewEdit);
        assertEquals(View.GONE, panel.getVisibility());

        menu(3);
        field.setText("");
        activity.findViewById(R.id.imgSetFinish).performClick();
        // Finishing with empty text adds no sticker, so the child count stays at count + 1.
        assertEquals(count + 1, main.getChildCount());
        menu(3);
        // Cancel hides the panel.
        activity.findViewById(R.id.imgSetCancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void flipMirrorsAndRotateTurnsTheCutOut() {
        menu(4);
        // A horizontal flip swaps the halves, so the left edge now shows RIGHT.
        assertEquals(Photos.RIGHT, Photos.shown(activity, R.id.mCollageView).getPixel(0, 0));
        menu(5);
        // A quarter turn swaps the 60x40 cut-out's sides.
        assertEquals("40x60", size(Photos.shown(activity, R.id.mCollageView)));
    }

    @Test
    public void saveWritesTheCompositionAndShowsItThenBackLeaves() throws Exception {
        activity.findViewById(R.id.btnSave).performClick();
        // Saving finishes in background work that lands on the main looper, so waitFor drives the
        // looper until an activity is started.
        Photos.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        // The save opens ShareImageActivity with the written file's path under Config.MAIN_FILE,
        // in the QUICKSQUARE folder of external storage.
        assertEquals(ShareImageActivity.class.getName(), intent.getComponent().getClassName());
        String path = intent.getStringExtra(Config.MAIN_FILE);
        assertTrue(path.startsWith(Environment.getExternalStorageDirectory() + Config.QUICKSQUARE + "/"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The composition is saved at screen width, and its pixel at (5,5) has the background's
        // left colour.
        assertEquals(w, saved.getWidth());
        assertEquals(Photos.LEFT, saved.getPixel(5, 5));
        // The media scanner is told about the new file.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, intent).setup().get();
        assertEquals(w, Photos.shown(share, R.id.imgShare).getWidth());

        // After a save, back finishes the activity straight away; with unsaved work it first shows
        // a dialog.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsTheSavedPhotoAndTheAppLink() throws Exception {
        activity.findViewById(R.id.btnShare).performClick();
        // The chooser is started after background work, so the looper is driven until it appears.
        Photos.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is the app link followed by the package name.
        assertEquals(Config.linkApp + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream Uri points to a file that exists.
        assertTrue(new File(image.getPath()).isFile());
    }

    @Test
    public void backAsksBeforeLeavingUnsavedWork() {
        activity.onBackPressed();
        // Neutral closes the dialog and stays on the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Photos.idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Negative leaves, finishing with RESULT_OK.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Photos.idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    }
}
