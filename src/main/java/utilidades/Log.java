/*
 * Static pass-throughs to android.util.Log for each level, all gated on BuildConfig.DEBUG so
 * release builds write nothing; ex also passes the exception so its stack trace is logged.
 */
package utilidades;

import com.zennozo.condralib.BuildConfig;

/**
 * Wraps android.util.Log: writes only in debug builds, accepts null messages and never throws.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null" before it reaches the platform
        // logger.
        if (BuildConfig.DEBUG) android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        if (BuildConfig.DEBUG) android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void ex(String tag, Exception e) {
        // String.valueOf(e) gives the exception's class and message as the line, and e itself adds
        // the stack trace.
        if (BuildConfig.DEBUG) android.util.Log.e(tag, String.valueOf(e), e);
    }
}
