/*
 * Routes event registration and triggering to the component manager registered under the "cmp"
 * protocol, and every public method first calls AppFactory.instance().checkConfiguration(). The
 * three trigger methods share one path. First, triggerHandleEvent scans every component's declared
 * handlers, opens the page route of each handler whose name matches the event, and collects those
 * handlers. The collected list then goes to the component manager's trigger call. Last, the same
 * event is passed to AppFactoryEventManger together with the component manager's event center
 * manager. The three methods differ only in which ComponentManager call they make and in whether
 * they return a result array.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.Operate.IEvent;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.StringConvertUtils;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.appfactory.vm.event.AppFactoryEventManger;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.event.IComponentContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IEventImp implements IEvent {

	private final String TAG = "IEventImp";
	@Override
	public void registerEvent(Context context, String eventName,
			String comtainerId, String handleName) {
		// Each registration method only logs and returns when no ProtocolManager exists, so
		// nothing is registered in that case.
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		if ( null == pm) {
			Logger.w(TAG, "ProtocolManager is null");
			return ;
		}
		((ComponentManager) pm.getProtocol("cmp")).registerEvent(context, eventName, comtainerId, handleName);
		return ;
	}

	@Override
	public void registerEvent(Context context, String eventName,
			String comtainerId, String handleName, boolean bTriggerOnce) {
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		if ( null == pm) {
			Logger.w(TAG, "ProtocolManager is null");
			return ;
		}
		((ComponentManager) pm.getProtocol("cmp")).registerEvent(context, eventName, comtainerId, handleName, bTriggerOnce);
		return ;
	}

	@Override
	public void unRegisterEvent(Context context, String eventName,
			String comtainerId, String handleName, boolean bTriggerOnce) {
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		if ( null == pm) {
			Logger.w(TAG, "ProtocolManager is null");
			return ;
		}
		((ComponentManager) pm.getProtocol("cmp")).unRegisterEvent(context, eventName, comtainerId, handleName, bTriggerOnce);
		return;
	}

	@Override
	public void triggerEvent(Context context, String eventName,
			MapScriptable mapParam) {
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		AppFactoryEventManger appFactoryEventMger = AppFactory.instance().getAppFactoryEventManger();
		// Both managers are required; if either is missing, nothing is dispatched, and that
		// includes the page navigation done in triggerHandleEvent.
		if (null == pm || null == appFactoryEventMger) {
			Logger.w(TAG, "ProtocolManager is null or AppFactoryEventManger is null");
			return;
		}
		// Page routes for matching handlers are opened here, before the component manager is
		// called; the list may be null or empty and is passed on as is.
		List<HandlerEventInfo> listHandlerEventInfo = triggerHandleEvent(context, eventName, mapParam, 
				AppFactory.instance().getComponentEntries(),AppFactory.instance().getRouteMap());
		ComponentManager cmp = (ComponentManager) pm.getProtocol("cmp");
		cmp.triggerEvent(context, eventName, mapParam, listHandlerEventInfo);
		// A Cmp-type component context with no extra data is built for the event manager dispatch,
		// which runs after the component dispatch returns.
		IComponentContext icomponentContext = AppFactoryEventManger.createComponentContext(context,IComponentContext.ComponentType.Cmp, null);
		appFactoryEventMger.triggerEvent(icomponentContext, eventName, mapParam, cmp.getEventCenterManager());	
	}

	@Override
	public void triggerEventAsync(Context context, String eventName,
			MapScriptable mapParam) {
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		AppFactoryEventManger appFactoryEventMger = AppFactory.instance().getAppFactoryEventManger();
		if (null == pm || null == appFactoryEventMger) {
			Logger.w(TAG, "ProtocolManager is null or AppFactoryEventManger is null");
			return;
		}
		List<HandlerEventInfo> listHandlerEventInfo = triggerHandleEvent(context, eventName, mapParam, 
				AppFactory.instance().getComponentEntries(),AppFactory.instance().getRouteMap());
		ComponentManager cmp = (ComponentManager) pm.getProtocol("cmp");
		// Only this call differs from triggerEvent; the event manager dispatch below is the same
		// triggerEvent call.
		cmp.triggerEventAsync(context, eventName, mapParam, listHandlerEventInfo);
		IComponentContext icomponentContext = AppFactoryEventManger.createComponentContext(context,IComponentContext.ComponentType.Cmp, null);
		appFactoryEventMger.triggerEvent(icomponentContext, eventName, mapParam, cmp.getEventCenterManager());	
	}

	@Override
	public MapScriptable[] triggerEventSync(Context context, String eventName,
			MapScriptable mapParam) {
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		AppFactoryEventManger appFactoryEventMger = AppFactory.instance().getAppFactoryEventManger();
		if (null == pm || null == appFactoryEventMger) {
			Logger.w(TAG, "ProtocolManager is null or AppFactoryEventManger is null");
			// This method returns null, not an empty array, when a manager is missing.
			return null;
		}
		List<HandlerEventInfo> listHandlerEventInfo = triggerHandleEvent(context, eventName, mapParam, 
				AppFactory.instance().getComponentEntries(),AppFactory.instance().getRouteMap());
		ComponentManager cmp = (ComponentManager) pm.getProtocol("cmp");
        // The result array comes only from the component manager; the event manager dispatch that
        // follows does not change it.
        MapScriptable[] arrScriptable = cmp.triggerEventSync(context, eventName, mapParam, listHandlerEventInfo);
		IComponentContext icomponentContext = AppFactoryEventManger.createComponentContext(context,IComponentContext.ComponentType.Cmp, null);
		appFactoryEventMger.triggerEvent(icomponentContext, eventName, mapParam, cmp.getEventCenterManager());
		
		return arrScriptable;
	}

	/**
	 * 根据handle处理事件集合
	 * @param context 上下文
	 * @param eventName 触发的事件名
	 * @param mapParam 传递的参数<br/>
	 * @param componentEntries 所有组件的HandlerEventInfo<br/>
	 * @param mapRoutes  page routers<br/>
	 * @return 处理过的HandlerEventInfo集合<br/>
	 */
	private List<HandlerEventInfo> triggerHandleEvent(Context context, String eventName, MapScriptable mapParam, 
			List<ComponentEntry> componentEntries, Map<String, RouteBean> mapRoutes) {
		try {
			// The method returns null for a null context, an empty event name, no component
			// entries or a null route map, and also when an exception is caught. It returns an
			// empty list when no handler matches.
			if (null == context || TextUtils.isEmpty(eventName)) {
				return null;
			}
			if (null == componentEntries || componentEntries.isEmpty() || null == mapRoutes) {
				return null;
			}
			String strHandle = null;
			List<HandlerEventInfo> listHandlerEventTmp = new ArrayList<HandlerEventInfo>();
			for (ComponentEntry componentEntry : componentEntries) {
				List<HandlerEventInfo> listHandlerEventInfo = componentEntry.mHandlerEventInfo;
				if (null != listHandlerEventInfo && listHandlerEventInfo.size() > 0) {
					for (HandlerEventInfo handlerEventInfo : listHandlerEventInfo) {
						String strEventName = handlerEventInfo.getmWantReristerEventName();
						// Matching ignores case: a handler registered for LOGIN fires for the
						// eventName login.
						if(strEventName.equalsIgnoreCase(eventName)) {
							// The handler's URL is built from mapParam and then looked up in the
							// route map; only handlers whose URL resolves to a route are kept and
							// navigated to.
							strHandle = StringConvertUtils.parseHandlerUrl(handlerEventInfo, mapParam);
							//判断路由是否存在
							Map<String, RouteBean> map = mapRoutes;
							String routeBean = ProtocolUtils.getPageRoute(strHandle, map);
							if (null != routeBean) {
								LogHandler.i(TAG, "triggerHandlesEvent " + handlerEventInfo.toString());
								listHandlerEventTmp.add(handlerEventInfo);
								// goPage runs inside the loop, so every matching handler with a
								// route opens its page, in component order.
								AppFactory.instance().goPage(context, strHandle);
							} else {
								LogHandler.w(TAG, "triggerHandlesEvent strHandle is null");
							}
						}			
					}
				}	
			}
			return listHandlerEventTmp;
		} catch (Exception e) {
			LogHandler.i(TAG, "triggerHandleEvent error " + e.getMessage());
		}
		return null;
	}
	
	
	
}
