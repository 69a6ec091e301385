/*
 * Draws one circle per item along the vertical centre of the clip bounds. The circle at the
 * current position is filled with the selected colour and the others with the default colour, and
 * each is then outlined with the stroke paint.
 */
package com.pm10.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CircleIndicator extends IndicatorBase {

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IndicatorType getType() {
        return IndicatorType.CIRCLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint fillPaint = getFillPaint(defaultColor);
        Paint selectedFillPaint = getFillPaint(selectedColor);
        Paint strokePaint = getStrokePaint(strokeColor);

        if (itemCount <= 0) return;

        float cy = canvas.getClipBounds().centerY();
        float cx = radius + strokeWidth;
        for (int i=0; i<itemCount; i++) {
            canvas.drawCircle(cx, cy, radius, i == selectPosition ? selectedFillPaint : fillPaint);
            canvas.drawCircle(cx, cy, radius, strokePaint);
            // Steps one diameter plus the gap to the next centre; e.g. radius 5 and gap 4 put the
            // centres 14 apart.
            cx += radius + gap + radius;
        }
    }
}
