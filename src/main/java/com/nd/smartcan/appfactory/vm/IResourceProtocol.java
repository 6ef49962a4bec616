package com.nd.smartcan.appfactory.vm;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ICallBackListener;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.Map;

/**
 * 资源访问协议接口
 *
 */
public interface IResourceProtocol {
	
	/**
	 * 获取页面
	 * 
	 * @param context   上下文
	 * @param pageUri   页面URI
	 * @return  PageWrapper
	 */
	PageWrapper getPage(Context context, PageUri pageUri);
	
	
	/**
	 * 直接跳转页面
	 * 
	 * @param context 上下文
	 * @param pageUri  页面UR
	 */
	void goPage(Context context, PageUri pageUri);
	
	
	/**
	 * 带返回参数跳转页面
	 * 
	 * @param pageUri 页面URI
	 * @param callBack  回调参数
	 */
    void goPageForResult(PageUri pageUri, ICallBackListener callBack);

    /**
     * 初始化
     * 
     * @param paramsMap parameters
     */
    void initialize(Map<String, Object> paramsMap);
    
    /**
     * Called by ProtocolManager.onDestroy for every registered protocol before the registry is
     * cleared; an exception thrown here is logged and the loop goes on.
     */
    void onDestroy();
    
    IEventCenterManager getEventCenterManager();
}
