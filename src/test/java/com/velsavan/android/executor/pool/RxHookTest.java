/*
 * Checks the Rx scheduler hook installed at app start. It must be a SchedulerProvider that later
 * registrations cannot replace. Its IO scheduler must reuse idle pooled threads named by the pool,
 * and its computation scheduler must run on its own named pool. A second test checks that
 * RxExecutor keeps running tasks after one throws. runOn is the shared helper: it schedules one
 * action, waits for it, unsubscribes the worker and, for the cached scheduler, waits until that
 * worker is back among the idle ones.
 */
package com.velsavan.android.executor.pool;

import com.velsavan.android.executor.pool.executor.RxExecutor;
import com.velsavan.android.executor.pool.scheduler.CachedThreadScheduler;
import com.velsavan.android.executor.pool.scheduler.SchedulerProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import rx.Scheduler;
import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;

import static org.junit.Assert.assertTrue;

/**
 * The Rx scheduler hook and the named thread pools.
 */
@RunWith(RobolectricTestRunner.class)
public class RxHookTest {

    @Test
    public void hookRunsIoWorkOnTheNamedPoolAndReusesIdleThreads() throws Exception {
        // The hook can be registered only before Rx first asks for one; the app's start (EduApp)
        // does it first thing.
        assertTrue(RxJavaPlugins.getInstance().getSchedulersHook() instanceof SchedulerProvider);
        // A second registration is refused and logged, the first hook stays.
        RxHookInstaller.registerHook(new SchedulerProvider());
        // Running initHooks again must also leave the first hook in place.
        RxHookBootstrap.initHooks();
        assertTrue(RxJavaPlugins.getInstance().getSchedulersHook() instanceof SchedulerProvider);

        Scheduler io = RxJavaPlugins.getInstance().getSchedulersHook().getIOScheduler();
        // the threads the start's requests (and the other test's tasks) left in the pool, idle or still busy
        Set<String> existing = new HashSet<String>();
        // Names of all live threads are taken before the runs, so that later only threads started
        // by these six runs are counted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            existing.add(thread.getName());
        }
        Set<String> threads = new HashSet<String>();
        // The runs are sequential, and each runOn returns only once its worker is idle again,
        // which lets the next run reuse it.
        for (int i = 0; i < 6; i++) {
            String name = runOn(io);
            assertTrue(name, name.startsWith("EPool - IO - "));
            threads.add(name);
        }
        // Each worker goes back to the pool when unsubscribed, so six tasks in a row do not need
        // six threads: the pool hands out its idle workers, and starts at most one new thread.
        threads.removeAll(existing);
        // If the pool starts with no idle worker, run 1 starts one thread and runs 2 to 6 reuse
        // it. Removing the earlier names then leaves at most one name.
        assertTrue(threads.toString(), threads.size() <= 1);
        // The computation scheduler is the fixed pool's.
        String computation = runOn(RxJavaPlugins.getInstance().getSchedulersHook().getComputationScheduler());
        assertTrue(computation, computation.startsWith("EPool - COMPUTATION - "));
    }

    @Test
    public void executorRunsTasksOnThePoolAndSurvivesAFailingTask() throws Exception {
        // The first task throws. The second must still run within five seconds on an IO-named
        // thread, which shows the executor kept working.
        RxExecutor executor = new RxExecutor();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> thread = new AtomicReference<String>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("task fails");
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread().getName());
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(thread.get(), thread.get().startsWith("EPool - IO - "));
    }

    private static String runOn(Scheduler scheduler) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> name = new AtomicReference<String>();
        // A fresh worker per call; its action runs on one of the scheduler's threads.
        final Scheduler.Worker worker = scheduler.createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                name.set(Thread.currentThread().getName());
                done.countDown();
            }
        });
        // await returns false on timeout, which fails the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        worker.unsubscribe();
        if (scheduler instanceof CachedThreadScheduler) {
            // The pooled worker is returned asynchronously on its own thread: wait until it is idle in the pool.
            Object pool = ((AtomicReference<?>) ReflectionHelpers.getField(scheduler, "pool")).get();
            Collection<?> idle = ReflectionHelpers.getField(pool, "idleWorkers");
            Object pooled = ReflectionHelpers.getField(worker, "poolWorker");
            // Polls at most 200 times at 25 ms, about five seconds. If the worker never turns
            // idle, the loop ends anyway and the reuse check may fail later.
            for (int i = 0; i < 200 && !idle.contains(pooled); i++) {
                Thread.sleep(25);
            }
        }
        return name.get();
    }
}
