/*
 * Process-wide publish/subscribe registry mapping notification names to lists of IActionInterface
 * callbacks. Callbacks are added per name, dropped per name, and run on a new background thread
 * when a notification is posted. Each callback gets the same param map, in registration order. The
 * map is created on the first register, so posts made before any registration do nothing.
 */
package com.nd.smartcan.datalayer.tools;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NoticatonCenter通知机制类　
 *	
 *
 */
public class NotificationCenter {

	/**
	 * Created once by the double-checked lock in instance().
	 */
	private static NotificationCenter mSelf;
	/**
	 * Stays null until the first register call.
	 */
	private Map<String, List<IActionInterface>> mNotificationMap;

	private NotificationCenter() {
	}

	public static NotificationCenter instance() {
		if (mSelf == null) {
			synchronized (NotificationCenter.class) {
				if (mSelf == null) {
					mSelf = new NotificationCenter();
				}
			}
		}
		return mSelf;
	}

	/**
	 * 
	 * 注册通知
	 * 
	 * @param notificationName
	 *            通知名称
	 * @param act
	 *            事件类
	 */
	public void register(String notificationName, IActionInterface act) {
		if (mNotificationMap == null) {
			mNotificationMap = new HashMap<String, List<IActionInterface>>();
		}
		List<IActionInterface> listAct = mNotificationMap.get(notificationName);
		if (listAct == null) {
			listAct = new ArrayList<IActionInterface>();
			mNotificationMap.put(notificationName, listAct);
		}
		// The same callback can be added twice and will then run twice per post.
		listAct.add(act);
	}

	/**
	 * 
	 * 删除通知
	 * 
	 * @param action
	 *            通知名称
	 */
	public void remove(String action) {
		if (mNotificationMap != null) {
			// Drops every callback for the name at once; no single callback can be removed.
			mNotificationMap.remove(action);
		}
	}

	/**
	 * 
	 * 发起通知
	 * 
	 * @param notificationName
	 *            通知名称
	 * @param param
	 *            传递的参数
	 */
	public void postNotification(final String notificationName, final Map<String, Object> param) {

		if (mNotificationMap != null) {

			// Each post starts its own thread, so the caller returns at once and callbacks never
			// run on the caller's thread.
			new Thread() {

				@Override
				public void run() {
					// The lookup happens inside the thread, so it sees the callbacks registered
					// when the thread runs, not when the post was made.
					List<IActionInterface> listAct = mNotificationMap.get(notificationName);
					if (listAct == null || listAct.size() == 0) {
						return;
					}

					for (int i = 0; i < listAct.size(); i++) {
						listAct.get(i).doAction(param);
					}
				}

			}.start();

		}
	}
}
