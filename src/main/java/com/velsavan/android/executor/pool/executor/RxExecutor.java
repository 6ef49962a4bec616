/*
 * Each execute call makes a fresh worker from SchedulerHolder's IO scheduler and runs the task
 * there once.
 */
package com.velsavan.android.executor.pool.executor;

import android.util.Log;

import com.velsavan.android.executor.pool.scheduler.SchedulerHolder;

import java.util.concurrent.Executor;

import rx.Scheduler;
import rx.functions.Action0;

/**
 * Runs each task on a worker of the pool's IO scheduler.
 */
public class RxExecutor implements Executor {

  @Override
  public void execute(final Runnable task) {
    final Scheduler.Worker worker = SchedulerHolder.getIoScheduler().createWorker();
    worker.schedule(new Action0() {
      @Override
      public void call() {
        try {
          task.run();
        }catch (Exception e){
          // Only Exception is caught and logged. An Error still propagates, although the finally
          // block runs first.
          Log.e("ExecutorPool", "Throws a exception in the background thread", e);
        }finally {
          // Unsubscribing after every task, even one that threw, lets the cached-thread scheduler
          // return the borrowed thread to its idle pool.
          worker.unsubscribe();
        }
      }
    });
  }

}
