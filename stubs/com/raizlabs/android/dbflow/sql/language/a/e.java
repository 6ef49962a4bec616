package com.raizlabs.android.dbflow.sql.language.a;

/**
 * Stand-in for DBFlow's Property&lt;T&gt; (ProGuard name sql.language.a.e): a typed column of a
 * table.
 */
public class e<T> {

    protected final Class<?> table;
    protected final String name;

    public e(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }
}
