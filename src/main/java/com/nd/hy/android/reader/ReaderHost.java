package com.nd.hy.android.reader;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.lang.ref.SoftReference;

/**
 * The screen that hosts a reader.
 */
public abstract class ReaderHost<T> {
    /**
     * Held softly, so the host object may be reclaimed under memory pressure while this wrapper
     * lives.
     */
    protected SoftReference<T> hostRef;

    public ReaderHost(T host) {
        this.hostRef = new SoftReference<T>(host);
    }

    public abstract FragmentManager getFragmentManager();

    public abstract void setToolbarVisible(boolean visible);

    public abstract boolean isToolbarVisible();

    public abstract Context getContext();

    // Releases the reader when it asks its host to close it
    public void notifyClose(Reader reader) {
        reader.release();
    }

}
