package com.velvefen.cutpaste.photo.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The pasted cut-out; MultiTouchListener moves, scales and rotates it. */
public class CollageView extends ImageView {

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
