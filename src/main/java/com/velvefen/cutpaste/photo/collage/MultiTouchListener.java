package com.velvefen.cutpaste.photo.collage;

import android.view.MotionEvent;
import android.view.View;

/** One finger drags the view; two fingers scale and rotate it as well. */
public class MultiTouchListener implements View.OnTouchListener {
    // Centre x, y, finger distance and angle in degrees of the last event, in screen coordinates.
    private float[] last = new float[4];

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_MOVE) {
            // A finger came down or went up: measure again from the fingers that stay down.
            last = measure(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
            return true;
        }
        float[] now = measure(event, -1);
        view.setTranslationX(view.getTranslationX() + now[0] - last[0]);
        view.setTranslationY(view.getTranslationY() + now[1] - last[1]);
        if (now[2] > 0 && last[2] > 0) {
            float scale = view.getScaleX() * now[2] / last[2];
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(view.getRotation() + now[3] - last[3]);
        }
        last = now;
        return true;
    }

    private static float[] measure(MotionEvent event, int lifted) {
        float[] m = new float[4];
        int found = 0;
        for (int i = 0; i < event.getPointerCount() && found < 2; i++) {
            if (i == lifted) {
                continue;
            }
            float x = event.getRawX(i), y = event.getRawY(i);
            if (found == 0) {
                m[0] = x;
                m[1] = y;
            } else {
                m[2] = (float) Math.hypot(x - m[0], y - m[1]);
                m[3] = (float) Math.toDegrees(Math.atan2(y - m[1], x - m[0]));
                m[0] = (m[0] + x) / 2;
                m[1] = (m[1] + y) / 2;
            }
            found++;
        }
        return m;
    }
}
