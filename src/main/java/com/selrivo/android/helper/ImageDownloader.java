/*
 * Downloads a file from a URL on a background thread into a DCIM subfolder, then hands the saved
 * path, or null on failure, to a listener in onPostExecute. On API level Q and above the file is
 * created through MediaStore as a pending entry, written through a file descriptor and then
 * published. On older levels it is written directly to a File in public external storage. A name
 * containing "MP4" in any letter case is stored as video; any other name is stored as a JPEG
 * image.
 */
package com.selrivo.android.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import com.artifex.mupdf.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader extends AsyncTask<Void, Void, String> {
    Context context;
    String url = null;
    String name = null;

    OnCompletedListener onCompletedListener;

    public interface OnCompletedListener {
        public void onCompleted(String path);
    }

    public ImageDownloader(Context context, String url, String name, OnCompletedListener onCompletedListener) {
        this.context = context;
        this.url = url;
        this.name = name;
        this.onCompletedListener = onCompletedListener;
    }

    @Override
    protected String doInBackground(Void... v) {
        File imgFile = null;

        try {
            // A null or empty url returns null before any connection is opened.
            if (url == null || url.isEmpty())
                return null;

            Log.d("images", "Down : " + url);
            URL requestUrl = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) requestUrl.openConnection();
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.connect();

            // This is a substring test, so a name such as "clip.mp4" or "MP4_cover.jpg" counts as
            // video.
            boolean isVideo = name.toUpperCase().contains("MP4");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver contentResolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/maxim/");
                Uri imgUri = null;

                if (isVideo) {
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "video/*");
                    // IS_PENDING 1 keeps the new entry hidden from other apps until the write
                    // finishes and the flag is cleared below.
                    contentValues.put(MediaStore.Video.Media.IS_PENDING, 1);
                    imgUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                } else {
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);
                    imgUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }


                try {
                    // Mode "w" opens the new MediaStore entry for writing; a null descriptor skips
                    // the copy, and the method returns null.
                    ParcelFileDescriptor parcelfd = contentResolver.openFileDescriptor(imgUri, "w", null);
                    if ( parcelfd != null ) {
                        FileOutputStream outputStream = new FileOutputStream(parcelfd.getFileDescriptor());
                        InputStream inputStream = httpUrlConnection.getInputStream();
                        int size = httpUrlConnection.getContentLength();

                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies the response in 1024-byte chunks until read reports end of
                        // stream.
                        while ((len = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, len);
                        }

                        outputStream.close();
                        parcelfd.close();
                        inputStream.close();
                        httpUrlConnection.disconnect();
                        // The values are cleared so that the update below changes only the pending
                        // flag, which publishes the entry.
                        contentValues.clear();

                        if (isVideo) {
                            contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
                        } else {
                            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                        }
                        contentResolver.update(imgUri, contentValues, null, null);

                        // The returned path comes from the entry's _data column, not from the
                        // content Uri itself.
                        String imgFile_getAbsolutePath = getPathFromUri(imgUri);
                        Log.d("images", "imgFile_getAbsolutePath=" + imgFile_getAbsolutePath);

                        return imgFile_getAbsolutePath;
                    }
                    else {
                        Log.d("images", "parcelfiledescriptor null");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.d("images", "10 error");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // This branch ends here in every case, either with the path above or with null
                // after a missing descriptor or an I/O error, so only older API levels reach the
                // direct file write below.
                return null;
            } else {
                // The folder is created on demand and the file takes the name exactly as given, so
                // FileOutputStream overwrites any existing file of that name.
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/maxim/");
                if (!directory.exists())
                    directory.mkdirs();

                imgFile = new File(directory.getAbsolutePath() + "/" + name);
            }

            FileOutputStream fileOutput = new FileOutputStream(imgFile);
            InputStream inputStream = httpUrlConnection.getInputStream();
            int size = httpUrlConnection.getContentLength();

            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, len);
            }

            fileOutput.close();
            inputStream.close();
            httpUrlConnection.disconnect();

            Log.d("images", imgFile.getAbsolutePath());
            return imgFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();

            // When a failure happens after imgFile was set, the partly written file is deleted so
            // that no truncated file is left behind.
            if (imgFile != null) {
                try {
                    if (imgFile.exists())
                        imgFile.delete();
                } catch (Exception ex) {}
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String info) {
        // Receives the path or null from doInBackground; the listener must not be null, or this
        // call throws.
        onCompletedListener.onCompleted(info);
    }

    /**
     * Reads the _data column of the first row that the Uri resolves to, which needs the query to
     * return a cursor with at least one row.
     */
    public String getPathFromUri(Uri uri) {
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToNext();
        path = cursor.getString(cursor.getColumnIndex("_data"));
        cursor.close();

        return path;
    }
}
