package com.nd.hy.android.hermes.frame.lifecycle;

import rx.b.g;

final class BooleanMapper implements g
{

    static private final BooleanMapper INSTANCE = new BooleanMapper();

    private BooleanMapper()
    {
    }

    static public g getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        // Input must be a Boolean; other types throw ClassCastException.
        return RxLifecycle.mapBoolean((Boolean) o);
    }
}
