package com.pm10.library.utils;

import android.content.Context;
import android.util.TypedValue;

public final class PixelUtils {

    private PixelUtils() {
    }

    /**
     * dp to whole pixels, rounded. For example, 6 dp at density 3 gives 18.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
