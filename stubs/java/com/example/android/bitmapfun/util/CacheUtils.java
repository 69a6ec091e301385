package com.example.android.bitmapfun.util;

import android.os.Build;

// Stands in for the bitmapfun sample's CacheUtils.
public class CacheUtils {
    public static boolean hasHoneycombMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2;
    }
}
