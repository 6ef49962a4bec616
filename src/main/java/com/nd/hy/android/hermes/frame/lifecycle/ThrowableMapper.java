package com.nd.hy.android.hermes.frame.lifecycle;

import rx.b.g;

final class ThrowableMapper implements g
{

    static private final ThrowableMapper INSTANCE = new ThrowableMapper();

    private ThrowableMapper()
    {
    }

    static public g getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        // Input must be a Throwable; other types throw ClassCastException.
        return RxLifecycle.mapThrowable((Throwable) o);
    }
}
