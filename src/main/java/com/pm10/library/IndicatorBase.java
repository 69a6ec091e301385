/*
 * Holds the shared state of a page indicator. The item count and selected position come from a
 * ViewPager, while the colors and dp-based sizes are set in the constructor. setupWithViewPager
 * sizes the view's layout for the type the subclass reports, and it registers a listener that
 * stores each newly selected page and redraws. The paint helpers give subclasses fresh fill and
 * stroke paints for drawing.
 */
package com.pm10.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.pm10.library.utils.PixelUtils;

/**
 * Page indicator sized and updated from a ViewPager. Subclasses draw the items; the sizes below
 * are pixels.
 */
public abstract class IndicatorBase extends View {

    protected Context context;
    protected IndicatorType type;

    /**
     * Both stay 0 until setupWithViewPager runs; after that, selectPosition follows the pager's
     * selected index.
     */
    protected int itemCount = 0;
    protected int selectPosition = 0;
    protected int defaultColor = Color.LTGRAY;
    protected int selectedColor = Color.DKGRAY;
    protected int strokeColor = Color.GRAY;
    protected int strokeWidth = 2;
    protected int gap;
    protected int radius;
    protected int lineWidth;
    protected int lineHeight;

    public IndicatorBase(Context context) {
        this(context, null);
    }

    public IndicatorBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The type is read once here, so the sizing switch in setupWithViewPager uses the value
        // the subclass returns at construction.
        type = getType();
        gap = PixelUtils.dpToPx(context, 4.0F);
        radius = PixelUtils.dpToPx(context, 4.0F);
        lineWidth = PixelUtils.dpToPx(context, 16.0F);
        lineHeight = PixelUtils.dpToPx(context, 2.0F);
    }

    protected abstract IndicatorType getType();

    /**
     * Follows the pager's selected page and sizes the view to the adapter's page count, so the
     * adapter must already be set.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int position) {
                selectPosition = position;
                invalidate();
            }
        });

        itemCount = viewPager.getAdapter().getCount();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        switch (type) {
            case LINE:
                // The width is the items plus the gaps between them, minus the gap after the last
                // item, plus a stroke on each side. For example, 3 items with lineWidth 32, gap 8
                // and stroke 2 give 3*40-8+4 = 116. The height leaves out the stroke.
                layoutParams.width = itemCount * (lineWidth + gap) - gap + strokeWidth * 2;
                layoutParams.height = lineHeight;
                break;
            case CIRCLE:
                // The same rule applies, with the circle's diameter as the item width: radius 8,
                // gap 8 and 3 items give 3*24-8+4 = 68 wide, and 16+4 = 20 high.
                layoutParams.width = itemCount * (radius * 2 + gap) - gap + strokeWidth * 2;
                layoutParams.height = radius * 2 + strokeWidth * 2;
                break;
        }
        setLayoutParams(layoutParams);
        invalidate();
    }

    protected Paint getFillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        return paint;
    }

    /**
     * The line width is strokeWidth, the same value the layout width adds on each side.
     */
    protected Paint getStrokePaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        return paint;
    }
}
