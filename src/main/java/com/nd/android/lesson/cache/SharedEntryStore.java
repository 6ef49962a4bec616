/*
 * Process-wide EntryStore created on the first getInstance call; the class-level lock keeps
 * concurrent first calls from creating two instances.
 */
package com.nd.android.lesson.cache;

public class SharedEntryStore extends EntryStore {

    private static SharedEntryStore instance = null;

    public static SharedEntryStore getInstance() {
        synchronized (SharedEntryStore.class) {
            if (instance == null) {
                instance = new SharedEntryStore();
            }
        }
        return instance;
    }
}
