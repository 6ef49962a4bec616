package com.nd.hy.android.hermes.frame.lifecycle;

/**
 * Enumeration of Fragment lifecycle events.
 */
public enum FragmentEvent
{
    /**
     * Constants follow the order Android calls the Fragment lifecycle callbacks.
     */
    ATTACH,
    CREATE,
    CREATE_VIEW,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY_VIEW,
    DESTROY,
    DETACH
}
