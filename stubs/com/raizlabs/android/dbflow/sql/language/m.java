package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's Select (ProGuard name m): a(table) from.
 */
public class m {

    public <T> From<T> a(Class<T> table) {
        return new From<T>(table, false);
    }
}
