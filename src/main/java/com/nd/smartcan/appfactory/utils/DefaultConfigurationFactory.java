/*
 * Builds fixed-size thread pools whose task order (FIFO or LIFO) and thread priority come from the
 * caller. A nested ThreadFactory names each thread from a prefix, a process-wide pool counter and
 * a per-pool thread counter. It also clears the daemon flag and clamps the priority before
 * returning the thread.
 */
package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.keying.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.deque.LIFOLinkedBlockingDeque;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AppFactory 任务线程池的默认配置
 */
public final class DefaultConfigurationFactory {

	private DefaultConfigurationFactory() {
	}

	/**
	 * 创建固定大小的线程池
	 *
	 * @param threadPoolSize      线程数
	 * @param threadPriority      线程优先级
	 * @param tasksProcessingType 任务先进先出或后进先出
	 */
	public static Executor createExecutor(int threadPoolSize, int threadPriority,
										  QueueProcessingType tasksProcessingType) {
		// Any value other than LIFO, including null, gives a FIFO LinkedBlockingQueue.
		boolean lifo = tasksProcessingType == QueueProcessingType.LIFO;
		BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque<Runnable>()
				: new LinkedBlockingQueue<Runnable>();
		// Core and maximum sizes are both threadPoolSize and keep-alive is 0, so the pool never
		// grows past that size and does not trim idle core threads; extra tasks wait in the
		// unbounded queue.
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS, taskQueue,
				new PriorityThreadFactory(threadPriority, "apf-pool-"));
	}

	private static class PriorityThreadFactory implements ThreadFactory {
		/**
		 * Static, so it is shared by every factory: the first pool's threads are named
		 * apf-pool-1-thread-N, the second pool's apf-pool-2-thread-N.
		 */
		private static final AtomicInteger poolNumber = new AtomicInteger(1);
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final String namePrefix;
		private final int threadPriority;

		PriorityThreadFactory(int threadPriority, String threadNamePrefix) {
			this.threadPriority = threadPriority;
			this.namePrefix = threadNamePrefix + poolNumber.getAndIncrement() + "-thread-";
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
			// A new thread inherits daemon status from the thread that creates it; clearing the
			// flag keeps pool threads from being daemons.
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			// Clamps into 1..10, so 15 becomes 10 and 0 becomes 1; setPriority would throw
			// IllegalArgumentException outside that range.
			int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, threadPriority));
			t.setPriority(priority);
			return t;
		}
	}
}
