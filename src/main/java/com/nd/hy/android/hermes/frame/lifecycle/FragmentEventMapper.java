package com.nd.hy.android.hermes.frame.lifecycle;

import rx.b.g;

final class FragmentEventMapper implements g
{

    /**
     * Stateless, so one shared instance serves every caller.
     */
    static private final FragmentEventMapper INSTANCE = new FragmentEventMapper();

    private FragmentEventMapper()
    {
    }

    static public g getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        // Input other than a FragmentEvent throws ClassCastException.
        return RxLifecycle.mapFragmentEvent((FragmentEvent) o);
    }
}
