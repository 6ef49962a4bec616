package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * 事件接口：注册、注销与触发组件事件。
 */
public interface IEvent {
	public void registerEvent(Context context, String eventName, String comtainerId, String handleName);

	public void registerEvent(Context context, String eventName, String comtainerId, String handleName, boolean bTriggerOnce);

	public void unRegisterEvent(Context context, String eventName, String comtainerId, String handleName, boolean bTriggerOnce);

	public void triggerEvent(Context context, String eventName, MapScriptable mapParam);

	public void triggerEventAsync(Context context, String eventName, MapScriptable mapParam);

	public MapScriptable[] triggerEventSync(Context context, String eventName, MapScriptable mapParam);
}
