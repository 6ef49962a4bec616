/*
 * Acts as a single lifecycle observer that fans each Activity lifecycle event out to the observers
 * AppFactory keeps in two lists, a common list and a container list. Every callback first skips
 * all work when both lists are null or empty. Otherwise it posts a task to AppFactory's UI
 * handler, so observers run later on that handler's thread rather than inside the caller. Inside
 * the task, under a lock on AppFactory.class, common observers are notified for any context, and
 * container observers only when the context implements IContainInterface. Each observer call is
 * isolated so that one failure does not stop the rest.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;

/**
 * Activity生命周期接口实现类
 *
 */
public class IActivityLifeCycleImp implements IActivityLifeCycle {
	/**
	 * Log tag shared by every notification message below.
	 */
	private final String TAG = "IActivityLifeCycleImp";
	@Override
	public String getName() {
		// This dispatcher has no name of its own, so callers of getName get null.
		return null;
	}

	@Override
	public void onCreated(Context context) {
		// This early exit avoids posting a task when no observer of either kind is registered.
		if (!notObserver()) {
			// The lists are fetched now on the calling thread and captured by the posted task.
			final ArrayList<IActivityLifeCycle> commonActivityObserverList = AppFactory.instance().getCommonActivityObserverList();
			// The container list is fetched even when the context is not a container; the
			// instanceof test is deferred to the task.
			final ArrayList<IActivityLifeCycle> containerActivityObserverList = AppFactory.instance().getContainerActivityObserverList();
			// Posting makes delivery asynchronous: onCreated returns before any observer runs, and
			// observers see the context captured here.
			AppFactory.instance().getUiHandler().post(new Runnable() {
				public void run() {
					// Holding the AppFactory.class monitor serialises this iteration with any
					// other code synchronising on that class object.
					synchronized (AppFactory.class) {
						// Common observers are notified first, and for every kind of context.
						if (commonActivityObserverList != null && !commonActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : commonActivityObserverList) {
								// A null entry is logged and skipped rather than dereferenced.
								if (element != null) {
									// Each delivery is traced at warning level with the observer's
									// name.
									Logger.w(TAG, "ActivityObserver onCreated notify---------"
											+ element.getName());
									// Catching per observer keeps one failing observer from
									// aborting delivery to the rest; only its name is logged, not
									// the exception.
									try{
										element.onCreated(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onCreated notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG, "ActivityObserver onCreated notify----element is null-----");
								}
							}
						}
						// Container observers receive the event only when the context itself
						// implements IContainInterface; a plain Context skips this loop.
						if (context instanceof IContainInterface && containerActivityObserverList != null && !containerActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : containerActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onCreated notify---------"
											+ element.getName());
									try {
										element.onCreated(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onCreated notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG, "ActivityObserver onCreated notify----element is null-----");
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Same dispatch as onCreated: the observer check, a post to the UI handler, then common
	 * observers followed by container observers, each call guarded by try/catch.
	 */
	@Override
	public void onStarted(Context context) {
		if (!notObserver()) {
			final ArrayList<IActivityLifeCycle> commonActivityObserverList = AppFactory.instance().getCommonActivityObserverList();
			final ArrayList<IActivityLifeCycle> containerActivityObserverList = AppFactory.instance().getContainerActivityObserverList();
			// As in the other callbacks, delivery happens later on the handler's thread, so
			// observers see events in the order they were posted.
			AppFactory.instance().getUiHandler().post(new Runnable() {
				public void run() {
					synchronized (AppFactory.class) {
						if (commonActivityObserverList != null && !commonActivityObserverList.isEmpty()) {
							// Notification order follows the iteration order of each list.
							for (IActivityLifeCycle element : commonActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onStarted notify---------"
											+ element.getName());
									try {
										element.onStarted(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onStarted notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG, "ActivityObserver onStarted notify----element is null-----");
								}
							}
						}
						// The instanceof check is made per event, so the same container list may
						// be skipped for one context and notified for another.
						if (context instanceof IContainInterface && containerActivityObserverList != null && !containerActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : containerActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onStarted notify---------"
											+ element.getName());
									try {
										element.onStarted(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onStarted notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG, "ActivityObserver onStarted notify----element is null-----");
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Mirrors onCreated, calling onResumed; the context passed in is the one every observer
	 * receives.
	 */
	@Override
	public void onResumed(Context context) {
		if (!notObserver()) {
			final ArrayList<IActivityLifeCycle> commonActivityObserverList = AppFactory.instance().getCommonActivityObserverList();
			final ArrayList<IActivityLifeCycle> containerActivityObserverList = AppFactory.instance().getContainerActivityObserverList();
			AppFactory.instance().getUiHandler().post(new Runnable() {
				public void run() {
					synchronized (AppFactory.class) {
						if (commonActivityObserverList != null && !commonActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : commonActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onResumed notify---------"
											+ element.getName());
									try {
										element.onResumed(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onResumed notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG,
											"ActivityObserver onResumed notify----element is null-----");
								}
							}
						}
						// Container observers again depend on the context implementing
						// IContainInterface.
						if (context instanceof IContainInterface && containerActivityObserverList != null && !containerActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : containerActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onResumed notify---------"
											+ element.getName());
									try {
										element.onResumed(context);
									} catch (Exception e) {
										// Failures are logged at error level with the same message
										// text as the normal warning-level trace.
										Logger.e(TAG, "ActivityObserver onResumed notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG,
											"ActivityObserver onResumed notify----element is null-----");
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Mirrors onCreated, calling onPaused; observers run only after this method has returned and
	 * the handler processes the task.
	 */
	@Override
	public void onPaused(Context context) {
		if (!notObserver()) {
			final ArrayList<IActivityLifeCycle> commonActivityObserverList = AppFactory.instance().getCommonActivityObserverList();
			final ArrayList<IActivityLifeCycle> containerActivityObserverList = AppFactory.instance().getContainerActivityObserverList();
			AppFactory.instance().getUiHandler().post(new Runnable() {
				public void run() {
					synchronized (AppFactory.class) {
						if (commonActivityObserverList != null && !commonActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : commonActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onPaused notify---------"
											+ element.getName());
									try {
										element.onPaused(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onPaused notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG,
											"ActivityObserver onPaused notify----element is null-----");
								}
							}
						}
						// Container observers are notified after all common ones for the same
						// event.
						if (context instanceof IContainInterface && containerActivityObserverList != null && !containerActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : containerActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onPaused notify---------"
											+ element.getName());
									try {
										element.onPaused(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onPaused notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG,
											"ActivityObserver onPaused notify----element is null-----");
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Mirrors onCreated, calling onStopped, including the skip when both lists are empty.
	 */
	@Override
	public void onStopped(Context context) {
		if (!notObserver()) {
			final ArrayList<IActivityLifeCycle> commonActivityObserverList = AppFactory.instance().getCommonActivityObserverList();
			final ArrayList<IActivityLifeCycle> containerActivityObserverList = AppFactory.instance().getContainerActivityObserverList();
			AppFactory.instance().getUiHandler().post(new Runnable() {
				public void run() {
					synchronized (AppFactory.class) {
						if (commonActivityObserverList != null && !commonActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : commonActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onStopped notify---------"
											+ element.getName());
									try {
										// An exception thrown here is caught below, so the loop
										// continues with the next observer.
										element.onStopped(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onStopped notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG,
											"ActivityObserver onStopped notify----element is null-----");
								}
							}
						}
						if (context instanceof IContainInterface && containerActivityObserverList != null && !containerActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : containerActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onStopped notify---------"
											+ element.getName());
									try {
										element.onStopped(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onStopped notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG,
											"ActivityObserver onStopped notify----element is null-----");
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Mirrors onCreated, calling onDestroyed; the posted task keeps a reference to the context
	 * until it has run.
	 */
	@Override
	public void onDestroyed(Context context) {
		if (!notObserver()) {
			final ArrayList<IActivityLifeCycle> commonActivityObserverList = AppFactory.instance().getCommonActivityObserverList();
			final ArrayList<IActivityLifeCycle> containerActivityObserverList = AppFactory.instance().getContainerActivityObserverList();
			AppFactory.instance().getUiHandler().post(new Runnable() {
				public void run() {
					synchronized (AppFactory.class) {
						if (commonActivityObserverList != null && !commonActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : commonActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onDestroyed notify---------"
											+ element.getName());
									try {
										element.onDestroyed(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onDestroyed notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG,
											"ActivityObserver onDestroyed notify----element is null-----");
								}
							}
						}
						// Same IContainInterface gate as in the other callbacks.
						if (context instanceof IContainInterface && containerActivityObserverList != null && !containerActivityObserverList.isEmpty()) {
							for (IActivityLifeCycle element : containerActivityObserverList) {
								if (element != null) {
									Logger.w(TAG, "ActivityObserver onDestroyed notify---------"
											+ element.getName());
									try {
										element.onDestroyed(context);
									} catch (Exception e) {
										Logger.e(TAG, "ActivityObserver onDestroyed notify---------"
												+ element.getName());
									}
								} else {
									Logger.w(TAG,
											"ActivityObserver onDestroyed notify----element is null-----");
								}
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * Returns true only when both lists are null or empty. Example: an empty common list and a
	 * container list holding one observer give isCommonEmpty true and isContainrEmpty false, so
	 * the result is false and the event is still posted.
	 */
	private boolean notObserver() {
		ArrayList<IActivityLifeCycle> commonActivityObserverList = AppFactory.instance().getCommonActivityObserverList();
		ArrayList<IActivityLifeCycle> containerActivityObserverList = AppFactory.instance().getContainerActivityObserverList();
		// Both flags start true, so a null list counts as empty.
		boolean isCommonEmpty = true;
		boolean isContainrEmpty = true;
		
		if (commonActivityObserverList != null && !commonActivityObserverList.isEmpty()) {
			isCommonEmpty = false;
		}
		
		// A non-empty container list alone is enough to post, even though its observers only run
		// for IContainInterface contexts.
		if (containerActivityObserverList != null && !containerActivityObserverList.isEmpty()) {
			isContainrEmpty = false;
		}
		
		return isCommonEmpty && isContainrEmpty;
	}
}
