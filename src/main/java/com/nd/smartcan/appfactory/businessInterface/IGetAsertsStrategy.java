package com.nd.smartcan.appfactory.businessInterface;

/**
 * demo包接口
 *
 */
public interface IGetAsertsStrategy {
	/**
	 * 获取本地配置
	 * @return 本地配置
	 */
	String getLocalConfig();
}
