// Stands in for the bitmapfun sample's ImageCache: a memory LRU of bitmaps, sized in KB. Downloads are kept
// on disk by ImageFetcher at the file path its caller names.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

public class ImageCache extends LruCache<String, Bitmap> {
    ImageCache(ImageCacheParams params) {
        super(params.memCacheSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return Math.max(1, bitmap.getByteCount() / 1024);
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        File dir = context.getExternalCacheDir();
        return new File(dir != null ? dir : context.getCacheDir(), uniqueName);
    }

    public static class ImageCacheParams {
        int memCacheSize;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            setMemCacheSizePercent(0.125f);
        }

        public void setMemCacheSizePercent(float percent) {
            memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }
}
