/*
 * Looks up resource protocols and components through the ProtocolManager held by the AppFactory
 * singleton, and returns null when the manager or the input is missing. Each method calls
 * checkConfiguration first.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.Operate.IGetType;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.ProtocolManager;
import com.nd.smartcan.commons.util.logger.Logger;

public class IGetTypeImp implements IGetType {

	private final String TAG = "IGetTypeImp";
	@Override
	public IResourceProtocol getProtocol(String strProtocolName) {
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		String protocolName = strProtocolName;
		//https、local、online 都走 http 协议
		if ("https".equals(protocolName) || "local".equals(protocolName) || "online".equals(protocolName)) {
			protocolName = "http";
		}
		if ( null == pm) {
			Logger.w(TAG, "ProtocolManager is null");
			return null;
		}
		return pm.getProtocol(protocolName);
	}

	@Override
	public ComponentBase getComponent(String componentId) {
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		if ( null == pm) {
			Logger.w(TAG, "ProtocolManager i null");
			return null;
		}
		if (TextUtils.isEmpty(componentId)) {
			return null;
		}
		IResourceProtocol rs = pm.getProtocol("cmp");
		// Because of the instanceof test, a "cmp" protocol of another type yields null instead of
		// a cast failure.
		if (null == rs || ! (rs instanceof ComponentManager )) {
			return null;
		} else {
			return ((ComponentManager )rs).getComponent(componentId);
		}
	}

	@Override
	public IResourceProtocol getProtocol(ProtocolConstant.TYPE_PROTOCOL protocolName) {
		AppFactory.instance().checkConfiguration();
		ProtocolManager pm = AppFactory.instance().getProtocolManager();
		if ( null == pm) {
			Logger.w(TAG, "ProtocolManager i null");
			return null;
		}
		if (null == protocolName) {
			return null;
		}
		// The enum constant's toString() is the lookup key, and the https/local/online aliasing is
		// not applied on this path.
		return pm.getProtocol(protocolName.toString());
	}

	
}
