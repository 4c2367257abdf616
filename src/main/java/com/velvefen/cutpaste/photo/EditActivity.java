/*
 * Runs the editing screen where a cut-out image is laid over a chosen background photo and
 * decorated with emoji stickers and text before being saved or shared. onCreate sizes the toolbar,
 * bottom-menu and text-panel rows from the screen dimensions, builds the bottom menu, text presets
 * and font list, and only then loads the cut bitmap and background, since fitting the background
 * depends on those heights. Bitmaps move between screens through MyApplication slots rather than
 * Intents: the cut comes in through getBitmapCut, and the filter screen exchanges bitmaps through
 * setBitmapNew and getBitmapNew. Stickers and baked text become StickerViewEdit layers in
 * mContentRootView, and at most one of them is in edit mode, tracked by mCurrentView. Saving draws
 * mContentMainALl into a bitmap and writes it to external storage.
 */
package com.velvefen.cutpaste.photo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.gc.materialdesign.views.Slider;
import com.velvefen.cutpaste.photo.collage.CollageView;
import com.velvefen.cutpaste.photo.collage.MultiTouchListener;
import com.velvefen.cutpaste.photo.draw.DrawActivity;
import com.velvefen.cutpaste.photo.ui.edit.StickerFragment;
import com.velvefen.cutpaste.photo.ui.edit.entity.ItemView;
import com.velvefen.cutpaste.photo.ui.widget.EFStrokeTextView;
import com.velvefen.cutpaste.photo.ui.widget.StickerViewEdit;
import com.velvefen.cutpaste.photo.util.BitmapUtil;
import com.velvefen.cutpaste.photo.util.UtiLibs;
import com.velvefen.mylibs.BaseAppCompat;
import com.velvefen.mylibs.asyntask.IDoBackGround;
import com.velvefen.mylibs.asyntask.IHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Serves as the click listener for the fixed toolbar and text-panel buttons, and receives the
 * colour picked in the text colour chooser through onColorSelection.
 */
public class EditActivity extends BaseAppCompat implements View.OnClickListener, ColorChooserDialog.ColorCallback {

    /**
     * Application object whose bitmap slots carry images to and from DrawActivity and
     * FilterActivity.
     */
    private MyApplication myApplication;
    private static final String TAG = EditActivity.class.getSimpleName();
    private RelativeLayout mContentRootView;
    private RelativeLayout layoutTop;
    private RelativeLayout layoutComments;
    private LinearLayout llListMenuBot;
    private LinearLayout llListText;
    private LinearLayout llListFont;
    private ImageView ivBackgroundBlur;
    private LinearLayout lltooltext;
    private LinearLayout llBottom;
    private LinearLayout llBottomAds;
    private RelativeLayout mContentMainALl;
    private ImageView btnBackMain;
    private ImageView btnSave;
    private ImageView btnShare;
    private EditText edtMain;
    private Slider sliderAlphaText;
    private ImageView imgSetFont;
    private ImageView imgSetColor;
    private ImageView imgSetFinish;
    private ImageView imgSetCancel;
    private EFStrokeTextView tvTitle;
    //    class
    private StickerViewEdit mCurrentView;
    /**
     * Shows the cut-out bitmap over the background; it is moved with its MultiTouchListener and
     * redrawn after each rotate or flip.
     */
    private CollageView mCollageView;
    //    define
    private boolean isShowSticker = false;
    /**
     * Same toggle as isShowSticker, read by changeFrameState.
     */
    private boolean isShowFrame = false;
    private String filePath = "";
    /**
     * Set once a save finishes, so that back leaves at once instead of asking whether to save.
     */
    private boolean checkSave = false;
    private StickerFragment stickerFragment;
    //    data
    private Bitmap bitmapTmp;
    /**
     * Current cut-out bitmap. While it is null, the bottom-menu actions do nothing.
     */
    private Bitmap bitmapCut;
    private Typeface type;
    /**
     * Request code for the filter screen, distinct from the literal codes 4 (album) and 5 (camera)
     * handled in onActivityResult.
     */
    public final int FILTER_RESULT = 245;
    /**
     * Fitted background bitmap, sent to the filter screen and replaced by its result.
     */
    private Bitmap bitmapMain;
    //  control
    int heightmain = 0;
    /**
     * Path of the background photo; it comes from the launching Intent at first, and takePhoto
     * later replaces it with the camera's output file.
     */
    private String filePathNew = "";

    /**
     * Bottom-menu item that was last selected, or null when none is; it is used to toggle and to
     * restore highlight colours.
     */
    private View mViewOLdMenuBot;
    /**
     * Text-preset row that is currently highlighted, or null before the first tap.
     */
    private View mViewOLdText;
    //    define
    private int height_rec;
    //    color
    private int primaryPreselect = Color.parseColor("#C2185B");

