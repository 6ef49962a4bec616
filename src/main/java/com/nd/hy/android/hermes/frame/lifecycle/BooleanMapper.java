/*
 * Stateless singleton Func1 that casts each element to Boolean and returns
 * RxLifecycle.mapBoolean's result; other elements throw ClassCastException.
 */
package com.nd.hy.android.hermes.frame.lifecycle;

import rx.functions.Func1;

final class BooleanMapper implements Func1
{

    static private final BooleanMapper INSTANCE = new BooleanMapper();

    private BooleanMapper()
    {
    }

    static public Func1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return RxLifecycle.mapBoolean((Boolean) o);
    }
}
