package com.pribeno.loyaltyuser.ui.slideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Slide-to-confirm control: the user drags the round thumb from the start of the track to its end.
 * Released at the end, it stays there and the finish listener runs once; released anywhere else, it
 * goes back to the start. reset() brings it back so it can be slid again. Its text is the label.
 */
public class SlideView extends TextView {

    public interface OnFinishListener {
        void onFinish();
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnFinishListener onFinishListener;
    private float offset;
    private float grab;
    private boolean dragging;
    private boolean finished;

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        trackPaint.setColor(Color.parseColor("#C8E6C9"));
        thumbPaint.setColor(Color.parseColor("#2E7D32"));
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public void reset() {
        finished = false;
        dragging = false;
        offset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || finished) {
            return false;
        }
        float end = getWidth() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only the thumb can be taken hold of.
                if (event.getX() < offset || event.getX() > offset + getHeight()) {
                    return false;
                }
                grab = event.getX() - offset;
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    offset = Math.max(0, Math.min(end, event.getX() - grab));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean atEnd = dragging && offset >= end && event.getActionMasked() == MotionEvent.ACTION_UP;
                dragging = false;
                if (atEnd) {
                    finished = true;
                    invalidate();
                    if (onFinishListener != null) {
                        onFinishListener.onFinish();
                    }
                } else {
                    offset = 0;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        if (getBackground() == null) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, trackPaint);
        }
        super.onDraw(canvas);
        canvas.drawCircle(offset + radius, radius, radius * 0.85f, thumbPaint);
    }
}
