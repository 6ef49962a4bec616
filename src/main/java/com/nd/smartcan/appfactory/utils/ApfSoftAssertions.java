/*
 * Static checks that throw ApfAssertionException, an unchecked exception, when a condition fails,
 * so callers need no throws clause.
 */
package com.nd.smartcan.appfactory.utils;

import javax.annotation.Nullable;

/**
 * 应用程序内部使用的软（不可控）断言增强工具类
 */
public class ApfSoftAssertions {
    /**
     * 断言当前execution实际不可达 <br>
     * <p> <strong>仅用于需要再次确认已断言过或已由其它验证保证的情况</strong></p>
     *
     * @param anyUnreachableClue 表明为何此处不可达的原因
     */
    public static void assertUnreachable(String anyUnreachableClue) {
        // Throws on every call, so any execution that reaches this point fails at once.
        throw new ApfAssertionException(anyUnreachableClue);
    }

    public static void assertCondition(boolean predicate, String failureMsg) {
        if(!predicate) {
            throw new ApfAssertionException(failureMsg);
        }
    }
    /**
     * 保证对象非空
     */
    public static <T> T assertNotNull(@Nullable T object) {
        // Returns the argument unchanged, so callers can check a value and use it in one
        // expression.
        if (object == null) throw new ApfAssertionException("Expected object to not be null!");
        return object;
    }

}
