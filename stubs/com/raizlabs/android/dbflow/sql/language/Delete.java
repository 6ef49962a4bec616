package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Delete: from(table).
 */
public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<T>(table, true);
    }
}
