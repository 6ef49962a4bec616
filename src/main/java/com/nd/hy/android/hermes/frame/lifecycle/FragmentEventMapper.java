/*
 * Stateless singleton Func1 that casts each element to FragmentEvent and returns
 * RxLifecycle.mapFragmentEvent's result; other element types throw ClassCastException.
 */
package com.nd.hy.android.hermes.frame.lifecycle;

import rx.functions.Func1;

final class FragmentEventMapper implements Func1
{

    static private final FragmentEventMapper INSTANCE = new FragmentEventMapper();

    private FragmentEventMapper()
    {
    }

    static public Func1 getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        return RxLifecycle.mapFragmentEvent((FragmentEvent) o);
    }
}
