package com.nd.smartcan.appfactory.businessInterface.Operate;

import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;

/**
 * 获取协议与组件的接口。
 */
public interface IGetType {
	public IResourceProtocol getProtocol(String strProtocolName);

	public IResourceProtocol getProtocol(ProtocolConstant.TYPE_PROTOCOL protocolName);

	public ComponentBase getComponent(String componentId);
}
