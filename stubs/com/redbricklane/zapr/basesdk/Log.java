/* Stand-in for the Zapr ad SDK (an ad service no registry serves here): only the members this project calls. */
package com.redbricklane.zapr.basesdk;

public class Log {

    public enum LOG_LEVEL {
        verbose, debug, info, warn, error, none
    }

    private static LOG_LEVEL logLevel = LOG_LEVEL.verbose;

    public static void setLogLevel(LOG_LEVEL level) {
        logLevel = level;
    }

    public static void e(String tag, String message) {
        if (logLevel.compareTo(LOG_LEVEL.error) <= 0) {
            android.util.Log.e(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (logLevel.compareTo(LOG_LEVEL.info) <= 0) {
            android.util.Log.i(tag, message);
        }
    }
}
