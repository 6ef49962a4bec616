package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.annotation.Database: names a database
 * (file name + ".db") that tables point at.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Database {
    String name();

    /**
     * Ignored: the file always opens at version 1.
     */
    int version();
}
