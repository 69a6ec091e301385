// Stands in for the bitmapfun sample's ImageFetcher: in the background it reads an image from its file, first
// downloading it there when missing, scaled down to about the requested size; the bitmap goes through the
// memory cache and onto the view on the main thread.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageFetcher {
    private static final Logger log = LoggerFactory.getLogger(ImageFetcher.class);

    private final Context mContext;
    private final int mImageSize;
    private final Map<ImageView, String> mWanted = new WeakHashMap<>();
    private final Object mPauseLock = new Object();
    private ImageCache mImageCache;
    private boolean mFadeIn;
    private boolean mPauseWork;
    private volatile boolean mExitTasksEarly;

    public ImageFetcher(Context context, int imageSize) {
        mContext = context;
        mImageSize = imageSize;
    }

    /**
     * The fragment manager is ignored, and each call makes a fresh memory cache; the sample keeps
     * its cache in a retained fragment so that it outlives configuration changes.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeIn = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseLock) {
            mPauseWork = pauseWork;
            mPauseLock.notifyAll();
        }
    }

    // Files are written whole as they arrive: nothing is pending.
    public void flushCache() {
    }

    /**
     * Only the memory cache is emptied here, whereas the sample's version also closes its disk
     * cache.
     */
    public void closeCache() {
        if (mImageCache != null) {
            mImageCache.evictAll();
        }
    }

    public void loadImage(String url, ImageView imageView, String filePath) {
        Bitmap cached = mImageCache == null ? null : mImageCache.get(url);
        if (cached != null) {
            mWanted.remove(imageView);
            show(imageView, cached, false);
            return;
        }
        mWanted.put(imageView, url);
        Handler main = new Handler(Looper.getMainLooper());
        // An earlier task for the same view is not cancelled here, as it is in the sample; its
        // bitmap is still cached but reaches the view only if mWanted still holds this url for it.
        android.os.AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap bitmap = load(url, new File(filePath));
            main.post(() -> {
                if (bitmap == null) return;
                if (mImageCache != null) mImageCache.put(url, bitmap);
                if (url.equals(mWanted.get(imageView))) {
                    mWanted.remove(imageView);
                    show(imageView, bitmap, mFadeIn);
                }
            });
        });
    }

    private Bitmap load(String url, File file) {
        synchronized (mPauseLock) {
            while (mPauseWork && !mExitTasksEarly) {
                try {
                    mPauseLock.wait();
                } catch (InterruptedException e) {
                    return null;
                }
            }
        }
        if (mExitTasksEarly) return null;
        try {
            if (!file.isFile()) download(url, file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (mImageSize > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= mImageSize) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(file.getPath(), options);
        } catch (IOException e) {
            log.warn("failed to load image {}", url, e);
            return null;
        }
    }

    private static void download(String url, File file) throws IOException {
        File part = new File(file.getPath() + ".part");
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            in.transferTo(out);
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) throw new IOException("cannot write " + file);
    }

    private void show(ImageView imageView, Bitmap bitmap, boolean fadeIn) {
        Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
        if (fadeIn) {
            TransitionDrawable transition = new TransitionDrawable(new Drawable[] {new ColorDrawable(Color.TRANSPARENT), drawable});
            imageView.setImageDrawable(transition);
            transition.startTransition(200);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }
}
