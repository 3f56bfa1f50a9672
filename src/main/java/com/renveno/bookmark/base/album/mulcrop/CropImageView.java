/*
 * Keeps the crop frame in image pixels and maps it to the screen through toView, the matrix that
 * fits the image centred in the view; toImage is its inverse and turns touch points back into
 * image pixels. setImage sets the starting frame and fit rebuilds both matrices, also on every
 * size change. onTouchEvent decides on ACTION_DOWN whether the gesture resizes or moves, then
 * feeds each move's delta to resize or move, which keep the frame inside the image. onDraw shades
 * the area outside the frame, and getCrop hands the rounded frame to CropImageActivity.
 */
package com.renveno.bookmark.base.album.mulcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the image to crop, fitted to the view, with a crop frame. A drag inside the frame moves it;
 * a drag near its lower right corner resizes it, keeping the aspect ratio when one is set.
 */
public class CropImageView extends ImageView {

    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Matrix toView = new Matrix();
    private final Matrix toImage = new Matrix();
    /** The crop frame, in image pixels. */
    private final RectF crop = new RectF();
    private int aspectX;
    private int aspectY;
    private float lastX;
    private float lastY;
    private boolean resizing;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x88000000);
    }

    /**
     * Starts with the largest centred frame of the given aspect (0 for either: the whole image).
     */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        setImageBitmap(bitmap);
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Largest frame of the ratio that fits, e.g. a 1200x800 image with aspect 1:1 gives
            // scale min(1200, 800) = 800, an 800x800 frame starting at left 200.
            float scale = Math.min(w / aspectX, h / aspectY);
            w = aspectX * scale;
            h = aspectY * scale;
        }
        crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        fit();
    }

    /**
     * The crop frame in image pixels, inside the image.
     */
    public Rect getCrop() {
        Rect r = new Rect();
        crop.round(r);
        // Rounding can put an edge a pixel past the image; intersect clips it so the activity's
        // createBitmap gets a rect inside the bitmap.
        r.intersect(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        return r;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (getDrawable() == null) {
            return;
        }
        toView.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // Touch points and the frame share image coordinates only while toImage is the exact
        // inverse of the current toView.
        toView.invert(toImage);
        setImageMatrix(toView);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            return;
        }
        RectF frame = new RectF();
        toView.mapRect(frame, crop);
        // Four shade strips: above and below span the full width, left and right only span between
        // the frame's top and bottom, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] p = {event.getX(), event.getY()};
        toImage.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The grab zone is a fifth of the frame's larger side around the lower right
                // corner, in image pixels; e.g. a 500x300 frame resizes on a touch within 100 px
                // of that corner on both axes.
                float corner = Math.max(crop.width(), crop.height()) / 5;
                resizing = Math.abs(p[0] - crop.right) < corner && Math.abs(p[1] - crop.bottom) < corner;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = p[0] - lastX;
                float dy = p[1] - lastY;
                if (resizing) {
                    resize(dx, dy);
                } else {
                    move(dx, dy);
                }
                invalidate();
                break;
            default:
                break;
        }
        // Stored on every event, ACTION_DOWN included, so the first ACTION_MOVE measures from the
        // touch-down point.
        lastX = p[0];
        lastY = p[1];
        return true;
    }

    private void move(float dx, float dy) {
        float w = getDrawable().getIntrinsicWidth();
        float h = getDrawable().getIntrinsicHeight();
        // Each delta is clamped to the room left on that side, so the frame stops at the image
        // edge keeping its size instead of leaving the image.
        crop.offset(Math.max(-crop.left, Math.min(dx, w - crop.right)), Math.max(-crop.top, Math.min(dy, h - crop.bottom)));
    }

    private void resize(float dx, float dy) {
        // The top left corner stays put; width and height stay at least 16 image pixels and at
        // most the room to the right and bottom edges.
        float width = Math.max(16, Math.min(crop.width() + dx, getDrawable().getIntrinsicWidth() - crop.left));
        float height = Math.max(16, Math.min(crop.height() + dy, getDrawable().getIntrinsicHeight() - crop.top));
        if (aspectX > 0 && aspectY > 0) {
            // With an aspect set, the tighter side wins so both limits hold, e.g. aspect 4:3 with
            // width 400 and height 200 gives scale min(100, 66.7) = 66.7, a 266.7x200 frame.
            float scale = Math.min(width / aspectX, height / aspectY);
            width = aspectX * scale;
            height = aspectY * scale;
        }
        crop.right = crop.left + width;
        crop.bottom = crop.top + height;
    }
}
