/*
 * Wraps android.util.Log for the verbose, debug, info, warning and error levels. Each level's
 * overloads funnel into its (prefix, message) form. That form logs only when
 * BTConfigs.showDebugLog() returns true, and this applies to errors too. The text is "[BTDEV]"
 * followed by the calling method's name and line number, then the message; the default tag is
 * "BTDEV".
 */
package kr.co.telredex.magazine.common.util;

import android.util.Log;

import java.util.IllegalFormatException;
import java.util.Locale;

import kr.co.telredex.magazine.common.config.BTConfigs;

public class Logger {
    public static void v() {
        // An empty message still records where the call was made.
        v("");
    }

    public static void v(final String message) {
        v(TAG, message);
    }

    public static void v(final Exception e) {
        v(TAG, e);
    }

    public static void v(final String prefix, final Exception e) {
        // Only the exception's message is logged, not its stack trace, and a null message prints
        // as "null".
        v(prefix, e.getMessage());
    }

    public static void v(final String prefix, final String message) {
        if (BTConfigs.showDebugLog() == true) {
            Log.v(prefix, PREFIX_TEXT + getMethodNameAndLineNumber() + message);
        }
    }

    public static void d() {
        d("");
    }

    public static void d(final String message) {
        d(TAG, message);
    }

    public static void d(final Exception e) {
        d(TAG, e);
    }

    public static void d(final String prefix, final Exception e) {
        d(prefix, e.getMessage());
    }

    public static void d(final String prefix, final String message) {
        if (BTConfigs.showDebugLog() == true) {
            Log.d(prefix, PREFIX_TEXT + getMethodNameAndLineNumber() + message);
        }
    }

    public static void i() {
        i("");
    }

    public static void i(final String message) {
        i(TAG, message);
    }

    public static void i(final Exception e) {
        i(TAG, e);
    }

    public static void i(final String prefix, final Exception e) {
        i(prefix, e.getMessage());
    }

    public static void i(final String prefix, final String message) {
        if (BTConfigs.showDebugLog() == true) {
            Log.i(prefix, PREFIX_TEXT + getMethodNameAndLineNumber() + message);
        }
    }

    public static void w() {
        w("");
    }

    public static void w(final String message) {
        w(TAG, message);
    }

    public static void w(final Exception e) {
        w(TAG, e);
    }

    public static void w(final String prefix, final Exception e) {
        w(prefix, e.getMessage());
    }

    public static void w(final String prefix, final String message) {
        if (BTConfigs.showDebugLog() == true) {
            Log.w(prefix, PREFIX_TEXT + getMethodNameAndLineNumber() + message);
        }
    }

    public static void e() {
        e("");
    }

    public static void e(final String message) {
        e(TAG, message);
    }

    public static void e(final Exception e) {
        e(TAG, e);
    }

    public static void e(final String prefix, final Exception e) {
        e(prefix, e.getMessage());
    }

    public static void e(final String prefix, final String message) {
        if (BTConfigs.showDebugLog() == true) {
            Log.e(prefix, PREFIX_TEXT + getMethodNameAndLineNumber() + message);
        }
    }

    private static String getMethodNameAndLineNumber() {
        // A fresh Throwable captures the current call stack; the loop below filters out this
        // class's own frames.
        final StackTraceElement[] ste = new Throwable().getStackTrace();
        if (ste != null) {
            for (int i = 0; i < ste.length; i++) {
                final String methodName = ste[i].getMethodName();
                // Skips this helper and every frame named v, d, i, w or e, so the first remaining
                // frame is the caller; a caller whose own method has one of those names is skipped
                // as well.
                if ("getMethodNameAndLineNumber".equals(methodName) == false
                        && "v".equals(methodName) == false
                        && "d".equals(methodName) == false
                        && "i".equals(methodName) == false
                        && "w".equals(methodName) == false
                        && "e".equals(methodName) == false) {
                    try {
                        // Locale.US keeps the line number in ASCII digits whatever the device
                        // locale; the number can be negative when the frame has no line
                        // information.
                        return String.format(Locale.US, "%s(%d): "
                                , methodName
                                , ste[i].getLineNumber());
                    } catch (final NullPointerException npe) {
                        npe.printStackTrace();
                        break;
                    } catch (final IllegalFormatException ife) {
                        ife.printStackTrace();
                        break;
                    }
                }
            }
        }

        // Returns an empty prefix when no frame qualifies or formatting fails.
        return "";
    }

    private static final String PREFIX_TEXT = "[BTDEV]";

    /**
     * Used as the Log tag when no prefix is given.
     */
    private static final String TAG = "BTDEV";
}
