/*
 * Abstract base for cached records, holding a key, title, numeric entry id, url, timestamp and a
 * loaded flag behind plain accessors. Two entries are equal only when they have the same runtime
 * class and share both key and entry id. hashCode mixes exactly those two fields, so equal entries
 * hash alike and can serve as set or map keys.
 */
package com.nd.android.lesson.cache;

import java.text.SimpleDateFormat;

/**
 * 缓存的记录实体类
 */
public abstract class CacheEntry {

    protected long timestamp;

    public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat longTimeFormat = new SimpleDateFormat("HH:mm:ss");

    protected boolean loaded;

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing runtime classes keeps two different subclasses with the same key and id
        // unequal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        CacheEntry other = (CacheEntry) obj;
        if (key == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!key.equals(other.key)) {
            return false;
        }
        // 以上是key相等为条件
        if (entryId != other.entryId) {
            return false;
        }
        return true;
    }

    protected String key;
    protected String title;
    protected long entryId;
    protected String url;

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        // XOR-ing the high 32 bits of entryId into the low ones, as Long.hashCode does, keeps ids
        // that differ only above bit 31 from colliding.
        return prime * result + (int) (entryId ^ (entryId >>> 32));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
