package com.nd.hy.android.hermes.frame.lifecycle;

/**
 * Enumeration of Activity lifecycle events.
 */
public enum ActivityEvent
{
    /**
     * Constants follow the order Android calls the Activity lifecycle callbacks.
     */
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY
}
