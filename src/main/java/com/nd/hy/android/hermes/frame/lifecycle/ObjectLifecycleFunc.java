package com.nd.hy.android.hermes.frame.lifecycle;

import rx.b.g;

final class ObjectLifecycleFunc implements g
{

    private final Object value;

    private ObjectLifecycleFunc(Object value)
    {
        this.value = value;
    }

    public static g of(Object value)
    {
        return new ObjectLifecycleFunc(value);
    }

    @Override
    public Object call(Object o)
    {
        // The stored value goes first and the incoming item second. Each instance is bound to one
        // value.
        return RxLifecycle.matchesEvent(this.value, o);
    }
}
