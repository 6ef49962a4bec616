package com.nd.smartcan.appfactory.dataProvider;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataObserver;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataProvider;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Component: 数据提供者
 * Description: 实现基础方法，开发者需实现query和getProviderName方法
 */
public abstract class ListDataProviderBase implements IListDataProvider{

	private Object lock = new Object();

	/**
	 * 观察者列表
	 **/
	private List<IListDataObserver> mObserverList = null;

	/**
	 * 通知所有观察者数据已变化
	 */
	public void notifyChange(){

		// Observers are called while holding the lock, over a copy of the list, so an observer that
		// adds or removes itself during onChange does not break the loop.
		synchronized (lock) {
			if (mObserverList != null) {
				for (IListDataObserver listener : new ArrayList<IListDataObserver>(mObserverList)) {
					try {
						// A failing observer is only logged, so the remaining observers are still
						// notified.
						listener.onChange(this);
					} catch (Exception e) {
						Logger.w(ListDataProviderBase.class.getSimpleName(),
								"通知变化出现异常 " + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * 清空观察者列表
	 */
	public void onDestroy(){

		if (mObserverList != null) {
			mObserverList.clear();
		}
	}

	@Override
	public void addObserver (IListDataObserver listener){

		synchronized (lock) {
			if (listener != null) {
				if (mObserverList == null) {
					// The list is created lazily on the first non-null listener; until then
					// notifyChange does nothing.
					mObserverList = new ArrayList<IListDataObserver>();
				}
				mObserverList.add(listener);
			}
		}
	}

	@Override
	public void removeObserver (IListDataObserver listener){

		synchronized (lock) {
			if (listener != null) {
				if (mObserverList != null) {
					// Removal is by equals and drops only the first match; a listener added twice
					// stays registered once.
					mObserverList.remove(listener);
				}
			}
		}
	}
}
