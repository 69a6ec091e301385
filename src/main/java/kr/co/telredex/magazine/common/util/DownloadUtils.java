/*
 * Downloads a URL into a file and resumes a partial download kept beside it with a ".dl" suffix.
 * The partial file's length becomes the start of an HTTP Range request, new bytes are appended to
 * it, and the finished file is renamed to the destination path. An optional listener receives
 * progress after each buffer and can stop the transfer, which deletes the partial file. Returns
 * true on completion and false on cancel or on any exception.
 */
package kr.co.telredex.magazine.common.util;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.slf4j.LoggerFactory;

public class DownloadUtils {
    public static boolean downloadFromUrl(String destPath, String contentUrl) {
        return downloadFromUrl(destPath, contentUrl, null);
    }

    public static boolean downloadFromUrl(String destPath, String contentUrl, OnDownloadListener listener) {
        URL url;
        File file;
        RandomAccessFile output = null;
        InputStream input = null;
        try {

            // The partial file lives at destPath + ".dl" between calls, which is what lets a later
            // call resume.
            file = new File(destPath + ".dl");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            } else {
                // A leftover under 1,048,576 bytes is discarded and the download restarts from
                // zero; larger ones are resumed.
                if (file.length() < MINIMUM_FILE_SIZE) {
                    file.delete();
                    file.createNewFile();
                }
            }

            output = new RandomAccessFile(file.getAbsolutePath(), "rw");
            long startPos = output.length();
            // Positions the writer at the end so that new data appends to what is already on disk.
            output.seek(startPos);

            url = new URL(contentUrl);
            URLConnection connection = url.openConnection();
            // With 2,000,000 bytes on disk this asks for "bytes=2000000-", the remainder of the
            // file.
            connection.setRequestProperty("Range", "bytes=" + startPos + "-");
            connection.setConnectTimeout(DEFAULT_TIMEOUT);
            connection.setReadTimeout(DEFAULT_TIMEOUT);
            connection.connect();

            // A server that ignores the range sends the whole file, which replaces the part on disk.
            if (startPos > 0 && connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                output.setLength(0);
                startPos = 0;
            }

            long responseLength = connection.getContentLength();
            // The response length counts only the requested part, so adding startPos gives the
            // full size: 2,000,000 bytes on disk plus a 3,000,000-byte reply gives 5,000,000. An
            // unknown length (-1) leaves contentLength one below startPos.
            long contentLength = responseLength + startPos;

            // This returns true without renaming, so the ".dl" file stays in place. An unknown
            // length (-1) is read to the end of the stream.
            if (responseLength == 0 || responseLength == startPos) {
                return true;
            }

            input = connection.getInputStream();
            byte data[] = new byte[BUFFER_SIZE];
            int count;
            long loadedLength = startPos;
            if (startPos < contentLength || responseLength == -1) {
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                    loadedLength += count;

                    if (listener != null) {
                        // The percent comes from float division, so 2,500,000 of 5,000,000 reports
                        // 50; lengths above Integer.MAX_VALUE do not fit the int parameters.
                        listener.onProgress((int)loadedLength, (int)contentLength, (int)(((float)loadedLength / (float)contentLength) * 100.0f));
                        // Cancellation is polled once per buffer, so up to 16384 more bytes can be
                        // written after a cancel is requested.
                        if (listener.cancel()) {
                            connection.setConnectTimeout(DOWNLOAD_DONE);
                            connection.setReadTimeout(DOWNLOAD_DONE);
                            output.close();
                            // already closed; keeps the cleanup below from touching it
                            output = null;
                            input.close();
                            input.close();
                            // a cancelled download discards the partial file
                            if (file.exists()) {
                                file.delete();
                            }
                            return false;
                        }
                    }
                }
            }

            File out = new File(destPath);
            if (out.exists()) {
                // The destination is removed first so that the rename does not collide with an
                // older file.
                out.delete();
            }

            file.renameTo(out);

        } catch (Exception ex) {
            // Any failure leaves the ".dl" file in place for a later call to resume.
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (output != null) {
                    log.debug("#### download output length?" + output.length());
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Sets a 1 MiB resume threshold, a 16 KiB read buffer, and 30-second connect and read
     * timeouts.
     */
    static final int MINIMUM_FILE_SIZE = 1024 * 1024;
    static final int BUFFER_SIZE = 16384;
    static final int DEFAULT_TIMEOUT = 30000;

    static final int DOWNLOAD_DONE = 0;

    public interface OnDownloadListener {
        void onProgress(int loadedLength, int lengthFile, int percent);
        boolean cancel();
    }
    private static org.slf4j.Logger log = LoggerFactory.getLogger(DownloadUtils.class);
}
