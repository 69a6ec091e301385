/*
 * Draws one horizontal line per item across the vertical centre of the clip bounds. The line at
 * the current position uses the selected colour and the others the default colour, and each gets a
 * full-height border rectangle when strokeWidth is positive.
 */
package com.pm10.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class LineIndicator extends IndicatorBase {

    public LineIndicator(Context context) {
        super(context);
    }

    public LineIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected IndicatorType getType() {
        return IndicatorType.LINE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint linePaint = getStrokePaint(defaultColor);
        linePaint.setStrokeWidth(lineHeight);
        Paint selectedLinePaint = getStrokePaint(selectedColor);
        selectedLinePaint.setStrokeWidth(lineHeight);
        Paint borderPaint = getStrokePaint(strokeColor);
        borderPaint.setStrokeWidth(strokeWidth);

        if (itemCount <= 0) return;

        float cy = canvas.getClipBounds().centerY();
        // The first line starts at strokeWidth but ends at lineWidth, while later lines are a full
        // lineWidth long; e.g. lineWidth 20, gap 4, strokeWidth 2 gives spans 2–20, 24–44, 48–68.
        float sx = strokeWidth;
        float ex = lineWidth;
        for (int i=0; i<itemCount; i++) {
            canvas.drawLine(sx, cy, ex, cy, i == selectPosition ? selectedLinePaint : linePaint);
            if (strokeWidth > 0) canvas.drawRect(sx, 0, ex, getHeight(), borderPaint);
            sx = ex + gap;
            ex = sx + lineWidth;
        }
    }
}
