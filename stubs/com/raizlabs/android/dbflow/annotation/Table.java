package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.annotation.Table: the model's database (a
 * class annotated with @Database) and table name (default: the class's simple name).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    Class<?> database();

    String name() default "";
}
