package com.raizlabs.android.dbflow.sql.language.a;

import com.raizlabs.android.dbflow.sql.language.Condition;

/**
 * Stand-in for DBFlow's LongProperty (ProGuard name sql.language.a.d): a long column;
 * a(value) is the condition "column &lt; value" (lessThan).
 */
public class d extends e<Long> {

    public d(Class<?> table, String name) {
        super(table, name);
    }

    public Condition a(long value) {
        return new Condition(name, "<", value);
    }
}
