package com.nd.smartcan.appfactory.defaultfactorybusiness;

/**
 * 性能类事件保存标志接口
 */
public interface IPerformSave {
	/**
	 * 获取当前唯一TAG
	 * 
	 * @return 当前TAG
	 */
	public String getCurrentTag();
}