    /**
     * Icons for the bottom menu. The position of each icon is the index k that the click handler
     * switches on: 0 paste photo, 1 filter, 2 stickers, 3 text, 4 flip, 5 rotate.
     */
    int[] lstMenuBot = new int[]{R.mipmap.ic_paste, R.mipmap.ic_filter, R.mipmap.ic_emoj, R.mipmap.ic_text_new, R.mipmap.ic_flip_h, R.mipmap.ic_rotate};

    /**
     * Patterns for android.text.format.DateFormat, used only by loadText to build the time and
     * date presets.
     */
    private String TIME = "HH:mm";
    private String TIME_AM = "HH:mm a";
    private String TIME_S = "HH:mm:ss";
    private String DATE_M = "MM/dd/yyyy";
    private String DATE_D = "dd/MM/yyyy";
    private String DATE_US = "MMM dd, yyyy";
    private String DATE_US1 = "MMMM dd, yyyy";
    private String DATE_FR = "dd MMMM yyyy";
    private String DAY_WEEK1 = "EEE";
    private String DAY_WEEK2 = "EEEE";

    /**
     * Last slider value, from 0 to 100, applied as alpha when text is baked into a sticker.
     */
    private int valueAlphaEditText = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Config.init comes first because the lines below read Config.SCREENWIDTH and
        // Config.SCREENHEIGHT at once.
        Config.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        myApplication = (MyApplication) getApplicationContext();
        mContentMainALl = (RelativeLayout) findViewById(R.id.rlMainALl);
        mContentMainALl.getLayoutParams().width = Config.SCREENWIDTH;
        mContentRootView = (RelativeLayout) findViewById(R.id.rlMain);

