/*
 * Turns the app's log output on or off with one static flag.
 */
package logging;

import android.util.Log;

/**
 * The app's own log lines, written only while debug is on (MainApplication turns it on).
 */
public final class AppLog {

    public static boolean debug;

    public static void log(String tag, String message) {
        if (debug) {
            // String.valueOf turns a null message into "null" instead of failing. Every line is
            // written at error level.
            Log.e(tag, String.valueOf(message));
        }
    }
}
