package com.nd.smartcan.appfactory.businessInterface;

/**
 * 数据分析组件SDK开发接口
 * <p/>
 * 数据分析组件需要继承此接口用于需求实现
 *   
 */
public interface IDataAnalysisComponentHandler {
	/**
	 * 数据分析处理接口，此处逻辑可以有不同的解析策略，但必须要有容错处理。
	 * @param event 事件
	 * @param data 事件对应的数据
	 * @return 组件返回的结果
	 */
	Object beforeEvent(String event, Object data);
}
