/*
 * Loads the image whose file path comes in the launching intent and scales it to fit between the
 * top and bottom bars. It then lets the user draw over it on a DrawableViewNew, with the stroke
 * width set by a slider and the colour by a colour chooser dialog. onSave takes the drawn objects
 * and the resized bitmap to Config.mCutBitmap and previews the result. Accepting the preview
 * stores the cut in the application object and opens the gallery picker, and the picked image's
 * path is sent on to EditActivity. Static fields expose the current instance and the zoom layouts,
 * and they are cleared on destroy only by that same instance.
 */
package com.velvefen.cutpaste.photo.draw;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.gc.materialdesign.views.Slider;
import com.velvefen.cutpaste.photo.Config;
import com.velvefen.cutpaste.photo.EditActivity;
import com.velvefen.cutpaste.photo.MainActivity;
import com.velvefen.cutpaste.photo.MyApplication;
import com.velvefen.cutpaste.photo.R;
import com.velvefen.cutpaste.photo.draw.ulti.DrawableViewConfig;
import com.velvefen.cutpaste.photo.draw.ulti.ObjectToado;
import com.velvefen.mylibs.BaseAppCompat;
import com.velvefen.mylibs.asyntask.IHandler;

import java.util.ArrayList;

public class DrawActivity extends BaseAppCompat implements View.OnClickListener, Slider.OnValueChangedListener, ColorChooserDialog.ColorCallback {
	/**
	 * Extra key under which startEditActivity passes the picked image's path to EditActivity.
	 */
	public static String URI_MAIN_PASTE = "uri_main";
	private DrawableViewNew drawableView;
	private DrawableViewConfig config = new DrawableViewConfig();
	private ImageView imgCut, imgZoom;
	private Bitmap bm;

	/**
	 * Static so other classes can reach it through getRlImgZoom. It is shared by all instances and
	 * reset to null in onDestroy.
	 */
	private static RelativeLayout rlImgZoom;
	private TextView textView1;

	private MyApplication myApplication;
	private ArrayList<ObjectToado> mObjectToados = new ArrayList<ObjectToado>();

	private Bitmap bmResized;
	private int primaryPreselect = Color.parseColor("#ffffff");

