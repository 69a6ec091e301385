// Stands in for the bitmapfun sample's CacheUtils.
package com.example.android.bitmapfun.util;

import android.os.Build;

public class CacheUtils {
    public static boolean hasHoneycombMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }
}
