package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.property.Property&lt;T&gt;: a
 * typed column of a table.
 */
public class Property<T> {

    protected final Class<?> table;
    protected final String name;

    public Property(Class<?> table, String name) {
        this.table = table;
        this.name = name;
    }
}
