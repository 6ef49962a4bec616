package com.activeandroid;

import android.content.Context;

/**
 * Stand-in for ActiveAndroid com.activeandroid.ActiveAndroid: set-up (once; later calls do
 * nothing), tear-down and transactions on the one database.
 */
public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    public static void initialize(Context context) {
        initialize(new Configuration.Builder(context).create());
    }

    public static void initialize(Configuration configuration) {
        Cache.initialize(configuration);
    }

    public static void dispose() {
        Cache.dispose();
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }
}
