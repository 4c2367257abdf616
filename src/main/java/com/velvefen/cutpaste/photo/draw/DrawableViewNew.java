/*
 * Traces the user's cut line and keeps it as both a drawn path and a list of points. Down starts a
 * subpath and move extends it, each adding a point, while DrawActivity's loupe is shown at the
 * finger. Up hides the loupe and asks DrawActivity to save the cut. The activity has to call
 * setConfig before the first draw, and it reads the points through getmObjectToados.
 */
package com.velvefen.cutpaste.photo.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvefen.cutpaste.photo.R;
import com.velvefen.cutpaste.photo.draw.ulti.DrawableViewConfig;
import com.velvefen.cutpaste.photo.draw.ulti.ObjectToado;

import java.util.ArrayList;

/**
 * The view the user traces on. It has the resized photo's size, so its points are the photo's
 * pixels. While the finger is down the loupe shows the area under it; lifting the finger cuts.
 */
public class DrawableViewNew extends View {
    /**
     * Dereferenced in onDraw, so it must be set before the view first draws.
     */
    private DrawableViewConfig config;
    /**
     * The live list is handed out and never copied; its points stay until clear.
     */
    private final ArrayList<ObjectToado> mObjectToados = new ArrayList<ObjectToado>();
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawableViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Round joins and caps keep the line smooth at sharp turns and at both ends.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setConfig(DrawableViewConfig config) {
        this.config = config;
    }

    public ArrayList<ObjectToado> getmObjectToados() {
        return mObjectToados;
    }

    /**
     * Clears the points and the drawn path together, so the next trace starts empty; the retry
     * test checks both.
     */
    public void clear() {
        mObjectToados.clear();
        path.reset();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch starts a new subpath. Earlier strokes stay in the path until clear.
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                break;
            // Lifting adds no point. The cut uses the points collected so far.
            case MotionEvent.ACTION_UP:
                DrawActivity.getRlImgZoom().setVisibility(View.GONE);
                DrawActivity.getmDrawActivity().onSave();
                return true;
            default:
                return true;
        }
        // Only down and move reach this point; other actions have already returned.
        mObjectToados.add(new ObjectToado(x, y));
        invalidate();
        DrawActivity.getRlImgZoom().setVisibility(View.VISIBLE);
        // The loupe snapshots rlGetZoom, so the point goes over in its coordinates.
        View zoom = getRootView().findViewById(R.id.rlGetZoom);
        // Adds each view's left and top up the parent chain until rlGetZoom. Example: this view at
        // left 30 in a parent at left 10 moves x = 20 to 60. rlGetZoom must be an ancestor of this
        // view.
        for (View v = this; v != zoom; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        DrawActivity.getmDrawActivity().showZoomAt(x, y);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reading colour and width on each draw makes a change take effect on the next invalidate.
        paint.setColor(config.getStrokeColor());
        paint.setStrokeWidth(config.getStrokeWidth());
        canvas.drawPath(path, paint);
    }
}
