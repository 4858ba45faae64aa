/*
 * Paints a translucent black mask over the view except a centred square, then strokes a white
 * border round it, working the geometry out from the current size on each draw.
 */
package com.pribeno.loyaltyuser.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: the preview dimmed outside a centred square, and that square
 * framed, to show where the QR code goes.
 */
public class ScannerOverlay extends View {

    private final Paint mask = new Paint();
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScannerOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(Color.argb(160, 0, 0, 0));
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        // Six density-independent pixels in pixels: at density 3 the stroke is 18 px.
        frame.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth(), height = getHeight();
        // The square is 70% of the shorter side: a 1000x2000 view gives side 700, left 150, top
        // 650.
        float side = Math.min(width, height) * 0.7f;
        float left = (width - side) / 2, top = (height - side) / 2;
        // Four bands, above, below, left and right, cover the area outside the square without
        // overlap.
        canvas.drawRect(0, 0, width, top, mask);
        canvas.drawRect(0, top + side, width, height, mask);
        canvas.drawRect(0, top, left, top + side, mask);
        canvas.drawRect(left + side, top, width, top + side, mask);
        canvas.drawRect(left, top, left + side, top + side, frame);
    }
}
