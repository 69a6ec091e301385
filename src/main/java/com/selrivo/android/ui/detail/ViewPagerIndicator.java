/*
 * Draws a row of circles, one per page, with the current page's circle in the selected color.
 * setupWithViewPager listens for page changes to update selectPosition and redraw. It also fixes
 * itemCount once, from setCount or the adapter, and sizes the view from that count. onDraw spaces
 * the circles the same way the width formula does.
 */
package com.selrivo.android.ui.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.selrivo.android.R;
import com.pm10.library.IndicatorBase;
import com.pm10.library.IndicatorType;
import com.pm10.library.utils.PixelUtils;

public class ViewPagerIndicator extends IndicatorBase {

    private int count = 0;
    /**
     * Field initializers run after the super constructor returns, so context here is the inherited
     * one already set; six dp converted to pixels.
     */
    private int indicatorRadius = PixelUtils.dpToPx(context, 6.0F);

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before setupWithViewPager, which reads count only once; 0 means use the
     * adapter's count.
     */
    public void setCount(int count) {
        this.count = count;
    }

    @Override protected IndicatorType getType() {
        return IndicatorType.CIRCLE;
    }

    @Override public void setupWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                selectPosition = position;
                invalidate();
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });

        itemCount = count == 0 ? viewPager.getAdapter().getCount() : count;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        switch (type) {
            case LINE:
                layoutParams.width = itemCount * (lineWidth + gap) - gap + strokeWidth * 2;
                layoutParams.height = lineHeight;
                break;
            case CIRCLE:
                // Example with radius 18 px, gap 12, stroke 3 and 5 pages: width 5 × (36 + 12) −
                // 12 + 6 = 234, height 36 + 6 = 42.
                layoutParams.width = itemCount * (indicatorRadius * 2 + gap) - gap + strokeWidth * 2;
                layoutParams.height = indicatorRadius * 2 + strokeWidth * 2;
                break;
        }
        setLayoutParams(layoutParams);
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint fillPaint = getFillPaint(context.getResources().getColor(R.color.colorIndicatorNotSelected));
        Paint selectFillPaint = getFillPaint(context.getResources().getColor(R.color.colorIndicatorSelected));
        Paint strokePaint = getStrokePaint(context.getResources().getColor(R.color.colorIndicatorStroke));
        if (itemCount <= 0)
            return;
        Rect rect = canvas.getClipBounds();
        float cy = rect.centerY();
        // The first center sits one radius plus the stroke in from the left, and each step adds
        // two radii and a gap; with the numbers above, centers fall at 21, 69, … 213, and the last
        // circle ends at 234, the width set earlier.
        float cx = indicatorRadius + strokeWidth;
        for (int i = 0; i < itemCount; i++) {
            canvas.drawCircle(cx, cy, indicatorRadius, i == selectPosition ? selectFillPaint : fillPaint);
            canvas.drawCircle(cx, cy, indicatorRadius, strokePaint);
            cx += indicatorRadius + gap + indicatorRadius;
        }
    }
}
