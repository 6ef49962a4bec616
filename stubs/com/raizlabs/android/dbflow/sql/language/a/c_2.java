package com.raizlabs.android.dbflow.sql.language.a;

/**
 * Stand-in for DBFlow's IntProperty (ProGuard name sql.language.a.c_2): an int column.
 */
public class c_2 extends e<Integer> {

    public c_2(Class<?> table, String name) {
        super(table, name);
    }
}
