package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Select: from(table).
 */
public class Select {

    public <T> From<T> from(Class<T> table) {
        return new From<T>(table, false);
    }
}
