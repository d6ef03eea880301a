/*
 * Writes Android log messages with every tag prefixed by "TRuntime.", and debug formats its
 * message only when that tag is loggable at DEBUG level.
 */
package logging;

import android.util.Log;

public final class Logs {
    public static void error(String tag, String message, Throwable error) {
        Log.e("TRuntime." + tag, message, error);
    }

    public static void debug(String tag, String format, Object arg) {
        if (Log.isLoggable("TRuntime." + tag, Log.DEBUG)) {
            Log.d("TRuntime." + tag, String.format(format, arg));
        }
    }
}
