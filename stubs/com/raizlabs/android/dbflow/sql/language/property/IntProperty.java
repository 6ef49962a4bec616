package com.raizlabs.android.dbflow.sql.language.property;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.property.IntProperty: an int
 * column.
 */
public class IntProperty extends Property<Integer> {

    public IntProperty(Class<?> table, String name) {
        super(table, name);
    }
}
