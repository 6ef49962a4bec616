package com.nd.hy.android.commons.data;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记一个字段：由 {@link RestoreUtil} 从 Bundle（Intent 参数、Fragment 参数或保存的状态）读入，并保存回 Bundle。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Restore {

    /**
     * Bundle 中的键，为空时用字段名
     */
    String value() default "";
}
