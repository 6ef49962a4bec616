/*
 * Stateless singleton Func1 that casts each element to ActivityEvent and returns
 * RxLifecycle.mapActivityEvent's result; other element types throw ClassCastException.
 */
package com.nd.hy.android.hermes.frame.lifecycle;

import rx.functions.Func1;

final class ActivityEventMapper implements Func1
{

    static private final ActivityEventMapper INSTANCE = new ActivityEventMapper();

    private ActivityEventMapper()
    {
    }

    static public Func1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return RxLifecycle.mapActivityEvent((ActivityEvent) o);
    }
}