        // Order matters: getData fits the background using height_rec and heightmain, and both are
        // computed inside iniUI.
        iniUI();
        initEmojiUI();
        getData();
    }

    private void iniUI() {

        // One quarter of the vertical space that a centred square of screen width leaves free. For
        // example, on a 1080x1920 screen this is (960 - 540) / 2 = 210.
        height_rec = (Config.SCREENHEIGHT / 2 - Config.SCREENWIDTH / 2) / 2;

        layoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
        // Dividing before multiplying truncates: 210 / 6 * 5 = 35 * 5 = 175. The same expression
        // is used for every row of this height, so all of them match.
        layoutTop.getLayoutParams().height = (height_rec / 6 * 5);
        llBottomAds = (LinearLayout) findViewById(R.id.llBottomAds);
        llBottomAds.getLayoutParams().height = (height_rec);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        llBottom.getLayoutParams().height = (height_rec / 6 * 5);
        llListMenuBot = (LinearLayout) findViewById(R.id.llListMenuBot);

        ivBackgroundBlur = (ImageView) findViewById(R.id.ivBackgroundBlur);
        mCollageView = (CollageView) findViewById(R.id.mCollageView);
        // Lets the cut-out image be dragged and scaled by touch over the background.
        mCollageView.setOnTouchListener(new MultiTouchListener());
        layoutComments = (RelativeLayout) findViewById(R.id.layoutComments);
        layoutComments.getLayoutParams().height = (height_rec * 4);
        lltooltext = (LinearLayout) findViewById(R.id.lltooltext);
        lltooltext.getLayoutParams().height = (height_rec / 6 * 5);
        llListText = (LinearLayout) layoutComments.findViewById(R.id.llListText);

        edtMain = (EditText) findViewById(R.id.edtMain);

        // The default typeface, shared by the text field, the title and the text presets until a
        // font is picked in the font list.
        type = Typeface.createFromAsset(getAssets(),
                "font/ERASBD.TTF");
        edtMain.setTypeface(type);

        sliderAlphaText = (Slider) findViewById(R.id.sliderAlphaText);
        sliderAlphaText.setOnValueChangedListener(mOnValueChangedListenerText());
        // Starts fully opaque, so that edtMain alpha and valueAlphaEditText begin at 100.
        sliderAlphaText.setValue(100);

        imgSetFont = (ImageView) findViewById(R.id.imgSetFont);
        imgSetColor = (ImageView) findViewById(R.id.imgSetColor);
        imgSetFinish = (ImageView) findViewById(R.id.imgSetFinish);
        imgSetCancel = (ImageView) findViewById(R.id.imgSetCancel);

        imgSetFont.setOnClickListener(this);
        imgSetColor.setOnClickListener(this);
        imgSetFinish.setOnClickListener(this);
        imgSetCancel.setOnClickListener(this);

        btnSave = (ImageView) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        btnBackMain = (ImageView) findViewById(R.id.btnBackMain);
        btnBackMain.setOnClickListener(this);
        btnShare = (ImageView) findViewById(R.id.btnShare);
        btnShare.setOnClickListener(this);
        // The background view stays hidden until addBackground has decoded an image into it.
        ivBackgroundBlur.setVisibility(View.GONE);

        tvTitle = (EFStrokeTextView) findViewById(R.id.tvTitle);
        // set font type
        tvTitle.setTypeface(type);
        // set stroke width
        tvTitle.setStrokeWidth(2);
        // set stroke color
        tvTitle.setStrokeColor(Color.parseColor("#ffffff"));

        // For the 1080x1920 example this gives 1920 - 175 - 210 - 175 = 1360 pixels.
        heightmain = Config.SCREENHEIGHT - (height_rec / 6 * 5) - (height_rec) - (height_rec / 6 * 5);

        // These use height_rec and the views found above, so they must run after them.
        addMenuBot();
        addText();
        addFont();
    }

    /**
     * Loads the cut image only when the launching Intent carries a background path under
     * DrawActivity.URI_MAIN_PASTE. Without that path, bitmapCut stays null and the menu actions
     * stay inert.
     */
    private void getData() {

        Intent mIntent = getIntent();
        if (mIntent != null) {
            filePathNew = mIntent.getStringExtra(DrawActivity.URI_MAIN_PASTE);
            if (filePathNew != null) {
                addData(myApplication.getBitmapCut(), filePathNew);
            }
        }
    }

    /**
     * Adds the sticker fragment once, hidden, under the tag "Emoji". Both state-change methods
     * find it again by that tag.
     */
    public void initEmojiUI() {
        stickerFragment = new StickerFragment();
        // setup sticker fragment
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.add(R.id.fgEdit, stickerFragment, "Emoji");
        fragmentTransaction.hide(stickerFragment);
        fragmentTransaction.commit();
    }

    /**
     * Passes true to show, where changeFrameState passes false, so the same fragment is opened in
     * two different modes.
     */
    public void changeStickerState() {
        // setup state sticker fragment
        if (!isShowSticker) {
            stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
            stickerFragment.show(true);
        } else stickerFragment.hide();
    }

    /**
     * Only the show branch looks the fragment up again; the hide branch relies on the instance
     * that the stickerFragment field already holds.
     */
    public void changeFrameState() {
        if (!isShowFrame) {
            stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("Emoji");
            stickerFragment.show(false);
        } else {
            stickerFragment.hide();
        }
    }

    /**
     * Loads an emoji asset, adds it as a new full-size StickerViewEdit layer, and gives that layer
     * edit focus. Any failure while loading or resizing is logged, and no sticker is added.
     */
    public void addStickerView(final String stickerType, final int pos) {
        // setup sticker view
        final StickerViewEdit stickerViewEdit = new StickerViewEdit(this);
        try {
            // pos is zero-based and the asset files are numbered from 1, so pos 0 loads the file
            // ending in 1.png.
            String sTip = Config.EMOTICON + stickerType + (pos + 1) + ".png";
            Bitmap bitmapTip = ((BitmapDrawable) Config.getDrawableFromAssets(this, sTip)).getBitmap();
            bitmapTip = BitmapUtil.resampleImage(bitmapTip, Math.max(Config.SCREENHEIGHT, Config.SCREENHEIGHT));
            stickerViewEdit.setBitmap(bitmapTip,UtiLibs.getStatusBarHeight(this));
            // Each sticker layer fills the root view; StickerViewEdit draws the bitmap at its own
            // position inside that layer.
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentRootView.addView(stickerViewEdit, lp);
            final ItemView itemView = new ItemView(stickerViewEdit, bitmapTip);
            setCurrentEdit(stickerViewEdit);
            // Every emoji sticker callback first calls hideAll, so touching a sticker also closes
            // any open menu panel.
            stickerViewEdit.setOperationListener(new StickerViewEdit.OperationListener() {
                @Override
                public void onDeleteClick() {
                    hideAll();
                    mContentRootView.removeView(itemView.view);
                }

                @Override
                public void onEdit(StickerViewEdit stickerViewEdit) {
                    hideAll();
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerViewEdit;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerViewEdit stickerViewEdit) {
                    hideAll();
                    // Removing the view and adding it again moves it to the end of the child list,
                    // so it draws above the other layers.
                    mContentRootView.removeView(itemView.view);
                    mContentRootView.addView(stickerViewEdit, lp);
                }
            });
        }catch (Exception e){
            // The exception is swallowed, so the caller gets no sign that the sticker was not
            // added.
            Log.d(TAG, "-- error resize bitmap  in addStickerView function");
        }

    }

    /**
     * Shows the cut image and fits the background from the given path, then keeps the cut in
     * bitmapCut for rotate, flip and the menu guard.
     */
    private void addData(Bitmap mBitmap, String filePath) {
        mCollageView.setImageBitmap(mBitmap);
        addBackground(filePath);
        bitmapCut = mBitmap;
    }

    /**
     * Decodes the background file, fits it, and sizes and positions mContentMainALl to match. A
     * file that cannot be decoded shows only a toast and leaves the previous background in place.
     */
    public void addBackground(String filePathPaste) {

        Bitmap bitmapPaste = BitmapFactory.decodeFile(filePathPaste);
        if (bitmapPaste != null) {

            bitmapPaste = fitBitmap(bitmapPaste);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            params.height = bitmapPaste.getHeight();
            params.width = bitmapPaste.getWidth();
            // A portrait image sits just below the toolbar. A landscape or square image is centred
            // in the main area: for a 1080x720 bitmap with heightmain 1360, the top margin is 175
            // + (680 - 360) = 495.
            if (bitmapPaste.getWidth() < bitmapPaste.getHeight()) {
                params.setMargins(0, (height_rec / 6 * 5), 0, 0);
            } else {
                params.setMargins(0, (height_rec / 6 * 5) + (heightmain / 2 - bitmapPaste.getHeight() / 2), 0, 0);
            }
            // The fitted bitmap is kept both in the application slot and in bitmapMain, which
            // startFilter sends to the filter screen.
            myApplication.setBitmapOld(bitmapPaste);
            bitmapMain = bitmapPaste;
            mContentMainALl.setLayoutParams(params);
            ivBackgroundBlur.setVisibility(View.VISIBLE);
            ivBackgroundBlur.setImageBitmap(bitmapPaste);
        } else {
            Toast.makeText(this, "Images error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Scales a bitmap to fit within SCREENWIDTH by heightmain and keeps its aspect ratio. For
     * example, a portrait 900x1000 image at heightmain 1360 first becomes 1224 wide, which is
     * above 1080, so it is clamped to 1080x1200.
     */
    public Bitmap fitBitmap(Bitmap bitmap) {
        // scale bitmap to fit the content area
        int widthItem = 0, heightItem = 0;
        // check size bitmap
        if (bitmap.getHeight() > bitmap.getWidth()) {
            heightItem = heightmain;
            widthItem = bitmap.getWidth() * heightItem / bitmap.getHeight();
            int widthItemTmp = widthItem;
            int heightItemTmp = heightItem;
            if (widthItem > Config.SCREENWIDTH) {
                widthItem = Config.SCREENWIDTH;
                heightItem = widthItem * heightItemTmp / widthItemTmp;
            }
        } else if (bitmap.getHeight() < bitmap.getWidth()) {
            // Landscape images fill the width first. For example, 3000x2000 becomes 1080x720,
            // which is below 1360, so no clamp applies.
            widthItem = Config.SCREENWIDTH;
            heightItem = bitmap.getHeight() * widthItem / bitmap.getWidth();
            int widthItemTmp = widthItem;
            int heightItemTmp = heightItem;
            if (heightItemTmp > heightmain) {
                heightItem = heightmain;
                widthItem = heightItem * widthItemTmp / heightItemTmp;
            }
        } else {
            // A square image always gets SCREENWIDTH on both sides and is not checked against
            // heightmain.
            widthItem = heightItem = Config.SCREENWIDTH;
        }
        return Bitmap.createScaledBitmap(bitmap, widthItem, heightItem, false);
    }

    /**
     * Keeps the rule that at most one sticker is in edit mode: the previous one is switched off
     * before the new one is switched on.
     */
    private void setCurrentEdit(StickerViewEdit stickerViewEdit) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerViewEdit;
        mCurrentView.setInEdit(true);
    }

    @Override
    public void onClick(View v) {

        // Handles the fixed toolbar buttons and the text-panel buttons. The bottom-menu items have
        // their own listeners in addMenuBot.
        switch (v.getId()) {
            case R.id.btnBackMain:
                onBackPressed();
                break;
            case R.id.btnShare:
                // saveContent returns before its background work finishes, so
                // loadInterstitialFaceNotFinish is called while saving is still in progress.
                saveContent("SHARE");
                loadInterstitialFaceNotFinish();
                break;
            case R.id.btnSave:
                saveContent("SAVE");
                break;
            case R.id.imgSetCancel:
                hideAll();
                break;
            case R.id.imgSetFont:
                setVisibleFont(View.VISIBLE);
                break;
            case R.id.imgSetColor:
                showColorChooserPrimary();
                break;
            case R.id.imgSetFinish:
                // Bakes the typed text into a sticker first, then closes the panels. hideAll acts
                // only while a menu item is selected.
                onSaveText();
                hideAll();
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // After a save, back sets RESULT_OK and leaves at once.
        if (checkSave) {
            loadInterstitialFaceNotFinish();
            finishResult();
            finish();
        } else {
            // If nothing has been saved, back asks first: Save starts a save and stays on the
            // screen, Cancel only closes the dialog, and No leaves without saving.
            new MaterialDialog.Builder(this)
                    .title(R.string.prompt)
                    .content(R.string.save)
                    .positiveText(R.string.ok)
                    .negativeText(R.string.no)
                    .neutralText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            saveContent("SAVE");
                            dialog.dismiss();
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            loadInterstitialFaceNotFinish();
                            finishResult();
                            finish();
                        }
                    })
                    .show();
        }
    }

    /**
     * Returns RESULT_OK with an empty Intent, so the caller learns only that editing ended.
     */
    private void finishResult() {
        Intent returnIntent = new Intent();
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Renders the composition to a timestamped PNG path and then, depending on content, either
     * opens the share screen ("SAVE") or runs the quick-share path (any other value).
     */
    private void saveContent(final String content) {
        showLoading();
        filePath = Environment.getExternalStorageDirectory() + Config.QUICKSQUARE + "/"
                + Config.QUICKSQUARE_NAME
                + System.currentTimeMillis() + ".png";
        // Turns off the active sticker's edit mode so that its edit controls are not drawn into
        // the saved image.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        doBackGround(new IDoBackGround() {
            @Override
            public void onDoBackGround(boolean isCancelled) {
                // The bitmap takes the width of mContentRootView and the height of
                // mContentMainALl, and only mContentMainALl is drawn into it. saveBitmapToLocal's
                // return value replaces filePath.
                Bitmap bitmap = Bitmap.createBitmap(mContentRootView.getWidth(), mContentMainALl.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                mContentMainALl.draw(canvas);
                filePath = saveBitmapToLocal(filePath, bitmap);

            }

            @Override
            public void onComplelted() {
                // Marking the screen saved here means back no longer prompts, whichever branch
                // runs next.
                checkSave = true;
                updateMedia(filePath);
                dismissLoading();
                // Exact string match: "SAVE" opens ShareImageActivity with the file path, and any
                // other value calls showAdmobFullScreend and then sentToInstaShare with a link
                // built from Config.linkApp and the package name.
                if (content.equals("SAVE")) {
                    Intent intent = new Intent(EditActivity.this, ShareImageActivity.class);
                    intent.putExtra(Config.MAIN_FILE, filePath);
                    startActivity(intent);
                } else {
                    showAdmobFullScreend(Config.ADMOB_FULL);
                    sentToInstaShare(filePath, Config.linkApp + getPackageName());
                }
            }

        });

    }

    /**
     * The last picked colour is preselected, and custom colour input is turned off, so only
     * palette colours reach onColorSelection.
     */
    public void showColorChooserPrimary() {
        new ColorChooserDialog.Builder(this, R.string.color_palette)
                .titleSub(R.string.colors)
                .preselect(primaryPreselect)
                .allowUserColorInput(false)
                .show();
    }

    @Override
    public void onColorSelection(ColorChooserDialog colorChooserDialog, int color) {
        // Keeping the colour here makes it the preselected choice the next time the chooser opens.
        primaryPreselect = color;
        edtMain.setTextColor(primaryPreselect);
    }

    /**
     * Inflates one item per icon in lstMenuBot. Each item is one sixth of the screen wide, so the
     * six items fill the row.
     */
    public void addMenuBot() {
        for (int i = 0; i < lstMenuBot.length; i++) {
            final int k = i;
            final View vItem = View.inflate(this, R.layout.item_style, null);

            final ImageView imgBg = (ImageView) vItem.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().width = Config.SCREENWIDTH / 6;
            // The background and text are sized to the full row height, while the icon uses four
            // sixths of height_rec, which gives it padding.
            imgBg.getLayoutParams().height = (height_rec / 6 * 5);

            final ImageView imgStyle = (ImageView) vItem.findViewById(R.id.imgStyle);
            imgStyle.setImageResource(lstMenuBot[i]);
            imgStyle.getLayoutParams().width = Config.SCREENWIDTH / 6;
            imgStyle.getLayoutParams().height = (height_rec / 6 * 4);

            final TextView txtNumber = (TextView) vItem.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().width = Config.SCREENWIDTH / 6;
            txtNumber.getLayoutParams().height = (height_rec / 6 * 5);
            txtNumber.setVisibility(View.GONE);

            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("ABC", " mViewOLdMenuBot = " + mViewOLdMenuBot);
                    // The first tap records the item, whatever its action, so the same-item check
                    // below does not fire on that tap.
                    if (mViewOLdMenuBot == null) {
                        mViewOLdMenuBot = vItem;
                    } else if (mViewOLdMenuBot == vItem) {
                        Log.e("ABC", " k = item = " + k);
                        // Tapping the sticker or text item again while it is selected closes its
                        // panel, clears the highlight and the selection, and returns before the
                        // action runs.
                        switch (k) {
                            case 2:
                            case 3:
                                hideText();
                                hideAllFragment();
                                ((ImageView) mViewOLdMenuBot.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_square));
                                mViewOLdMenuBot = null;
                                return;
                            default:
                                break;
                        }
                    }
                    Log.e("ABC", " k = " + k);
                    // Without a loaded cut image, a tap only updates the selection and highlight
                    // and runs no action.
                    if (bitmapCut != null) {
                        switch (k) {
                            case 0:
                                showDialogPickPhotoPaste();
                                break;
                            case 1:
                                startFilter();
                                hideText();
                                hideAllFragment();
                                break;
                            case 2:
                                // Setting isShowFrame to true makes changeFrameState hide the
                                // fragment, and isShowSticker false makes changeStickerState show
                                // it again in sticker mode.
                                isShowSticker = false;
                                isShowFrame = true;
                                changeFrameState();
                                changeStickerState();
                                hideText();
                                break;
                            case 3:
                                setVisibleText(View.VISIBLE);
                                hideAllFragment();
                                break;
                            case 4:
                                flipVImage();
                                break;
                            case 5:
                                rotateImage();
                                break;

                            default:
                                break;
                        }
                    }
                    // Only the sticker and text items (k 2 and 3) stay highlighted. The four
                    // one-shot actions leave the previous highlight as it was.
                    if (k != 0 && k != 1 && k != 4 && k != 5) {

                        if (mCurrentView != null) {
                            mCurrentView.setInEdit(false);
                        }
                        ((ImageView) mViewOLdMenuBot.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_square));
                        mViewOLdMenuBot = vItem;
                        ((ImageView) mViewOLdMenuBot.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_backfround));
                    }
                }
            });

            llListMenuBot.addView(vItem);
        }
        llListMenuBot.invalidate();
    }

    /**
     * Sets both flags to true so that both state changes take their hide branches.
     */
    public void hideAllFragment() {
        isShowSticker = true;
        isShowFrame = true;
        changeFrameState();
        changeStickerState();
    }

    /**
     * Does nothing unless a bottom-menu item is selected. Otherwise it clears that selection,
     * hides the sticker fragment, the text panel and the font list, and restores the item colour.
     */
    public void hideAll() {
        if (mViewOLdMenuBot != null) {
            ((ImageView) mViewOLdMenuBot.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_square));
            mViewOLdMenuBot = null;
            isShowSticker = true;
            isShowFrame = true;
            changeFrameState();
            changeStickerState();
            hideText();
            hideFont();
        }
    }

    /**
     * Rotates 90 degrees at each tap, so four taps bring the image back to its first orientation.
     * When bitmapTmp exists, both copies rotate together so they stay aligned.
     */
    private void rotateImage() {
        if (bitmapTmp == null) {

            if (bitmapCut != null) {
                bitmapCut = Config.rotateBitmap(bitmapCut, 90);
                mCollageView.setImageBitmap(bitmapCut);
            }
        } else {
            bitmapCut = Config.rotateBitmap(bitmapCut, 90);
            bitmapTmp = Config.rotateBitmap(bitmapTmp, 90);
            mCollageView.setImageBitmap(bitmapTmp);
        }

    }

    /**
     * Same scheme as rotateImage, using Config.flipVBitmap on each copy that exists.
     */
    private void flipVImage() {
        if (bitmapTmp == null) {
            if (bitmapCut != null) {
                bitmapCut = Config.flipVBitmap(bitmapCut);
                mCollageView.setImageBitmap(bitmapCut);
            }
        } else {
            bitmapCut = Config.flipVBitmap(bitmapCut);
            bitmapTmp = Config.flipVBitmap(bitmapTmp);
            mCollageView.setImageBitmap(bitmapTmp);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Applies a colour filter to the background image view only; the cut-out and the stickers keep
     * their colours.
     */
    public void setBackgroundColorFilter(int color) {
        ivBackgroundBlur.setColorFilter(color);
    }

    /**
     * The visibility check avoids setting GONE on a panel that is already hidden.
     */
    public void hideText() {

        if (layoutComments.getVisibility() == View.VISIBLE) {
            setVisibleText(View.GONE);
        }
    }

    public void setVisibleText(int visibility) {
        layoutComments.setVisibility(visibility);
    }

    /**
     * Returns fourteen preset strings in this order: four fixed strings, three times, five dates,
     * then the short and long weekday names. They are formatted once, so they show the time when
     * addText ran, not the time of the tap.
     */
    private String[] loadText() {

        long time = System.currentTimeMillis();
        // Each value is formatted from the same timestamp, so all the presets agree to the second.
        String timeHm = DateFormat.format(TIME, new Date(time)).toString();
        String timeAmPm = DateFormat.format(TIME_AM, new Date(time)).toString();
        String timeHms = DateFormat.format(TIME_S, new Date(time)).toString();
        String dateDmy = DateFormat.format(DATE_D, new Date(time)).toString();
        String dateMdy = DateFormat.format(DATE_M, new Date(time)).toString();
        String dateUsShort = DateFormat.format(DATE_US, new Date(time)).toString();
        String dateUsLong = DateFormat.format(DATE_US1, new Date(time)).toString();
        String dateFr = DateFormat.format(DATE_FR, new Date(time)).toString();
        String dayShort = DateFormat.format(DAY_WEEK1, new Date(time)).toString();
        String dayLong = DateFormat.format(DAY_WEEK2, new Date(time)).toString();
        String hashtagStudio = "#ExampleStudio";
        String hashtagEditor = "#Quickeditor";
        String greetingChristmas = "Merry Christmas";
        String greetingHappy = "Happy";

        return new String[]{hashtagStudio, hashtagEditor, greetingChristmas,
                greetingHappy, timeHm, timeAmPm, timeHms, dateDmy, dateMdy, dateUsShort, dateUsLong, dateFr,
                dayShort, dayLong};
    }

    /**
     * Adds one tappable row per preset string to the text panel. Tapping a row puts its text into
     * edtMain for editing and baking.
     */
    private void addText() {
        final String[] listText = loadText();
        for (int i = 0; i < listText.length; i++) {
            final int k = i;
            final View vItem = View.inflate(this, R.layout.item_text, null);
            final ImageView imgBg = (ImageView) vItem.findViewById(R.id.imgBg);

            imgBg.getLayoutParams().height = (height_rec / 6 * 5);
            final TextView txtNumber = (TextView) vItem.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().height = (height_rec / 6 * 5);
            txtNumber.setText(listText[k]);
            txtNumber.setTypeface(type);
            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap highlights its row; tapping the selected row again does
                    // nothing; tapping another row restores the old row's colour and highlights
                    // the new one with app_square.
                    if (mViewOLdText == null) {
                        mViewOLdText = vItem;
                    } else if (mViewOLdText == vItem) {
                        return;
                    }
                    ((ImageView) mViewOLdText.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_backfround));
                    mViewOLdText = vItem;
                    ((ImageView) mViewOLdText.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_square));

                    edtMain.setText(listText[k]);
                    // Reapplies the shared typeface, which reflects the last font picked in
                    // addFont, so choosing a preset keeps the chosen font.
                    edtMain.setTypeface(type);
                }
            });

            llListText.addView(vItem);
        }
    }

    /**
     * Maps the slider's 0 to 100 onto view alpha, so 40 gives 0.4. The value is also stored for
     * onSaveText, which bakes it into the sticker bitmap.
     */
    public Slider.OnValueChangedListener mOnValueChangedListenerText() {
        return new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                valueAlphaEditText = value;
                edtMain.setAlpha((float) value / 100);
            }
        };
    }

    /**
     * Same visibility guard as hideText, applied to the font list.
     */
    public void hideFont() {
        if (llListFont.getVisibility() == View.VISIBLE) {
            setVisibleFont(View.GONE);
        }
    }

    public void setVisibleFont(int visibility) {
        llListFont.setVisibility(visibility);
    }

    /**
     * Adds one preview cell per font from MyApplication.getListFontAsset, each cell drawn in its
     * own typeface loaded from the font asset folder.
     */
    private void addFont() {
        final ArrayList<String> mListFont = myApplication.getListFontAsset();
        // llListFont is first assigned here. hideFont and setVisibleFont need addFont to have
        // run, which iniUI does.
        llListFont = (LinearLayout) layoutComments.findViewById(R.id.llListFont);
        llListFont.getLayoutParams().height = (height_rec / 6 * 5);
        for (int j = 0; j < mListFont.size(); j++) {
            View view = View.inflate(this, R.layout.row_typeface, null);
            // The typeface is created once, when the list is built, and the click listener reuses
            // it.
            final Typeface mTypeface = Typeface.createFromAsset(getAssets(), "font/" + mListFont.get(j));

            TextView txtName = (TextView) view.findViewById(R.id.txt_name);
            txtName.setTypeface(mTypeface);
            // Computed as height_rec * 5 / 6, which can be one pixel larger than the height_rec /
            // 6 * 5 used for the row: 200 gives 166 here against 165.
            txtName.getLayoutParams().height = (height_rec * 5 / 6);
            txtName.getLayoutParams().width = (height_rec * 5 / 6);
            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideFont();
                    // Stores the choice in the shared field, so later text presets keep this font.
                    type = mTypeface;
                    edtMain.setTypeface(mTypeface);
                }
            });

            llListFont.addView(view);
        }
    }

    /**
     * Bakes the current text into a bitmap and adds it as a new sticker layer with edit focus.
     * Empty text adds nothing.
     */
    public void onSaveText() {

        if (edtMain.getText().toString().length() != 0) {
            // Removes the background, cursor, selection and error so that the snapshot holds only
            // the glyphs.
            edtMain.setBackgroundColor(getResources().getColor(R.color.app_tranparent));
            edtMain.setCursorVisible(false);
            edtMain.setSelectAllOnFocus(false);
            edtMain.setError(null);
            edtMain.setSelected(false);
            edtMain.clearComposingText();
            Bitmap bitmap = Bitmap.createBitmap(edtMain.getWidth(), edtMain.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Lays the view out at the origin before drawing, so its content lands at (0, 0) in
            // the snapshot instead of at its on-screen offset.
            edtMain.layout(0, 0, edtMain.getWidth(), edtMain.getHeight());
            edtMain.draw(canvas);

            // Built with the two-argument constructor, unlike emoji stickers; the effect of false
            // depends on StickerViewEdit.
            final StickerViewEdit stickerViewEdit = new StickerViewEdit(this, false);
            // The sticker shows a faded copy made with valueAlphaEditText, while ItemView keeps
            // the unfaded bitmap.
            stickerViewEdit.setBitmap(BitmapUtil.alPhaBitmap(bitmap, valueAlphaEditText),UtiLibs.getStatusBarHeight(this));
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mContentRootView.addView(stickerViewEdit, lp);
            final ItemView itemView = new ItemView(stickerViewEdit, bitmap);
            setCurrentEdit(stickerViewEdit);
            // Unlike the emoji sticker callbacks, these do not call hideAll, so open panels stay
            // open while text stickers are handled.
            stickerViewEdit.setOperationListener(new StickerViewEdit.OperationListener() {
                @Override
                public void onDeleteClick() {
                    mContentRootView.removeView(itemView.view);
                }

                @Override
                public void onEdit(StickerViewEdit stickerViewEdit) {
                    mCurrentView.setInEdit(false);
                    mCurrentView = stickerViewEdit;
                    mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerViewEdit stickerViewEdit) {
                    mContentRootView.removeView(itemView.view);
                    mContentRootView.addView(stickerViewEdit, lp);
                }
            });
        }
    }

    /**
     * Passes the fitted background through the application slot. onActivityResult reads the
     * filtered result from the same slot under FILTER_RESULT.
     */
    private void startFilter() {
        Intent mIntent = new Intent(this, FilterActivity.class);
        myApplication.setBitmapNew(bitmapMain);
        startActivityForResult(mIntent, FILTER_RESULT);
    }

    /**
     * Ignores every result that is not RESULT_OK. Filtering changes only the background view and
     * bitmapMain, while the album (4) and camera (5) results replace the whole background through
     * addBackground.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case FILTER_RESULT:
                    // Only the displayed background is swapped; mContentMainALl keeps the size and
                    // position set when the background was last fitted.
                    bitmapMain = myApplication.getBitmapNew();
                    ivBackgroundBlur.setImageBitmap(bitmapMain);
                    showAdmobFullScreend(Config.ADMOB_FULL);
                    break;
                case 4:
                    // An album result without data returns before super.onActivityResult is
                    // called.
                    if (data != null) {
                        Uri imageUri = data.getData();
                        addBackground(Config.getFilePathFromUri(this, imageUri));
                    } else {
                        return;
                    }
                    break;
                case 5:
                    // The camera wrote its photo to the path that takePhoto stored in filePathNew,
                    // so that field must not change while the camera is open.
                    addBackground(filePathNew);
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the source dialog inside handlerDoWork: the positive button opens the camera and the
     * negative button opens the album.
     */
    private void showDialogPickPhotoPaste() {
        handlerDoWork(new IHandler() {
            @Override
            public void doWork() {

                new MaterialDialog.Builder(EditActivity.this)
                        .title(getResources().getString(R.string.from))
                        .negativeText(R.string.STR_BTN_AlBUM)
                        .positiveText(R.string.STR_BTN_CAM)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                takePhoto();
                                dialog.dismiss();
                            }
                        }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        takeAlbum();

                    }
                }).show();


            }
        });

    }

    /**
     * Picks a fresh timestamped path for the camera output and keeps it in filePathNew, replacing
     * the path that came from the launching Intent.
     */
    private void takePhoto() {
        filePathNew = Environment.getExternalStorageDirectory() + Config.QUICKSQUARE + "/"
                + Config.QUICKSQUARE_NAME
                + System.currentTimeMillis() + ".png";
        File file = new File(filePathNew);
        Uri uriCam = UtiLibs.getUri(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCam);
        // Request code 5 sends the result to addBackground(filePathNew) in onActivityResult.
        startActivityForResult(intent, 5);
    }

    /**
     * Lets the user pick an image from external media storage; request code 4 turns the returned
     * Uri into a file path for addBackground.
     */
    private void takeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 4);
    }
}
