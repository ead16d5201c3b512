package com.dorridex.flashlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The mode dial. Dragging sideways turns it; progress is the horizontal offset from the start
 * position as a fraction of the view's width, from -1 to 1, kept across drags.
 */
public class RotatToggleButton extends View {

    public interface ProgressChangeListen {
        void onProgress(float progress);
    }

    /**
     * A drag across the whole width turns the drawable this far.
     */
    private static final float DEGREES_PER_WIDTH = 360f;

    private Drawable mRotatDrawable;
    private ProgressChangeListen mProgressChangeListen;
    private float mProgress = 0;
    private float mDownX;
    private float mDownProgress;

    public RotatToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRotatDrawableResource(int resId) {
        mRotatDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setProgressChangeListen(ProgressChangeListen listen) {
        mProgressChangeListen = listen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownProgress = mProgress;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (getWidth() == 0) {
                    return true;
                }
                float progress = mDownProgress + (event.getX() - mDownX) / getWidth();
                mProgress = Math.max(-1f, Math.min(1f, progress));
                invalidate();
                if (mProgressChangeListen != null) {
                    mProgressChangeListen.onProgress(mProgress);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRotatDrawable == null) {
            return;
        }
        // The drawable is a square as large as fits, centred, turned with the progress.
        int size = Math.min(getWidth(), getHeight());
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        mRotatDrawable.setBounds(left, top, left + size, top + size);
        canvas.save();
        canvas.rotate(mProgress * DEGREES_PER_WIDTH, getWidth() / 2f, getHeight() / 2f);
        mRotatDrawable.draw(canvas);
        canvas.restore();
    }
}
