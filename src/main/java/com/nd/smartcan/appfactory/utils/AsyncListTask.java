/*
 * Runs doInBackground once for each list item on an Executor that the caller supplies, and reports
 * the results on the main thread. onPreExecute runs first on the calling thread. Each worker's
 * FutureTask.done posts its item and result to a main-looper handler, which calls finish, and the
 * worker that drops the shared pending count to zero also posts allFinish. A null or empty list
 * calls allFinish directly on the calling thread without submitting any work.
 */
package com.nd.smartcan.appfactory.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

public abstract class AsyncListTask<T, Result>{

	private List<T> mList;
	private Handler mInnerHandler;
	/**
	 * Number of items whose results are still pending; it stays 0 for a null list.
	 */
	private int mCount;

	public AsyncListTask(List<T> list) {
		mList = list;
		// Bound to the main looper, so finish and allFinish run on the main thread whichever
		// thread built the task.
		mInnerHandler = new InnerHandler(Looper.getMainLooper());
		if (null != list) {
			mCount = list.size();
		}
	}

	/**
	 * 并发执行任务
	 */
	public void executeOnExecutor(Executor executors) {
		onPreExecute();
		if (mList == null || mList.size() == 0) {
			allFinish();
			return;
		}
		for (final T item : mList) {
			WorkerCallable workerCallable = new WorkerCallable(item);
			executors.execute(new FutureTask<Result>(workerCallable) {
				protected void done() {
					Result result = null;
					try {
						// When get throws, the item is still posted with a null result so that
						// mCount reaches zero and allFinish is posted.
						result = get();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (ExecutionException e) {
						e.printStackTrace();
					}
					postResult(item, result);
				}
			});
		}
	}

	public void postResult(T t, Result result) {
		// The single-result message is sent before the decrement, so the finish for every item is
		// queued ahead of the allFinish message on the same looper.
		mInnerHandler.obtainMessage(InnerHandler.POST_SINGLE_FINISH,
				new AsyncResult<>(this, t, result)).sendToTarget();
		// mCount is decremented from worker threads under a lock, so exactly one item sees zero.
		synchronized (this) {
			mCount--;
			if (mCount == 0) {
				mInnerHandler.obtainMessage(InnerHandler.POST_ALL_FINISH,
						new AsyncResult<>(this)).sendToTarget();
			}
		}
	}

	void executor() {
		throw new UnsupportedOperationException();
	}

	public abstract Result doInBackground(T t);

	public abstract void onPreExecute();

	public abstract void finish(T t, Result result);

	public abstract void allFinish();

	private static class AsyncResult<Object> {
		final AsyncListTask mTask;
		/**
		 * Holds the item at index 0 and the result at index 1 for a single-finish message, and is
		 * empty for the all-finish message.
		 */
		final Object[] mData;

		AsyncResult(AsyncListTask task, Object... data) {
			mTask = task;
			mData = data;
		}
	}

	private static class InnerHandler extends Handler {

		static final int POST_SINGLE_FINISH = 0;
		static final int POST_ALL_FINISH = 1;

		@SuppressWarnings("unchecked")
		public InnerHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			AsyncResult result = (AsyncResult) msg.obj;
			switch (msg.what) {
			case POST_SINGLE_FINISH:
				result.mTask.finish(result.mData[0], result.mData[1]);
				break;
			case POST_ALL_FINISH:
				result.mTask.allFinish();
				break;
			}
		}
	}

	public class WorkerCallable implements Callable<Result> {

		private T item;

		WorkerCallable(T t) {
			item = t;
		}

		@Override
		public Result call() throws Exception {
			return doInBackground(item);
		}

	}

}
