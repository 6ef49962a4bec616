/*
 * A thread that sets background priority inside run(), because setThreadPriority without a thread
 * id affects the calling thread.
 */
package com.velsavan.android.executor.pool.thread;

import android.os.Process;

class PriorityThread extends Thread {
  private String threadName;

  public PriorityThread(Runnable runnable, String name) {
    super(runnable, name);
    threadName = name;
  }

  @Override public void run() {
    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    super.run();
  }
}
