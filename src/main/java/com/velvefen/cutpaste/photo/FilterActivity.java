/*
 * Shows a photo taken from the application object in a GPU-rendered image view and lets the user
 * pick one of eighteen preset filters from a strip of thumbnails, then hands the rendered result
 * back. onCreate reads screen sizes through Config, and iniView sizes the bars, builds the
 * thumbnail strip and loads the bitmap. Tapping a thumbnail highlights it and applies the filter
 * at its index. Save captures the filtered view into the application object and finishes with
 * RESULT_OK, while back finishes without setting a result. One field, shared by every thumbnail's
 * click handler, tracks which thumbnail is selected.
 */
package com.velvefen.cutpaste.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvefen.filter.echo.FilterHelper;
import com.velvefen.filter.echo.insta.InstaFilter;
import com.velvefen.filter.echo.libs.GPUImageView;
import com.velvefen.mylibs.BaseAppCompat;

public class FilterActivity extends BaseAppCompat implements View.OnClickListener {
    private MyApplication myApplication;
    private RelativeLayout layoutFilter;
    private ImageView btnBackMain, btnSaveFilterMain;
    private Bitmap bitmapMain;
    private RelativeLayout llActionbar;
    private LinearLayout llListFilter;
    private View mViewOLdFilter;
    /**
     * Layout unit derived from the screen size in iniView; it sizes the action bar, the filter
     * panel and every thumbnail.
     */
    private int height_rec;
    private RelativeLayout rlImgFilter;
    private GPUImageView mImageView;
    private int width_view = 0;
    /**
     * addFilterDemo indexes this array with the same index as IMGFILTER, so it needs at least as
     * many entries.
     */
    private final int[] TITLES = new int[]{
            R.string.pingping_filter1,
            R.string.pingping_filter2,
            R.string.pingping_filter3,
            R.string.pingping_filter4,
            R.string.pingping_filter5,
            R.string.pingping_filter6,
            R.string.pingping_filter7,
            R.string.pingping_filter8,
            R.string.pingping_filter9,
            R.string.pingping_filter10,
            R.string.pingping_filter11,
            R.string.pingping_filter12,
            R.string.pingping_filter13,
            R.string.pingping_filter14,
            R.string.pingping_filter15,
            R.string.pingping_filter16,
            R.string.pingping_filter17,
            R.string.pingping_filter18,};
    private int[] IMGFILTER = {
            R.drawable.pingfilter1,
            R.drawable.pingfilter2,
            R.drawable.pingfilter3,
            R.drawable.pingfilter4,
            R.drawable.pingfilter5,
            R.drawable.pingfilter6,
            R.drawable.pingfilter7,
            R.drawable.pingfilter8,
            R.drawable.pingfilter9,
            R.drawable.pingfilter10,
            R.drawable.pingfilter11,
            R.drawable.pingfilter12,
            R.drawable.pingfilter13,
            R.drawable.pingfilter14,
            R.drawable.pingfilter15,
            R.drawable.pingfilter16,
            R.drawable.pingfilter17,
            R.drawable.pingfilter18};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Config has to be initialised before width_view and iniView read its screen sizes.
        Config.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        myApplication = (MyApplication) getApplicationContext();
        width_view = Config.SCREENWIDTH;
        iniView();
    }

    /**
     * Scales the bitmap so its longer side equals width_view and the shorter side keeps the aspect
     * ratio, using integer division. For example, with a width of 1080, a 1000x500 image becomes
     * 1080x540 and a 600x900 image becomes 720x1080. If the application object holds no bitmap,
     * nothing is loaded.
     */
    private void initDataIntent() {
        bitmapMain = myApplication.getBitmapOld();
        if (bitmapMain != null) {
            int w, h;
            if (bitmapMain.getWidth() >= bitmapMain.getHeight()) {
                w = width_view;
                h = width_view * bitmapMain.getHeight() / bitmapMain.getWidth();
            } else {
                h = width_view;
                w = width_view * bitmapMain.getWidth() / bitmapMain.getHeight();
            }

            // The view's layout size is set to the same w and h so that the view matches the
            // scaled image.
            bitmapMain = Bitmap.createScaledBitmap(bitmapMain, w, h, true);
            mImageView.getLayoutParams().width = w;
            mImageView.getLayoutParams().height = h;
            mImageView.setImage(bitmapMain);
        }
    }

    private void iniView() {
        // For a 1080x1920 screen this gives (960-540)/2 = 210, so the action bar is 210/6*5 = 175
        // high and the filter panel is 420.
        height_rec = (Config.SCREENHEIGHT / 2 - Config.SCREENWIDTH / 2) / 2;
        llActionbar = (RelativeLayout) findViewById(R.id.llActionbar);
        llActionbar.getLayoutParams().height = height_rec / 6 * 5;
        layoutFilter = (RelativeLayout) findViewById(R.id.layoutFilter);
        layoutFilter.getLayoutParams().height = height_rec * 2;

        llListFilter = (LinearLayout) findViewById(R.id.llListFilter);

        rlImgFilter = (RelativeLayout) findViewById(R.id.rlImgFilter);
        mImageView = (GPUImageView) rlImgFilter.findViewById(R.id.imageFilter);

        btnBackMain = (ImageView) findViewById(R.id.btnBackMain);
        btnBackMain.setOnClickListener(this);

        btnSaveFilterMain = (ImageView) findViewById(R.id.btnSaveFilterMain);
        btnSaveFilterMain.setOnClickListener(this);

        // Both calls need mImageView and llListFilter, which are looked up above.
        addFilterDemo();
        initDataIntent();
    }

    /**
     * Inflates one item per IMGFILTER entry, each 1.5 units wide and 2 units tall (315x420 when
     * the unit is 210). Item i is labelled with its title and the number i+1, and k keeps i for
     * the click handler.
     */
    private void addFilterDemo() {
        for (int i = 0; i < IMGFILTER.length; i++) {
            final int k = i;
            final View vItem = View.inflate(this, R.layout.item_style, null);

            ImageView imgBg = (ImageView) vItem.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().width = height_rec + height_rec / 2;
            imgBg.getLayoutParams().height = height_rec * 2;

            ImageView imgStyle = (ImageView) vItem.findViewById(R.id.imgStyle);
            imgStyle.setImageResource(IMGFILTER[i]);
            imgStyle.getLayoutParams().width = height_rec + height_rec / 2;
            imgStyle.getLayoutParams().height = height_rec * 2;

            TextView txtNumber = (TextView) vItem.findViewById(R.id.txtNumber);
            txtNumber.getLayoutParams().width = height_rec + height_rec / 2;
            txtNumber.getLayoutParams().height = height_rec * 2;
            txtNumber.setTextColor(Color.WHITE);
            txtNumber.setText(getResources().getString(TITLES[i]) + " " + (i + 1));

            // The first item is labelled NONE and starts highlighted, so mViewOLdFilter is set
            // before any tap; no filter is applied for it at start.
            if (i == 0) {
                txtNumber.setText("NONE");
                mViewOLdFilter = vItem;
                ((ImageView) mViewOLdFilter.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_black));
            }

            vItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the item that is already selected returns early, so its filter is
                    // not applied again. Otherwise the old item's background goes back to app_bg,
                    // the tapped item turns black and the filter at index k is applied.
                    if (mViewOLdFilter == null) {
                        mViewOLdFilter = vItem;
                    } else if (mViewOLdFilter == vItem) {
                        return;
                    }
                    ((ImageView) mViewOLdFilter.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_bg));
                    mViewOLdFilter = vItem;
                    ((ImageView) mViewOLdFilter.findViewById(R.id.imgBg)).setBackgroundColor(getResources().getColor(R.color.app_black));
                    updateFilter(k);
                }
            });
            llListFilter.addView(vItem);
        }
    }

    /**
     * A null filter from FilterHelper leaves the current filter in place, and anything thrown is
     * printed instead of ending the activity.
     */
    private void updateFilter(int pos) {
        try {
            InstaFilter filter = FilterHelper.getFilter(FilterActivity.this, pos);
            if (filter != null) {
                mImageView.setFilter(filter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a capture of the rendered, filtered view as the new bitmap. If the capture throws,
     * setBitmapNew is skipped but RESULT_OK is still returned.
     */
    private void savePhoto() {
        try {
            Bitmap bitmap = mImageView.capture();
            myApplication.setBitmapNew(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The intent carries no extras; the image goes back through the application object.
        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.btnBackMain:
                finish();
                break;
            case R.id.btnSaveFilterMain:
                savePhoto();
                break;
        }
    }
}
