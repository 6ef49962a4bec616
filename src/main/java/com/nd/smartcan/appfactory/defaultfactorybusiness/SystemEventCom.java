/*
 * Republishes system-level happenings as asynchronous component events. afterInit registers a
 * network status listener with the NetWorkMonitor singleton. Each change is then forwarded as
 * "android.net.conn.CONNECTIVITY_CHANGE" with the availability flag, but only once AppFactory
 * reports it is initialised. onDestroy unregisters that same listener object, so it expects
 * afterInit to have run. Login, logout and home-switch calls forward their data under fixed event
 * names, and the page methods do nothing or return null.
 */
package com.nd.smartcan.appfactory.defaultfactorybusiness;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.util.NetWorkMonitor;

public final class SystemEventCom extends ComponentBase {

	/**
	 * Kept so that the exact object registered in afterInit can be unregistered in onDestroy.
	 */
	private NetWorkMonitor.INetWorkStatusChangeListener listener;

	@Override
	public void onInit() {
	}

	@Override
	public void afterInit() {
		listener = new NetWorkMonitor.INetWorkStatusChangeListener() {

			@Override
			public void onNetWorkChange(boolean isNetWorkAvailable) {
				LogHandler.i("SystemEventCom", "AppFactory.instance().isInited()" + AppFactory.instance().isInited());
				// Changes reported before AppFactory finishes initialising are dropped, not queued
				// for later.
				if (AppFactory.instance().isInited()) {
					MapScriptable map = new MapScriptable();
					map.put("key_is_network_connection", isNetWorkAvailable);
					triggerEventAsync(getContext(), "android.net.conn.CONNECTIVITY_CHANGE", map);
				}
			}
		};
		NetWorkMonitor.instance().registerNetWorkStatusChangeInform(listener);
	}

	@Override
	public void onDestroy() {
		NetWorkMonitor.instance().unRegisterNetWorkStatusChangeInform(listener);
	}

	@Override
	public void goPage(Context componentContext, PageUri uri) {
		// 不用处理
	}

	@Override
	public PageWrapper getPage(Context componentContext, PageUri uri) {
		// This component provides no page for any uri.
		return null;
	}

	@Override
	public void goPageForResult(PageUri uri, ICallBackListener callback) {
		// 不用处理
	}

	/**
	 * The componentContext argument is not used; the event is fired with the component's own
	 * context.
	 */
	public void sentLoginEvent(Context componentContext, MapScriptable map) {
		triggerEventAsync(getContext(), "KEY_ADAPTER_LONIN_EVENT", map);
	}

	public void sentLogOutEvent(Context componentContext, MapScriptable map) {
		triggerEventAsync(getContext(), "KEY_ADAPTER_LONIN_OUT_EVENT", map);
	}

	/**
	 * The reason string is wrapped in a map under the key "reason" before the home-click event is
	 * sent.
	 */
	public void onSwitchAppAsync(Context context, String reason) {
		MapScriptable map = new MapScriptable();
		map.put("reason", reason);
		triggerEventAsync(getContext(), "event_system_home_on_click", map);
	}

}
