package com.nd.smartcan.appfactory.Config;

import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;

import java.util.List;

/**
 *          为App工厂提供配置管理接口.
 */
public interface IConfigManager 
{

	/**
	 * 获取某一个组件的全部页面配置列表信息.
	 * 
	 * @param  componentId 
     * 组件ID
	 * @param  pageName 
     * 页面名称
     *
	 * @return 某一个组件的全部页面配置列表信息列表.
	 */
	List<String> getPageIds(String componentId, String pageName);

	/**
	 * 得到所有范围的页面配置列表信息.
	 * 
	 * @return 所有范围的页面配置列表信息.
	 */
	List<String> getAllPageIds();

	/**
	 * 获取页面配置信息
	 * 
	 * @param configId
	 * @return
	 */
	IConfigBean getPageConfigBean(String configId);
	/**
	 * 获取页面网址配置属性信息
	 * 
	 * @param componentId
	 * @param pageName
	 * @return
	 */
	IConfigBean getPageAttributesBean(String componentId, String pageName);

	/**
	 * 获取配置的某一个参数
	 * 
	 * @param tag
	 * @return tag键配置
	 */
	String getEnvironment(String tag);


    /**
     * Deprecated: use getEnvironment(String) with the "env" key instead.
     */
    @Deprecated
    ProtocolConstant.ENV_TYPE getEnvironment();

	/**
	 * 获取组件配置信息
	 * 
	 * @param  componentId 
     * 组件ID
	 * @return 返回数据配置封装对象--IConfigBean
	 */
	IConfigBean getComponentConfigBean(String componentId);

	/**
	 * 获取业务主机
	 * 
	 * @param id 
     * 组件ID
	 * @return 业务主机URL
	 */
	String getHostById(String id);

	/**
	 * 获取业务逻辑组件信息
	 * 
	 * @param componentId
	 * @return
	 */
	IConfigBean getServiceBean(String componentId);

	/**
	 * 根据url获取组件ID
	 * 
	 * @param url
	 * @return
	 */
	String getComIdByHost(String url);

	/**
	 * 获取原子控件信息
	 * 
	 * @param widgetId
	 * @return
	 */
	IConfigBean getWidgetBean(String widgetId);
    /**
     * Returns the widget's "event" map; the bean can hold a null map when the widget has none.
     */
    IConfigBean getWidgetEvents(String widgetId);
	/**
	 * 获取数据分析配置文件
	 * 
	 * @param pluginId
	 * @return
	 */
	IConfigBean getDataSourceBean(String pluginId);
}
