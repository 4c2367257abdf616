package com.velvefen.cutpaste.photo.ui.edit;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvefen.cutpaste.photo.Config;
import com.velvefen.cutpaste.photo.EditActivity;
import com.velvefen.cutpaste.photo.R;

import java.io.IOException;

/** The strip of stickers under the photo; a tap adds that sticker over it. */
public class StickerFragment extends Fragment {
    private LinearLayout llSticker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sticker, container, false);
        llSticker = (LinearLayout) view.findViewById(R.id.llSticker);
        return view;
    }

    /** Shows the stickers when sticker is true, else the frames, of which the app ships none. */
    public void show(boolean sticker) {
        fill(sticker ? "emoji" : "frame");
        getFragmentManager().beginTransaction().show(this).commit();
    }

    public void hide() {
        getFragmentManager().beginTransaction().hide(this).commit();
    }

    /** Lists the assets type1.png, type2.png ... up to the first that is missing. */
    private void fill(final String type) {
        llSticker.removeAllViews();
        int size = Config.SCREENWIDTH / 6;
        for (int i = 0; ; i++) {
            Drawable drawable;
            try {
                drawable = Config.getDrawableFromAssets(getActivity(), Config.EMOTICON + type + (i + 1) + ".png");
            } catch (IOException e) {
                break;
            }
            final int position = i;
            ImageView item = new ImageView(getActivity());
            item.setImageDrawable(drawable);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditActivity) getActivity()).addStickerView(type, position);
                }
            });
            llSticker.addView(item, new LinearLayout.LayoutParams(size, size));
        }
    }
}
