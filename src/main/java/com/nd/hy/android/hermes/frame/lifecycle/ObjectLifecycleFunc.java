/*
 * Func1 holding one target value that returns RxLifecycle.matchesEvent(value, element) for each
 * element; of builds a new instance for every value.
 */
package com.nd.hy.android.hermes.frame.lifecycle;

import rx.functions.Func1;

final class ObjectLifecycleFunc implements Func1
{

    private final Object value;

    private ObjectLifecycleFunc(Object value)
    {
        this.value = value;
    }

    public static Func1 of(Object value)
    {
        return new ObjectLifecycleFunc(value);
    }

    @Override
    public Object call(Object o)
    {
        return RxLifecycle.matchesEvent(this.value, o);
    }
}
