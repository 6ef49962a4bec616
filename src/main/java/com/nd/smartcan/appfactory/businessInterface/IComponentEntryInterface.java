package com.nd.smartcan.appfactory.businessInterface;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/**
 * 组件调用的入口接口
 *
 */
public interface IComponentEntryInterface {
	/**
	 * 组件调用的入口接口
	 * <p/>
	 *
	 * @param componentId 组件id
	 * @return 组件入口列表
	 */
	List<ComponentEntry> getComponentEntryList(String componentId);
}
