package com.raizlabs.android.dbflow.runtime;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.runtime.BaseContentProvider; only its
 * property converter (PropertyConverter) is used, as a marker.
 */
public abstract class BaseContentProvider extends android.content.ContentProvider {

    public interface PropertyConverter {
    }
}
