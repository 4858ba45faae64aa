package com.pribeno.loyaltyuser.ui.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pribeno.loyaltyuser.model.WheelItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of one slice per item, drawn clockwise from the top (slice 0 starts at 12 o'clock). A
 * spin turns the wheel round extra full turns and stops with the target slice under the pointer at
 * the top, then reports that slice one-based (slice 0 is reported as 1).
 */
public class LuckyWheelView extends View {

    public interface LuckyRoundItemSelectedListener {
        void LuckyRoundItemSelected(int index);
    }

    private static final long SPIN_MILLIS_PER_TURN = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<WheelItem> data = new ArrayList<>();
    private int round;
    private int backgroundColor;
    private int textColor;
    private LuckyRoundItemSelectedListener listener;

    public LuckyWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(List<WheelItem> data) {
        this.data = data;
        invalidate();
    }

    /** Full turns a spin makes before it stops on the target. */
    public void setRound(int round) {
        this.round = round;
    }

    public void setLuckyWheelBackgrouldColor(int color) {
        backgroundColor = color;
        invalidate();
    }

    public void setLuckyWheelTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setLuckyRoundItemSelectedListener(LuckyRoundItemSelectedListener listener) {
        this.listener = listener;
    }

    public void startLuckyWheelWithTargetIndex(int index) {
        float sweep = 360f / data.size();
        // Turning the wheel clockwise by 360 - (index + 0.5) * sweep brings the middle of slice
        // index to the top.
        float target = 360f * (round + 2) - (index + 0.5f) * sweep;
        setRotation(getRotation() % 360);
        animate().rotation(target)
                .setDuration(SPIN_MILLIS_PER_TURN * (round + 2))
                .setInterpolator(new DecelerateInterpolator())
                .withEndAction(() -> {
                    if (listener != null) listener.LuckyRoundItemSelected(index + 1);
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (data.isEmpty()) return;

        float inner = radius * 0.92f;
        oval.set(cx - inner, cy - inner, cx + inner, cy + inner);
        float sweep = 360f / data.size();
        paint.setTextSize(radius / 8f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.size(); i++) {
            float start = -90 + i * sweep;
            paint.setColor(data.get(i).color);
            canvas.drawArc(oval, start, sweep, true, paint);

            canvas.save();
            canvas.rotate(start + sweep / 2 + 90, cx, cy);
            paint.setColor(textColor);
            canvas.drawText(data.get(i).text, cx, cy - inner * 0.7f, paint);
            canvas.restore();
        }
    }
}
