package com.activeandroid.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for ActiveAndroid com.activeandroid.util.IOUtils.
 */
public final class IOUtils {

    private IOUtils() {
    }

    /** Closes, ignoring null and errors. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("Couldn't close closeable.", e);
        }
    }
}
