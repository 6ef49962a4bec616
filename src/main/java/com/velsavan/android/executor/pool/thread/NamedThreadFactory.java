/*
 * A thread factory that numbers threads per instance and delegates thread creation to
 * ThreadRegistry.
 */
package com.velsavan.android.executor.pool.thread;

import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class NamedThreadFactory implements ThreadFactory {
  private String namePrefix;
  private AtomicLong threadCounter = new AtomicLong(1);

  public NamedThreadFactory(@NonNull String name) {
    this.namePrefix = name + " - ";
  }

  @Override
  public Thread newThread(Runnable r) {
    return ThreadRegistry.createThread(nextThreadName(), r);
  }

  protected String nextThreadName() {
    // The counter starts at 1, so NamedThreadFactory("IO") yields "EPool - IO - 1", then "EPool -
    // IO - 2".
    return "EPool - " + namePrefix + threadCounter.getAndAdd(1);
  }
}
