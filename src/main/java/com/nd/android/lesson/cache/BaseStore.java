/*
 * Gives each subclass one shared read-write lock for guarding its stored data.
 */
package com.nd.android.lesson.cache;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 带读写锁的内存存储基类
 */
public abstract class BaseStore {

    protected final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
}
