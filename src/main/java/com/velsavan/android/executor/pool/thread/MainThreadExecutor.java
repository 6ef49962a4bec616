/*
 * Posts each command to a Handler on the main looper, so commands run on the UI thread in the
 * order they were posted.
 */
package com.velsavan.android.executor.pool.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void execute(Runnable command) {
    mainHandler.post(command);
  }
}
