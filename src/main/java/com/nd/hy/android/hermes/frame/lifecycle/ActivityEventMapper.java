package com.nd.hy.android.hermes.frame.lifecycle;

import rx.b.g;

final class ActivityEventMapper implements g
{

    /**
     * Stateless, so one shared instance serves every caller.
     */
    static private final ActivityEventMapper INSTANCE = new ActivityEventMapper();

    private ActivityEventMapper()
    {
    }

    static public g getInstance()
    {
        return INSTANCE;
    }

    @Override
    public Object call(Object o)
    {
        // Input other than an ActivityEvent throws ClassCastException.
        return RxLifecycle.mapActivityEvent((ActivityEvent) o);
    }
}
