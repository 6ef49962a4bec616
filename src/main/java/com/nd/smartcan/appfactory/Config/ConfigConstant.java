/*
 * Holds the JSON key strings used when reading app factory configuration; being final with a
 * private constructor, the class is only a constant holder and is never instantiated.
 */
package com.nd.smartcan.appfactory.Config;

/**
 *  解析json文件所需常量.
 */
public final class ConfigConstant 
{
	private ConfigConstant() 
	{
		
	}
	
	public static final String APF_MOUDLE_NAME = "appfactory";			// 默认的配置文件key.
	public static final String NAMESPACE = "namespace";				// 配置namespace
	public static final String NAME = "name";							// 配置name
	public static final String KEY_PROPERTIES = "properties";		    // 配置properties
	public static final String COMPONENT = "component";				// 配置component
	public static final String PAGE_NAME = "page_name";				// 配置page_name
	
}
