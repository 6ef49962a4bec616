package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for ActiveAndroid (the fork used by this app) com.activeandroid.annotation.Column:
 * marks a model field stored in a column. name defaults to the field name; isJsonText stores the
 * value as JSON text (collection / element name the types when the field's own type is raw).
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name() default "";

    boolean isJsonText() default false;

    Class<?> collection() default void.class;

    Class<?> element() default void.class;
}
