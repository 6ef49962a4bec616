/*
 * Stateless singleton Func1 that casts each element to Throwable and returns
 * RxLifecycle.mapThrowable's result; other element types throw ClassCastException.
 */
package com.nd.hy.android.hermes.frame.lifecycle;

import rx.functions.Func1;

final class ThrowableMapper implements Func1
{

    static private final ThrowableMapper INSTANCE = new ThrowableMapper();

    private ThrowableMapper()
    {
    }

    static public Func1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return RxLifecycle.mapThrowable((Throwable) o);
    }
}
