/*
 * Keeps a list of cache entries guarded by the read/write lock inherited from BaseStore. Adds and
 * clears take the write lock. Reads take the read lock and return a new list, so callers can
 * iterate it without holding the lock.
 */
package com.nd.android.lesson.cache;

import java.util.ArrayList;
import java.util.List;

public class EntryStore extends BaseStore {


    private List<CacheEntry> entries = new ArrayList<CacheEntry>();

    public void addEntry(CacheEntry entry) {
        lock.writeLock().lock();
        try {
            entries.add(entry);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public List<CacheEntry> getEntries() {
        lock.readLock().lock();
        try {
            return new ArrayList<CacheEntry>(entries);
        } finally {
            lock.readLock().unlock();
        }
    }

    public void clearEntries() {
        lock.writeLock().lock();
        try {
            entries.clear();
        } finally {
            lock.writeLock().unlock();
        }
    }
}
