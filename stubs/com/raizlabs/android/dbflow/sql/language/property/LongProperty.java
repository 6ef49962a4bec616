package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Condition;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.property.LongProperty: a long
 * column; lessThan(value) is the condition "column &lt; value".
 */
public class LongProperty extends Property<Long> {

    public LongProperty(Class<?> table, String name) {
        super(table, name);
    }

    public Condition lessThan(long value) {
        return new Condition(name, "<", value);
    }
}
