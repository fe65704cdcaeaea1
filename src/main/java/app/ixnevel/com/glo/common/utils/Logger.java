package app.ixnevel.com.glo.common.utils;

import android.util.Log;

import app.ixnevel.com.glo.common.app.ConstantValues;

/**
 * Thin wrapper over android.util.Log. Output is written only while ConstantValues.APP_DEBUG is
 * set, and a null message is logged as the text "null" rather than throwing.
 */
public class Logger {

    /**
     * Logs a verbose message under the given tag.
     */
    public static void verbose(String tag, String msg) {
        if (ConstantValues.APP_DEBUG) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs a debug message under the given tag.
     */
    public static void debug(String tag, String msg) {
        if (ConstantValues.APP_DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs an error message under the given tag.
     */
    public static void error(String tag, String msg) {
        if (ConstantValues.APP_DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
