/*
 * Executor that holds back submitted tasks until a barrier task has finished on its own thread.
 * While the barrier runs, tryLock succeeds and commands are buffered in a list. Afterwards the
 * barrier thread takes the lock and keeps it, so later commands go straight to the thread pool. A
 * main-looper message then submits the buffered commands to that same pool.
 */
package com.nd.smartcan.appfactory.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BarrierAsyncTask implements Executor {

	private Lock mLock = new ReentrantLock();

	private ArrayList<Runnable> prepareRunnable = new ArrayList<Runnable>();

	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				for (Runnable r : prepareRunnable) {
					mDefaultExecutor.execute(r);
				}
			}
		}

	};

	private Executor mDefaultExecutor;

	public BarrierAsyncTask(Runnable barrierTask) {
		// One core thread with a queue capacity of 16 (2 << 3), so extra threads start only once
		// 16 tasks are waiting.
		mDefaultExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 1000L,
				TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(2 << 3));
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 执行barrier task
				barrierTask.run();
				// 持有锁，之后提交的任务直接交给线程池执行
				mLock.lock();
				// 进入工作状态
				mHandler.sendEmptyMessage(0);
			}
		}, "BarrierAsyncTask").start();
	}

	@Override
	public void execute(Runnable command) {

		if (mLock.tryLock()) {
			prepareRunnable.add(command);
			mLock.unlock();
		} else {
			mDefaultExecutor.execute(command);
		}
	}

}
