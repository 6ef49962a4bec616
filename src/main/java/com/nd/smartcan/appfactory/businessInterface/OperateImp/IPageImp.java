/*
 * Resolves page urls against AppFactory's route map into PageUri objects, checks them with
 * isValidPageUrl, and passes valid ones to the IResourceProtocol registered for their protocol.
 * When ProtocolUtils says a route needs an auth check, the request is wrapped in an ApfCommand and
 * handed to the login flow, and that command reissues the same request. getPage and
 * goPageForResult first copy the caller's parameters onto the routed PageUri through setParam.
 * Invalid urls are logged and reported through ExceptionUtils, with codes 1002, 1003 and 1004
 * telling the three entry points apart.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.app.Activity;
import android.content.Context;

import com.nd.android.exception.ExcLevel;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.businessInterface.IContainInterface;
import com.nd.smartcan.appfactory.businessInterface.Operate.IPage;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.appfactory.utils.ApfUiThreadUtil;
import com.nd.smartcan.appfactory.utils.ExceptionUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;
import java.util.Map;

public class IPageImp implements IPage{
	private final String TAG = "IPageImp";
	
	@Override
	public void goPage(final Context context, final String url) {
		AppFactory.instance().checkConfiguration();
		// Routing happens only if neither special-url handler reports true. openDevTool is
		// evaluated only when changeLogLevel returns false.
		if(!ProtocolUtils.changeLogLevel(context, url) && !ProtocolUtils.openDevTool(context, url)) {
			PageUri routeUri = ProtocolUtils.goPageRoute(url, AppFactory.instance().getRouteMap());
			if(!isValidPageUrl(routeUri)) {
				Map<String, Object> paramMap = new HashMap<>();
				paramMap.put ("module", "appfactory");
				Logger.e(TAG, "当前url 协议无效或者为空，请检查!");
				ExceptionUtils.uploadException ("maincomponentgradle", 1002, 
						new Exception(), ExcLevel.WARN, null, paramMap);
			} else {
				//需要拦截的情况下
				if (ProtocolUtils.needAuthCheck(routeUri)) {
					// After login, the command repeats the whole goPage call with the original
					// url, posted to the UI thread. The route lookup and auth check then run
					// again.
					ApfCommand command = new ApfCommand() {
						
						@Override
						public Boolean execute() throws Exception {
							ApfUiThreadUtil.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									AppFactory.instance().goPage(context, url);
								}
							});
							
							return true;
						}
					};
					ProtocolUtils.goLogin(context, command, false);
				} else {
					// If the context is an Activity whose parent implements IContainInterface and
					// already hosts a tab for this page url, the method switches to that tab and
					// returns, so no new page is opened.
					if(context != null && (context instanceof Activity)) {
						Activity activity = ((Activity)context).getParent();
						if(activity != null && activity instanceof IContainInterface) {
							IContainInterface iContainInterface = (IContainInterface)activity;
							
							if(iContainInterface.hasTabPage(routeUri.getPageUrl())) {
								iContainInterface.goTabPage(routeUri.getPageUrl());
								return;
							}
							
						}
					}
					
					// The handler is chosen by the routed protocol string, such as "cmp".
					IResourceProtocol resourceProtocol = AppFactory.instance().getProtocol(routeUri.getProtocol());
					resourceProtocol.goPage(context, routeUri);
				}
			}
		}
	}

	@Override
	public PageWrapper getPage(final Context context, PageUri pageUri) {
		// This stays null when the routed url is invalid, so callers get null rather than an
		// exception.
		PageWrapper pageWrapper = null;
		AppFactory.instance().checkConfiguration();
		Map<String, RouteBean> routeMap = AppFactory.instance().getRouteMap();
		PageUri routeUri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), routeMap);
		if(!isValidPageUrl(routeUri)) {
			Map<String, Object> paramMap = new HashMap<>();
			paramMap.put ("module", "appfactory");
			Logger.e(TAG, "当前url 协议无效或者为空，请检查!");
			ExceptionUtils.uploadException ("maincomponentgradle", 1003, 
					new Exception(), ExcLevel.WARN, null, paramMap);
		} else {
			// Parameters are merged before getPage so that the protocol handler builds the page
			// with the caller's values.
			setParam(pageUri, routeUri);
			IResourceProtocol resourceProtocol = AppFactory.instance().getProtocol(routeUri.getProtocol());
			pageWrapper = resourceProtocol.getPage(context, routeUri);
		}
		return pageWrapper;
	}

	@Override
	public void goPageForResult(final PageUri pageUri, final ICallBackListener callBackListener) {
		// With a null pageUri the call only logs, and callBackListener is never invoked.
		if(pageUri == null) {
			
			Logger.e(TAG, "当前 pageUri 为空，请检查!");
		} else {
			AppFactory.instance().checkConfiguration();
			Map<String, RouteBean> routeMap = AppFactory.instance().getRouteMap();
			PageUri routeUri = ProtocolUtils.goPageRoute(pageUri.getPageUrl(), routeMap);
			if(!isValidPageUrl(routeUri)) {
				Map<String, Object> paramMap = new HashMap<>();
				paramMap.put ("module", "appfactory");
				Logger.e(TAG, "当前url 协议无效或者为空，请检查! ");
				ExceptionUtils.uploadException ("maincomponentgradle", 1004, 
						new Exception(), ExcLevel.WARN, null, paramMap);
			} else {
				// Only the "cmp" protocol is accepted here. For any other protocol the call logs
				// and returns without invoking the callback.
				if(!"cmp".equals(routeUri.getProtocol()) ) {
					Logger.e(TAG, "goPageForResult() 方法目前只支持原生组件 " + routeUri.getPageUrl());
				} else {
					setParam(pageUri, routeUri);
					if (ProtocolUtils.needAuthCheck(routeUri)) {
						// goPageForResult receives no Context, so login is started with the
						// application context. After login, AppFactory.goPageForResult reruns
						// routing with the original pageUri.
						ApfCommand command = new ApfCommand() {

							@Override
							public Boolean execute() throws Exception {
								AppFactory.instance().goPageForResult(pageUri, callBackListener);
								return true;
							}
						};
						ProtocolUtils.goLogin(AppFactory.instance().getApplicationContext(), command, false);

					} else {
						IResourceProtocol resourceProtocol = AppFactory.instance().getProtocol("cmp");
						resourceProtocol.goPageForResult(routeUri, callBackListener);
					}
				}
			}
		}

	}

	/**
	 * Validity by protocol: null or a PageUri that fails isValid gives false; "online" and "local"
	 * depend on componentExist(plugin); "http" and "https" give true; any other non-cmp protocol
	 * gives true. For "cmp", a missing ProtocolManager gives false, a missing cmp handler gives
	 * true, and otherwise the plugin must be registered with that handler. Any exception,
	 * including a failed ComponentManager cast, gives false.
	 */
	@Override
	public boolean isValidPageUrl(PageUri pageUri) {
		boolean isValid = false;
		if (pageUri == null)
		{
			return false;
		}
		AppFactory.instance().checkConfiguration(); 
		ProtocolManager mProtocolManager = AppFactory.instance().getProtocolManager();
		try{
			if (!pageUri.isValid()) {
				Logger.e(TAG,"当前url 协议无效或者为空，请检查 " + pageUri.getPageUrl());
			} else if (!"cmp".equals(pageUri.getProtocol())) {
				if("online".equals(pageUri.getProtocol())|| "local".equals(pageUri.getProtocol()))
				{
					return  AppFactory.instance().componentExist(pageUri.getPlugin());
				}
				else if ("http".equals(pageUri.getProtocol()) || "https".equals(pageUri.getProtocol()))
				{
					return true;
				}

				isValid = true;
			} else {
				//判断对应的组件是否已注册
				String componentId = pageUri.getPlugin();
				if(mProtocolManager == null)
				{
					LogHandler.w("IPageImp", "mProtocolManager is  null" );
					return false;
				}
				IResourceProtocol resourceProtocol = mProtocolManager.getProtocol ("cmp");
				if(resourceProtocol != null) {
					isValid = ((ComponentManager)resourceProtocol).haveRegister(componentId);
					if (!isValid) {
						Logger.e(TAG,"当前url 中的组件 comId=" + componentId + "未注册，请检查 " +
								pageUri.getPageUrl());
					}
				} else {
					isValid = true;
				}
			}
		} catch(Exception e){
			LogHandler.w("IPageImp", "isValidPageUrl error " + e.getMessage() );
			return false;
		}
		return isValid;
	}

	/**
	 * The caller's parameter map is applied first and the parameters parsed from the caller's page
	 * url second. The outcome when both contain the same key depends on PageUri.setParam.
	 */
	private void setParam(PageUri pageUri, PageUri routeUri){
		if(pageUri != null && routeUri != null) {
			//原始url参数
			routeUri.setParam(pageUri.getParam());
			//原始url上含的参数值添加
			Map<String, String> pageUrlParam = ProtocolUtils.parseParam(pageUri.getPageUrl());
			routeUri.setParam(pageUrlParam);
		}
	}

}
