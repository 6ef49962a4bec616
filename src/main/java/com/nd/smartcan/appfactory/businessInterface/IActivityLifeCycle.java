package com.nd.smartcan.appfactory.businessInterface;

import android.content.Context;

/**
 * 组件Activity生命周期监听接口
 *
 */
public interface IActivityLifeCycle {

	/**
	 * 获取接口观察者名字
	 * @return 名字
	 */
	String getName();
	
	/**Activity生命周期:onCreate*/         void onCreated(Context context);
	/**Activity生命周期:onStart*/           void onStarted(Context context);
	/**Activity生命周期:onResume*/        void onResumed(Context context);
	/**Activity生命周期:onPause*/          void onPaused(Context context);
	/**Activity生命周期:onStop*/            void onStopped(Context context);
	/**Activity生命周期:onDestroy*/        void onDestroyed(Context context);
}
