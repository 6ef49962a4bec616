/*
 * Counts component initialization tasks that are still pending and tells a listener whether all of
 * them finished within five seconds. Callers acquire a random signal for each component, then call
 * startCountdown; a background thread waits on mLock until releas brings the count to zero or the
 * timeout passes. countdownDone records the result under mLock and notifies the listener if one is
 * set. setInitialTaskListener calls the listener at once if the countdown has already ended, so a
 * listener set before or after the end is still called.
 */
package com.nd.smartcan.appfactory.vm;

import android.util.SparseArray;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Random;

public class InitialTaskManager {
	
	/**
	 * Longest wait for the countdown thread, in milliseconds, which is five seconds.
	 */
	private static final long TIMEOUT = 5000;
	/**页面需要等待的组件信号数量**/
	private int mCount;
	/**倒计时线程等待锁**/
	private Object mLock;
	/**标记倒计时是否超时**/
	private boolean mTimeout;
	/**调用信号信息缓存**/
	private SparseArray<InvokeInfo> mInvokeInfoSparseArray;
	
	/**
	 * Read together with the listener under mLock, so a listener set after the countdown ends
	 * still gets the result.
	 */
	private boolean mIsCountdownDone;
	/**
	 * True only when the count reached zero before the wait ended.
	 */
	private boolean mIsAllDone;
	
	private IInitailTaskListener mIInitailTaskListener;
	private Random mRandom;
	
	public interface IInitailTaskListener{
		/**
		 * 完成
		 * @param isDone 是否正常执行完毕
		 */
		void done(boolean isDone);
	}
	
	public InitialTaskManager(){
		mLock = new Object();
		mCount = 0;
		mTimeout = false;
		mInvokeInfoSparseArray = new SparseArray<InvokeInfo>();
		mIsCountdownDone = false;
		mIsAllDone = false;
		mRandom = new Random(System.currentTimeMillis());
	}
	
	/**
	 * 开始倒计时
	 */
	public void startCountdown(){
		// With nothing acquired there is nothing to wait for, so success is reported at once on
		// the caller's thread.
		if(0 == mCount){
			countdownDone(true);
		}else{
			Thread thread = new Thread(new Runnable() {
				public void run() {
					synchronized (mLock) {
						// Checked again under the lock because releases may already have reached
						// zero and called notify before this thread started; waiting then would
						// use up the full timeout.
						if(0 != mCount){
							try {
								mLock.wait(TIMEOUT);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Set after any wake-up, whether by notify or by timeout, so from here
							// on releas ignores late signals.
							mTimeout = true;
						}
					}
					// Non-zero here means the wait timed out with work still pending: for example,
					// 3 acquired and 2 released leaves 1, which reports false.
					if(0 != mCount){
						logTimeoutComponent();
						countdownDone(false);
					}else{
						countdownDone(true);
					}
				}
			}, "InitialTaskManager");
			thread.start();
		}
	}
	
	/**
	 * 新增等待组件信号
	 * @param componentId 组件ID
	 * @return 调用信号
	 */
	public int acquire(String componentId){
		++mCount;
		// Random key that the component must hand back to releas.
		int signal = mRandom.nextInt();
		Logger.i(InitialTaskManager.class, componentId + " acquire signal : " + signal);
		InvokeInfo invokeInfo = new InvokeInfo(componentId, System.currentTimeMillis());
		mInvokeInfoSparseArray.put(signal, invokeInfo);
		return signal;
	}
	
	/**
	 * 释放指定等待组件信号
	 * @param signal 调用信号
	 */
	public void releas(int signal){
		// Once the countdown is over, releases change nothing.
		if(!mTimeout){
			Logger.i(InitialTaskManager.class, "InitialTas "+signal+" will being release");
			// An unknown signal gives null, which logInVokeTime logs, but the count is still
			// decremented.
			InvokeInfo invokeInfo = mInvokeInfoSparseArray.get(signal);
			logInVokeTime(invokeInfo);
			mInvokeInfoSparseArray.delete(signal);
			synchronized (mLock) {
				--mCount;
				if(0 == mCount){
					mLock.notify();
				}
			}
		}
	}
	
	/**
	 * 初始化任务监听器
	 * @param listener 初始化任务监听器
	 */
	public void setInitialTaskListener(IInitailTaskListener listener){
		boolean isCountdownDone;
		// Checking the flag and storing the listener under one lock stops countdownDone from
		// finishing between the two steps, which would leave the listener never called.
		synchronized (mLock) {
			isCountdownDone = mIsCountdownDone;
			if(!isCountdownDone){
				mIInitailTaskListener = listener;
			}
		}
		if(isCountdownDone){
			listener.done(mIsAllDone);
		}
	}
	
	private void countdownDone(boolean isAllDone){
		IInitailTaskListener listener;
		synchronized (mLock) {
			mIsAllDone = isAllDone;
			mIsCountdownDone = true;
			listener = mIInitailTaskListener;
		}
		if(null != listener){
			listener.done(isAllDone);
		}
	}
	
	private void logTimeoutComponent(){
		int size = mInvokeInfoSparseArray.size();
		for(int i=0; i<size; i++){
			InvokeInfo invokeInfo = mInvokeInfoSparseArray.valueAt(i);
			String componentId = invokeInfo.componentId;
			Logger.w(getClass(), "Component " + componentId + "'s initialize work timeout!!");
		}
		mInvokeInfoSparseArray.clear();
	}
	
	private void logInVokeTime(InvokeInfo invokeInfo){
		if(null != invokeInfo){
			String componentId = invokeInfo.componentId;
			long value = System.currentTimeMillis() - invokeInfo.beginTime;
			Logger.w(InitialTaskManager.class, String.format("%s async initial task use %d ms", componentId, value));
		}else{
			Logger.w(InitialTaskManager.class, "invokeInfo 为null");
		}
	}
	
	private class InvokeInfo{
		String componentId;
		long beginTime;
		
		public InvokeInfo(String componentId, long ms){
			this.componentId = componentId;
			this.beginTime = ms;
		}
	}
}
