package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Delete (ProGuard name f): a(table) from.
 */
public class f {

    public <T> From<T> a(Class<T> table) {
        return new From<T>(table, true);
    }
}
