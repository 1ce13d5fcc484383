/*
 * Draws a grey track with a coloured span between two round thumbs, and maps touch x to a value
 * across the width minus one thumb radius at each end. mValues holds both thumbs, and
 * mCurrentThumb holds the dragged one or -1. Listeners get onSeekStart on press, onSeek on each
 * move (the press included), onSeekStop on release or cancel, and onCreate for both thumbs on
 * reset. A listener added after reset hears nothing until the next touch.
 */
package com.bravino.slowfastmotionvideo.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravino.slowfastmotionvideo.videotrimmer.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs, index 0 the start and index 1 the end, each holding a value from 0 to
 * 100. A touch takes the nearer thumb and moves it, never past the other one.
 */
public class RangeSeekBarView extends View {

    private final List<OnRangeSeekBarListener> mListeners = new ArrayList<>();
    private final float[] mValues = {0, 100};
    private final Paint mBarPaint = new Paint();
    private final Paint mRangePaint = new Paint();
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Twelve density-independent pixels; it insets the track at both ends and sets the preferred
     * height.
     */
    private final float mThumbRadius;
    /**
     * -1 while no drag is under way; move and the release code then do nothing.
     */
    private int mCurrentThumb = -1;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbRadius = 12 * getResources().getDisplayMetrics().density;
        mBarPaint.setColor(0xFF9E9E9E);
        mRangePaint.setColor(0xFF1E88E5);
        mThumbPaint.setColor(0xFFF57C00);
    }

    public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        mListeners.add(listener);
    }

    /** Puts the thumbs at both ends and reports each with onCreate. */
    public void reset() {
        // The values are set before the listeners run, so the listeners hear 0 and 100.
        mValues[0] = 0;
        mValues[1] = 100;
        for (int index = 0; index < 2; index++) {
            for (OnRangeSeekBarListener listener : mListeners) {
                listener.onCreate(this, index, mValues[index]);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec; the height asks for three radii so a thumb fits.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mThumbRadius * 3), heightMeasureSpec));
    }

    private float xOf(float value) {
        // With width 224 and radius 12, value 50 lands at 12 + 0.5 * 200 = 112.
        return mThumbRadius + value / 100 * (getWidth() - 2 * mThumbRadius);
    }

    private float valueOf(float x) {
        float value = (x - mThumbRadius) / (getWidth() - 2 * mThumbRadius) * 100;
        // Inverse of xOf, clamped, so a touch beyond either inset gives 0 or 100.
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawRect(mThumbRadius, y - 2, getWidth() - mThumbRadius, y + 2, mBarPaint);
        canvas.drawRect(xOf(mValues[0]), y - 4, xOf(mValues[1]), y + 4, mRangePaint);
        canvas.drawCircle(xOf(mValues[0]), y, mThumbRadius, mThumbPaint);
        canvas.drawCircle(xOf(mValues[1]), y, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = valueOf(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; where both sit together, the side of the touch decides.
                float toStart = Math.abs(value - mValues[0]);
                float toEnd = Math.abs(value - mValues[1]);
                // With thumbs at 40 and 40 and a touch at 70, both distances are 30 and 70 is not
                // below 40, so the end thumb is taken.
                mCurrentThumb = toStart < toEnd || (toStart == toEnd && value < mValues[0]) ? 0 : 1;
                for (OnRangeSeekBarListener listener : mListeners) {
                    listener.onSeekStart(this, mCurrentThumb, mValues[mCurrentThumb]);
                }
                // The thumb jumps to the touch point on press, before any move.
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Guards against an up or cancel that had no press before it.
                if (mCurrentThumb != -1) {
                    for (OnRangeSeekBarListener listener : mListeners) {
                        listener.onSeekStop(this, mCurrentThumb, mValues[mCurrentThumb]);
                    }
                    mCurrentThumb = -1;
                }
                return true;
        }
        // Other actions are left unconsumed.
        return false;
    }

    private void move(float value) {
        if (mCurrentThumb == -1) {
            return;
        }
        // Clamping to the other thumb keeps start <= end; the end thumb dragged to 10 with the
        // start at 40 stops at 40.
        mValues[mCurrentThumb] = mCurrentThumb == 0 ? Math.min(value, mValues[1]) : Math.max(value, mValues[0]);
        for (OnRangeSeekBarListener listener : mListeners) {
            listener.onSeek(this, mCurrentThumb, mValues[mCurrentThumb]);
        }
        invalidate();
    }
}