	private RelativeLayout layoutAlphaOverlay, rlDraw, rlTopMenu;
	private Slider seekBarAlphaEffect;
	private LinearLayout llAlphaColor, rlBottomDraw;
	private LinearLayout llFunction;
	private RelativeLayout rlTopDraw;
	private static RelativeLayout rlGetZoom;
	/**
	 * The most recently created instance, set in onCreate and cleared in onDestroy only if it
	 * still points to this one.
	 */
	private static DrawActivity mDrawActivity;
	private String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_draw);
		mDrawActivity = this;
		myApplication = (MyApplication) getApplicationContext();
		Intent mIntent = getIntent();
		if (mIntent != null) {

			filePath = mIntent.getStringExtra(MainActivity.URI_MAIN);

			if (filePath != null) {
				Bitmap bitmap = BitmapFactory.decodeFile(filePath);
				if (bitmap != null) {
					bm = bitmap;
				} else {
					Toast.makeText(this, "Images error", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// With no path, or a file that fails to decode, the activity finishes and returns before
		// any view lookup, because everything below dereferences bm.
		if (bm == null) {
			finish();
			return;
		}

		rlGetZoom = (RelativeLayout) findViewById(R.id.rlGetZoom);

		imgZoom = (ImageView) findViewById(R.id.imgZoom);
		imgZoom.getLayoutParams().height = Config.SCREENWIDTH / 2;
		imgZoom.getLayoutParams().width = Config.SCREENWIDTH / 2;
		rlImgZoom = (RelativeLayout) findViewById(R.id.rlImgZoom);
		rlImgZoom.setVisibility(View.GONE);

		// Each bar gets half of the height left over after a centred square of screen width. For a
		// 1080x1920 screen that is (960 - 540) / 2 = 210 pixels, in both the float and the int
		// form.
		float height_rectop = (Config.SCREENHEIGHT / 2.0f - Config.SCREENWIDTH / 2.0f) / 2.0f;
		int height_rec = (Config.SCREENHEIGHT / 2 - Config.SCREENWIDTH / 2) / 2;

		rlTopMenu = (RelativeLayout) findViewById(R.id.rlTopMenu);
		rlTopMenu.getLayoutParams().height = (int) height_rectop;

		rlTopDraw = (RelativeLayout) findViewById(R.id.rlTopDraw);
		rlBottomDraw = (LinearLayout) findViewById(R.id.rlBottomDrawFunc);
		llFunction = (LinearLayout) findViewById(R.id.llFunction);
		llAlphaColor = (LinearLayout) findViewById(R.id.llAlphaColor);
		rlTopDraw.getLayoutParams().height = height_rec;
		rlBottomDraw.getLayoutParams().height = height_rec;
		llFunction.getLayoutParams().height = height_rec;

		// This is the vertical room left for the image between the two bars, for example 1920 - 2
		// * 210 = 1500.
		int heightMax = Config.SCREENHEIGHT - 2 * height_rec;
		rlDraw = (RelativeLayout) findViewById(R.id.rlDraw);
		imgCut = (ImageView) findViewById(R.id.imgCut);
		// Fit the image into the screen width and the space left between the bars
		int widthItem, heightItem;
		// For a portrait image, height is fitted first and then width is capped at the screen
		// width. On a 1080x1920 screen, a 1000x2000 image gives 750x1500. A 1000x1100 image first
		// gives 1363x1500, so it is capped to 1080x1188.
		if (bm.getHeight() > bm.getWidth()) {
			heightItem = heightMax;
			widthItem = bm.getWidth() * heightItem / bm.getHeight();
			int widthItemTmp = widthItem;
			int heightItemTmp = heightItem;

			if (widthItem > Config.SCREENWIDTH) {
				widthItem = Config.SCREENWIDTH;
				heightItem = widthItem * heightItemTmp / widthItemTmp;
			}
		} else if (bm.getHeight() < bm.getWidth()) {
			widthItem = Config.SCREENWIDTH;
			heightItem = bm.getHeight() * widthItem / bm.getWidth();
			int widthItemTmp = widthItem;
			int heightItemTmp = heightItem;

			if (heightItemTmp > heightMax) {
				heightItem = heightMax;
				widthItem = heightItem * widthItemTmp / heightItemTmp;
			}
		} else {
			heightItem = Config.SCREENWIDTH;
			widthItem = Config.SCREENWIDTH;
		}
		Log.e("", "widthItem = " + widthItem + ",heightItem=  " + heightItem);
		// Each size is computed by multiplying before dividing, so integer division loses at most
		// one pixel of the aspect ratio. Passing false selects unfiltered scaling.
		bmResized = Bitmap.createScaledBitmap(bm, widthItem, heightItem, false);
		imgCut.setImageBitmap(bmResized);
		drawableView = (DrawableViewNew) rlDraw.findViewById(R.id.paintView);
		Button btnPlus = (Button) findViewById(R.id.btnPlus);
		Button btnColor = (Button) findViewById(R.id.btnColor);

		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setOnClickListener(this);

		btnPlus.setOnClickListener(this);
		btnColor.setOnClickListener(this);
		// The white stroke colour set below replaces this black one.
		config.setStrokeColor(getResources().getColor(android.R.color.black));
		config.setShowCanvasBounds(true); // If the view is bigger than canvas,
											// with this the user will see the
											// bounds
		config.setStrokeWidth(10.0f);
		// Minimum and maximum zoom are both 1, so the canvas stays at its natural scale. Its size
		// equals bmResized, which is also the bitmap that onSave hands to Config.mCutBitmap with
		// the drawn objects.
		config.setMinZoom(1f);
		config.setStrokeColor(Color.parseColor("#ffffff"));
		config.setMaxZoom(1f);
		config.setCanvasHeight(bmResized.getHeight());
		config.setCanvasWidth(bmResized.getWidth());

		drawableView.setConfig(config);
		// The drawing view is given the resized bitmap's exact size and centred in rlDraw, so it
		// covers the image shown in imgCut.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawableView.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutParams.height = bmResized.getHeight();
		layoutParams.width = bmResized.getWidth();
		drawableView.setLayoutParams(layoutParams);
		// Returning true consumes every touch that reaches rlGetZoom, and the listener only logs
		// the x coordinate.
		rlGetZoom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("", "event = " + event.getX());
				return true;
			}
		});

		layoutAlphaOverlay = (RelativeLayout) findViewById(R.id.layoutAlphaOverlay);

		seekBarAlphaEffect = (Slider) layoutAlphaOverlay.findViewById(R.id.seekBarAlphaOverlay);
		seekBarAlphaEffect.setBackgroundColor(Color.parseColor("#33ccff"));
		// The slider starts at 10, matching the initial stroke width of 10.
		seekBarAlphaEffect.setValue(10);

		seekBarAlphaEffect.setOnValueChangedListener(this);

		showAdmobFullScreend(Config.ADMOB_FULL);

	}

	/**
	 * Takes a snapshot of rlGetZoom as a bitmap and shows a 100x100 crop around (x, y) in imgZoom.
	 */
	public void showZoomAt(float x, float y) {
		Bitmap mBitmap = Config.loadBitmapFromView(rlGetZoom);
		imgZoom.setImageBitmap(zoomBitMap(mBitmap, x, y));
	}

	/**
	 * Pads the bitmap by 100 pixels on every side, so a point (x, y) moves to (x + 100, y + 100).
	 * The crop's top-left corner sits 50 pixels up and left of that point, which gives a 100x100
	 * window centred on it. For example, a 500x400 bitmap with x = 10 and y = 390 becomes 700x600
	 * and is cropped at (60, 440). The clamps below only take effect when the point lies more than
	 * 50 pixels outside the original bitmap.
	 */
	public static Bitmap zoomBitMap(Bitmap bmp, float x, float y) {
		int bonus = 100;
		// Pad the bitmap so a crop around points near the edges stays inside it
		Bitmap mBitmapBonus = Bitmap.createBitmap(bmp.getWidth() + 200, bmp.getHeight() + 200, Bitmap.Config.ARGB_8888);
		Canvas mCanvasNew = new Canvas(mBitmapBonus);
		mCanvasNew.drawBitmap(bmp, bonus, bonus, null);
		int xnew = (int) x + bonus;
		int ynew = (int) y + bonus;
		int xnewTmp = xnew - 50;
		int ynewTmp = ynew - 50;
		if ((xnewTmp < 0 || ynewTmp < 0)) {
			if (xnewTmp < 0) {
				xnewTmp = 0;
			}
			if (ynewTmp < 0) {
				ynewTmp = 0;
			}
			if (xnewTmp < 0 && ynewTmp < 0) {
				ynewTmp = 0;
				xnewTmp = 0;
			}
		}
		if ((xnewTmp + bonus > mBitmapBonus.getWidth() || ynewTmp + bonus > mBitmapBonus.getHeight())) {
			if (xnewTmp + bonus > mBitmapBonus.getWidth()) {
				xnewTmp = mBitmapBonus.getWidth() - bonus;
			}
			if (ynewTmp + bonus > mBitmapBonus.getHeight()) {
				ynewTmp = mBitmapBonus.getHeight() - bonus;
			}
			if (xnewTmp + bonus > mBitmapBonus.getWidth() && ynewTmp + bonus > mBitmapBonus.getHeight()) {
				xnewTmp = mBitmapBonus.getWidth() - bonus;
				ynewTmp = mBitmapBonus.getHeight() - bonus;
			}
		}

		// The result is always 100x100 and lies inside the padded bitmap once the clamps are
		// applied.
		return Bitmap.createBitmap(mBitmapBonus, xnewTmp, ynewTmp, bonus, bonus);

	}

	public static RelativeLayout getRlImgZoom() {
		return rlImgZoom;
	}

	public static void setRlImgZoom(RelativeLayout rlImgZoom) {
		DrawActivity.rlImgZoom = rlImgZoom;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textView1:
				this.finish();
				break;
			case R.id.btnPlus :
				clickButtonBrushSize();
				break;
			case R.id.btnColor :
				showColorChooserPrimary();
				hideLayoutBrushSize();
				break;
			default :
				break;
		}
	}

	/**
	 * Toggles the brush-size overlay. It returns true only when the overlay was hidden and was
	 * asked to show.
	 */
	public boolean clickButtonBrushSize() {
		boolean result = false;
		if (layoutAlphaOverlay.getVisibility() == View.GONE) {
			setVisibleLayoutBrushSize(View.VISIBLE);
			hideLayoutBrushSize();
			result = true;
		} else {
			setVisibleLayoutBrushSize(View.GONE);
		}
		return result;
	}

	public void hideLayoutBrushSize() {
		if (layoutAlphaOverlay.getVisibility() == View.VISIBLE) {
			layoutAlphaOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * The visibility change goes through handlerDoWork from BaseAppCompat. The parameter is final
	 * so the anonymous IHandler can capture it.
	 */
	public void setVisibleLayoutBrushSize(final int visibility) {
		handlerDoWork(new IHandler() {
			@Override
			public void doWork() {
				layoutAlphaOverlay.setVisibility(visibility);
			}
		});
	}

	@Override
	public void onValueChanged(int value) {
		config.setStrokeWidth(value);
	}

	/**
	 * A null cut from Config.mCutBitmap shows a toast asking whether the user drew. Otherwise a
	 * preview dialog opens. Its dismiss listener clears the drawing however the dialog closes, so
	 * the next attempt starts blank.
	 */
	public void onSave() {
		mObjectToados = drawableView.getmObjectToados();
		final Bitmap mBitmapSave = Config.mCutBitmap(bmResized, mObjectToados);
		if (mBitmapSave == null) {
			Config.showToast(this, "Are you sure you drew?");
		} else {
			ImageView mImageView = new ImageView(this);
			mImageView.setImageBitmap(mBitmapSave);
			new MaterialDialog.Builder(this).title(getResources().getString(R.string.cut) + "!").customView(mImageView, true)
					.positiveText(R.string.dialog_next).dismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							drawableView.clear();
						}
					}).negativeText(R.string.retry).onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							// Yes button clicked
							myApplication.setBitmapCut(mBitmapSave);
							takeAlbum();
						}
					}).onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							drawableView.clear();
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Preselects the last chosen colour, which starts as white. The choice comes back through
	 * onColorSelection.
	 */
	public void showColorChooserPrimary() {
		new ColorChooserDialog.Builder(this, R.string.color_palette).titleSub(R.string.colors).preselect(primaryPreselect)
				.allowUserColorInput(false).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static fields, so they are cleared only
		// while they still belong to this one.
		if (mDrawActivity == this) {
			mDrawActivity = null;
			rlImgZoom = null;
			rlGetZoom = null;
		}
	}

	public static DrawActivity getmDrawActivity() {
		return mDrawActivity;
	}

	public static void setmDrawActivity(DrawActivity mDrawActivity) {
		DrawActivity.mDrawActivity = mDrawActivity;
	}

	@Override
	public void onColorSelection(@NonNull ColorChooserDialog colorChooserDialog, int color) {
		config.setStrokeColor(color);
		// Remembered so the next colour dialog opens on this colour.
		primaryPreselect = color;
	}

	private void takeAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Request code 4 is the one onActivityResult matches to start EditActivity.
		startActivityForResult(intent, 4);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with code 4 and non-null data starts EditActivity. When data is null, the
		// method returns without calling super, and every other case falls through to super.
		if (resultCode == RESULT_OK) {
			Uri imageUri;
			switch (requestCode) {
				case 4 :
					if (data != null) {
						imageUri = data.getData();
						startEditActivity(Config.getFilePathFromUri(this, imageUri));
						break;
					}
					return;
				default :
					break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startEditActivity(String uri) {
		Intent mIntent = new Intent(this, EditActivity.class);
		// String.valueOf turns a null path into the text "null" rather than a null extra.
		mIntent.putExtra(URI_MAIN_PASTE, String.valueOf(uri));
		startActivity(mIntent);
	}
}
