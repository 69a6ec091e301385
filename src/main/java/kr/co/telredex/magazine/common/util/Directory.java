/*
 * Computes the app's storage paths under the parent of its external files directory and creates
 * them on first use. The first constructor call stores the context in a static field, creates the
 * ".download" and ".temp" folders and creates a ".nomedia" file; later calls do nothing. Until
 * that happens, every path getter falls back to BTConfigs.getDefaultFolderPath().
 */
package kr.co.telredex.magazine.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

import kr.co.telredex.magazine.common.config.BTConfigs;

public class Directory {
    public Directory(Context ctx) {
        // Later instances, even with another context, skip all setup.
        if (Directory.ctx == null) {
            Directory.ctx = ctx;
            makeDirs();
            File noMediaFile = new File(getNomediaFilePath());
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the file cannot be created, a directory of the same name is made in its
                    // place.
                    noMediaFile.mkdirs();
                }
            }
        }
    }

    private void makeDirs() {
        makeDir(getDownloadDirPath());
        makeDir(getTempDirPath());
    }

    private void makeDir(String path) {
        File folder = new File(path);
        folder.mkdirs();
    }

    public static String getRootDirPath() {
        if (ctx != null) {
            // getExternalFilesDir(null) is the "files" folder, so its parent is the app's own
            // external folder; if external storage is unavailable that call returns null and
            // getParentFile throws NullPointerException.
            return getExternalFilesDir(ctx).getParentFile().getAbsolutePath();
        } else {
            return BTConfigs.getDefaultFolderPath();
        }
    }

    public static String getDownloadDirPath() {
        // For a root of R this is R/.download; the other getters append their own names the same
        // way.
        return getRootDirPath() + "/.download";
    }

    public static String getTempDirPath() {
        return getRootDirPath() + "/.temp";
    }

    public static String getNomediaFilePath() {
        return getRootDirPath() + "/.nomedia";
    }

    public static String getInternalFilesDirPath() {
        // Unlike the other getters this one has no fallback, so the constructor must have run.
        if (ctx == null) {
            throw new NullPointerException("context null");
        }
        final File filesDir = ctx.getFilesDir();
        return filesDir != null ? filesDir.getAbsolutePath() : null;
    }

    private static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    private static File getExternalCacheDir(Context ctx) {
        return ctx.getExternalCacheDir();
    }

    private static File getExternalFilesDir(Context ctx) {
        return ctx.getExternalFilesDir(null);
    }

    private static Context ctx;
}
