/*
 * Draws a round progress ring: a faint full circle as background and a stroked arc whose sweep
 * follows the percentage set by setProgress. onDraw computes the arc's bounding square lazily, and
 * each size change discards it.
 */
package com.renveno.bookmark.base.album.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * View of progress for circle pie
 */
public class CirclePieProgress extends View {
    private Paint mPaint;
    private Paint mPaintBg;
    private RectF mRectF;
    private int mCurSweepAngle;
    private float mProgressWidth;
    private int mProgressColor = -1;

    public CirclePieProgress(Context context) {
        super(context);
        init(context);
    }

    public CirclePieProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CirclePieProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The stroke is 4 dp in pixels (8 px at density 2), shared by both paints.
        mProgressWidth = 4 * context.getResources().getDisplayMetrics().density;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintBg = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaintBg.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaintBg.setStrokeWidth(mProgressWidth);
        mPaintBg.setColor(Color.parseColor("#1a000000"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cleared so the next onDraw rebuilds the bounds for the new size.
        mRectF = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mRectF == null) {
            // This is the largest centered square, inset by half the stroke so the stroke stays
            // inside. A 200x100 view with an 8 px stroke gives (54, 4, 146, 96).
            int r = Math.min(getWidth(), getHeight());
            mRectF = new RectF((getWidth() - r + mProgressWidth) / 2, (getHeight() - r + mProgressWidth) / 2,
                    (getWidth() + r - mProgressWidth) / 2, (getHeight() + r - mProgressWidth) / 2);
        }
        // -1 selects the built-in default color.
        mPaint.setColor(mProgressColor == -1 ? Color.parseColor("#19cf7a") : mProgressColor);
        // The arc starts at three o'clock and sweeps clockwise, and the background ring is drawn
        // over it.
        canvas.drawArc(mRectF, 0, mCurSweepAngle, false, mPaint);
        canvas.drawArc(mRectF, 0, 360, false, mPaintBg);
    }

    /**
     * Sets the progress in percent and redraws the arc.
     */
    public void setProgress(int progress) {
        // Multiplying first keeps integer precision: 50 gives 180 and 33 gives 118. There is no
        // clamping, so 150 gives 540.
        mCurSweepAngle = progress * 360 / 100;
        invalidate();
    }
}
