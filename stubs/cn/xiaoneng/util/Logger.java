package cn.xiaoneng.util;

import android.util.Log;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.util.Logger): android.util.Log, on when debugging is enabled.
 */
public final class Logger {

    private static boolean sDebug;

    private Logger() {
    }

    /** Switches debug logging; 0 = done. */
    public static int setDebugEnabled(boolean enabled) {
        sDebug = enabled;
        return 0;
    }

    public static void debug(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
