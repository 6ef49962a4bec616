/*
 * Creates background-priority threads and records each one in a shared list through a weak
 * reference, so the list does not keep threads reachable.
 */
package com.velsavan.android.executor.pool.thread;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThreadRegistry {
  private static final List<WeakThreadRef> threads = new ArrayList<>();

  public static Thread createThread(String name, Runnable runnable) {
    final PriorityThread thread = new PriorityThread(runnable, name);
    // The shared ArrayList is not thread-safe, so adds from many factories are guarded by its own
    // lock.
    synchronized (threads) {
      threads.add(new WeakThreadRef(thread));
    }
    return thread;
  }

  public static class WeakThreadRef {
    @NonNull WeakReference<PriorityThread> threadRef;

    public WeakThreadRef(PriorityThread thread) {
      threadRef = new WeakReference<>(thread);
    }
  }
}
