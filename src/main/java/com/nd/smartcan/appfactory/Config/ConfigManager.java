/*
 * Caches app configuration parsed from JSON through Json2JavaUtil and JsonFileUtils, and answers
 * lookups by id. The cached data covers pages, page attributes, components, widgets, services with
 * their hosts, and data sources. Each init method checks its field for null, locks on
 * ConfigManager.class, checks again and parses, so each map is built once; the reset methods
 * reparse unconditionally under the same class-wide lock. Most getters return null until the
 * matching init call has run, so init must come before lookups. The host maps built by
 * initServiceComponentConfig back both getHostById and getComIdByHost, and several lookups call
 * LazyInitUtils.initComponent before reading.
 */
package com.nd.smartcan.appfactory.Config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.ConfigBean;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBeanOrmDao;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;
import com.nd.smartcan.appfactory.utils.Json2JavaUtil;
import com.nd.smartcan.appfactory.utils.JsonFileUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  配置管理者
 */
public final class ConfigManager implements IConfigManager 
{
	private static final String TAG = "ConfigManager";
	static final String KEY_PROPERTIES="properties";
	static final String KEY_EVENT="event";
	/**
	 * Set from the constructor argument and cleared to null by onDestory.
	 */
	private String CONFIG_ASSETS_PATH = "/pages/pages.json";
	/**
	 * Marker object that is non-null after parsePageConfig has run and reset to null by onDestory.
	 */
	private Object haveInitial = null;
	/**
	 * Page configuration keyed by config id; each value is read as a Map that may hold
	 * "properties", "page_name" and "component" entries.
	 */
	private Map<String, Object> mAllConfig = null;
	/**
	 * Component entries keyed by the id ProtocolUtils.getComId builds from each entry's namespace
	 * and name.
	 */
	private Map<String, ComponentEntry> componentEntryMap = null;
	/**
	 * Widget "properties" maps keyed by widget id; filled together with mWidgetEvents by
	 * parseWidgetConfig.
	 */
	private Map<String, Map<String, Object>> mWidgetMap = null;
	private Map<String, Map<String,Object>> mWidgetEvents=null;
	private Map<String, Object> mPageAttributes = null;
	private Context context = null;
	/**
	 * Component id to online base URL; created here and never set to null, so it is non-null from
	 * construction on and is filled by setMapData.
	 */
	private Map<String, String> mOnlineHostMap = new HashMap<>();
	/**
	 * Component id to local base URL, filled the same way from the "local-h5" announcements.
	 */
	private Map<String, String> mLocalHostMap = new HashMap<>();
	private Map<String, Map<String ,Object>> mServiceMap = null;
	private Map<String, Map<String, Object>> mDataSourceMap = null;
    /**
     * Prefix that getComIdByHost strips from a URL before taking its first path segment as a local
     * component id.
     */
    private String rootPath = null;
	/**
	 * 赋值,构造
	 * @param applicationContext
	 * @param configAssetsPath
	 */
	public ConfigManager(Context applicationContext, String configAssetsPath)
	{
		if (applicationContext==null||TextUtils.isEmpty(configAssetsPath)) {
			new IllegalArgumentException("ConfigManager 检查发现 参数 context or path 是空");
		}
		// The context kept here is what initServiceComponentConfig() later passes on to read
		// components.json.
		CONFIG_ASSETS_PATH = configAssetsPath;
		context = applicationContext;
	}

    /**
     * Returns the internal map reference itself, null before initPageConfig or after onDestory; a
     * reset replaces the field, so an old reference keeps the old data.
     */
    public Map<String ,Object> getPagesMap(){
        return mAllConfig;
    }
    public Map<String, ComponentEntry> getBuildMap(){
        return componentEntryMap;
    }

    public Map<String,Map<String,Object>> getWidgetMap(){
        return mWidgetMap;
    }
    /**
	 * 释放配置项
	 */
	public void onDestory() 
	{
		// Only the component, page and page-attribute caches are released here; widget, service,
		// data-source and host maps keep their contents, and the nulled fields let the init
		// methods parse again.
		if (null!=componentEntryMap) 
		{
			componentEntryMap.clear();
		}
		componentEntryMap = null;
		if (null!=mAllConfig) 
		{
			mAllConfig.clear();
		}
		if(null != mPageAttributes) 
		{
			mPageAttributes.clear();
		}
		mPageAttributes = null;
		mAllConfig = null;
		haveInitial = null;
		CONFIG_ASSETS_PATH = null;
	}
	
	/**
	 * 初始化组件配置
	 * @param componentEntries
	 */
	public void initComponentConfig(List<ComponentEntry> componentEntries)
	{
		if (null==componentEntries) 
		{
			new IllegalArgumentException("ConfigManager 检查发现 参数 componentEntries 是null");
		}
		// Double-checked null test: the unlocked check skips locking once the map exists, and the
		// locked check stops two threads from both parsing.
		if (componentEntryMap==null) 
		{
			synchronized (ConfigManager.class) 
			{
				if (componentEntryMap==null) 
				{
					parseComponentConfig(componentEntries);
				}
			}
		}
	}
	
	public void resetComponentConfig(List<ComponentEntry> componentEntries) 
	{
		if (null==componentEntries) 
		{
			new IllegalArgumentException("ConfigManager 检查发现 参数 componentEntries 是null");
		}
		// Rebuilds the map even when it already exists, replacing the previous one.
		synchronized (ConfigManager.class) 
		{
			parseComponentConfig(componentEntries);
		}
	}
	
	/**
	 * 组件列表包装为MAP
	 * @param componentEntries
	 */
	private void parseComponentConfig(List<ComponentEntry> componentEntries)
	{
		// A fresh map is assigned each time. Null entries are skipped, and when two entries share
		// namespace and name the later one in the list overwrites the earlier.
		componentEntryMap = new HashMap<>();
		for (ComponentEntry componentEntry : componentEntries) {
			if (null!=componentEntry) {
				componentEntryMap.put(ProtocolUtils.getComId(componentEntry.mNamespace, componentEntry.mName), componentEntry);
			}
		}
	}
	
	/**
	 * 初始化页面配置文件.
	 */
	public void initPageConfig() 
	{
		if (null==mAllConfig) 
		{
			synchronized (ConfigManager.class) 
			{
				if (null==mAllConfig) 
				{
					parsePageConfig();
				}
			}
		}
	}
	
	public void initPageAttributes() 
	{
		if(null == mPageAttributes) 
		{
			synchronized (ConfigManager.class) 
			{
				if(null == mPageAttributes) 
				{
					parsePageAttributes();
				}
			}
		}
	}
	/**
	 * 初始化服务组件数据
	 */
	public void initServiceComponentConfig() 
	{
		// Because mOnlineHostMap is never null, this test in effect waits only on mServiceMap
		// being built.
		if(mOnlineHostMap == null || mServiceMap == null) {
			synchronized (ConfigManager.class){
				if (mOnlineHostMap == null || mServiceMap == null) {
					initServiceComponentConfig(context);
				}
			}
		}

	}

	public void initWidgetConfig() 
	{
		if(null == mWidgetMap) 
		{
			synchronized (ConfigManager.class) 
			{
				if(null == mWidgetMap) 
				{
					parseWidgetConfig();
				}
			}
		}
	}
	
	private void parseWidgetConfig() 
	{
		// Reads the same local config string as parsePageConfig, but converts it with the widget
		// converter.
		String widgetConfig= ProtocolUtils.getLocalConfig();
		mWidgetMap = new HashMap<>();
		mWidgetEvents = new HashMap<>();
		Map<String, Map<String,Object>> widget_all_config =  Json2JavaUtil.presetWidgeToMap(AppFactory.instance().getJsonFactory(), widgetConfig);
		if(null != widget_all_config) 
		{	
			Set<String> widgetSet = widget_all_config.keySet();
			for (String widgetKey : widgetSet) 
			{
				Map<String, Object> sigleWidgetMap = widget_all_config.get(widgetKey);
				if(null==sigleWidgetMap) {
					continue;
				}
				Object propertiesMapObject = sigleWidgetMap.get(KEY_PROPERTIES);
                Object eventMapObject=sigleWidgetMap.get(KEY_EVENT);
                // An entry is kept in each map only when its value is a Map, so a widget can
                // appear in mWidgetMap, in mWidgetEvents, in both or in neither.
                if (propertiesMapObject!=null&&propertiesMapObject instanceof Map) {
                    mWidgetMap.put(widgetKey, (Map<String, Object>) propertiesMapObject);
                }
                if(eventMapObject!=null &&eventMapObject instanceof Map){
                    mWidgetEvents.put(widgetKey,(Map<String,Object> ) eventMapObject);
                }
			}
		}
	}

	public void resetPageConfig() 
	{
		// Parses again unconditionally, replacing mAllConfig with a new map.
		synchronized (ConfigManager.class) 
		{
			parsePageConfig();
		}
	}
	
	public void resetPageAttributes() 
	{
		synchronized (ConfigManager.class) 
		{
			parsePageAttributes();
		}
	}
	
	/**
	 * 解析页面配置文件.
	 */
	private void parsePageConfig() 
	{
		long startTime = System.currentTimeMillis();
		String localConfig = ProtocolUtils.getLocalConfig();
		// mAllConfig stays null when the converter returns null; the log then reports 0 items, and
		// getters keep returning null.
		mAllConfig = Json2JavaUtil.presetPagesToMap(AppFactory.instance().getJsonFactory(), localConfig);
		haveInitial = new Object();
		int size = 0;
		if (null!=mAllConfig) {
			size = mAllConfig.size();
		}
		Logger.w(TAG, "解析配置文件耗时["+(System.currentTimeMillis()-startTime)+"]ms 一共 "+size+" 配置项");
	}
	
	private void parsePageAttributes() 
	{
		mPageAttributes  = Json2JavaUtil.presetPageAttrToMap(AppFactory.instance().getJsonFactory());
	}
	
	/**
	 * 获取页面配置
	 * @param configId
	 * @return 返回合理配置对象或者null
	 */
	@Override
	public IConfigBean getPageConfigBean(@NonNull String configId) 
	{
		// Walks config id, then its Map, then its "properties" Map, and wraps that last map.
		// Example: for {"home": {"properties": {...}}}, "home" yields a bean with id "home", while
		// an unknown id or a non-Map value yields null.
		synchronized (ConfigManager.class) 
		{
			if (TextUtils.isEmpty(configId)) 
			{
				Logger.w(TAG, "解析配置文件 configId 是null");
				return null;
			}
			if (null==mAllConfig) 
			{
				Logger.w(TAG, "解析配置文件 发现初始化json文件----mAllConfig 是null");
				return null;
			}
			Object configObject = mAllConfig.get(configId);
			if (null==configObject || !(configObject instanceof Map)) 
			{
				return null;
			}
			Object propertiesObject = ((Map<String, Object>)configObject).get(KEY_PROPERTIES);
			if (null==propertiesObject || !(propertiesObject instanceof Map)) 
			{
				Logger.w("ConfigBean", "configId is "+configId+" propertiesis null or 不是一个Map");
				return null;
			}
			return new ConfigBean(configId, (Map<String, Object>)propertiesObject);
		}
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public IConfigBean getPageAttributesBean(String componentId, String pageName) 
	{
		synchronized (ConfigManager.class) 
		{
			if (TextUtils.isEmpty(componentId) || TextUtils.isEmpty(pageName)) 
			{
				Logger.w(TAG, "解析配置文件 componentId = null 或 pageName = null");
				return null;
			}
			if (null == mPageAttributes) 
			{
				Logger.w(TAG, "解析配置文件 发现初始化json文件----mPageAttributes 是null");
				return null;
			}
			// Lazy component init runs only after the arguments and mPageAttributes have been
			// checked, and before the component's entry is read.
			LazyInitUtils.initComponent(componentId);
			Object cmpPageAttributes = mPageAttributes.get(componentId);
			if (null == cmpPageAttributes || !(cmpPageAttributes instanceof Map<?, ?>)) 
			{
				return null;
			}
			Object pageAttributesObject = ((Map<String, Object>)cmpPageAttributes).get(pageName);
			if (null == pageAttributesObject || !(pageAttributesObject instanceof Map<?, ?>)) 
			{
				Logger.w("ConfigBean", "PageAttributesBean is "+componentId+":"+pageName+" propertiesis null or 不是一个Map");
				return null;
			}
			// Two-level lookup, component id then page name; the bean id joins both with a colon,
			// so ("cmp", "main") gives "cmp:main".
			return new ConfigBean(componentId + ":" +pageName, (Map<String, Object>)pageAttributesObject);
		}
	}
	
	/**
	 * 得到App指定的全部页面配置列表信息.
	 * 
	 * @return
	 */
	@Override
	public  List<String> getAllPageIds() 
	{
		synchronized (ConfigManager.class) 
		{
			if (null==mAllConfig) 
			{
				Logger.w(TAG, "getAllPageIds 解析配置文件 发现初始化json文件----mAllConfig 是null");
				return null;
			}
			Set<String> allKeySet = mAllConfig.keySet();
			if (null==allKeySet) {
				return null;
			}
			// Copies the keys into a new list, so the caller's list does not follow later changes
			// to mAllConfig.
			List<String> configIdList = new ArrayList<>();
			for (String singleConfigId : allKeySet) {
				configIdList.add(singleConfigId);
			}
			return configIdList;
		}
	}

	/**
	 * 得到pages.json文件指定模块的信息
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<String> getPageIds(String componentId, String pageName) 
	{
		synchronized (ConfigManager.class) 
		{
			if (null==mAllConfig) 
			{
				Logger.w(TAG, "getPageIds 解析配置文件 发现初始化json文件----mAllConfig 是null");
				return null;
			}
			if (TextUtils.isEmpty(componentId) || TextUtils.isEmpty(pageName)) 
			{
				Logger.w(TAG, "getPageIds 解析配置文件 参数是 null");
				return null;
			}
			LazyInitUtils.initComponent(componentId);
			Set<String> allKeySet = mAllConfig.keySet();
			if (null==allKeySet) 
			{
				return null;
			}
			// Scans every page entry and keeps its id when "page_name" is a String equal to
			// pageName and the entry's component namespace and name produce componentId through
			// ProtocolUtils.getComId. Example:
			// {"page_name":"main","component":{"namespace":"ns","name":"n"}} matches ("id from ns
			// and n", "main"). An empty list means no match, while null means bad arguments or
			// pages not yet parsed.
			List<String> result = new ArrayList<>();
			for (String singleConfigId : allKeySet) 
			{
				Object cmpPageAttributeObject = mAllConfig.get(singleConfigId);
				if (null == cmpPageAttributeObject || !(cmpPageAttributeObject instanceof Map<?, ?>))
					continue;
				Object pageNameObject = ((Map<String, Object>)cmpPageAttributeObject).get(ConfigConstant.PAGE_NAME);
				if (null == pageNameObject || !(pageNameObject instanceof String) || !pageNameObject.toString().equals(pageName))
					continue;
				Object cmponentObject = ((Map<String, Object>)cmpPageAttributeObject).get(ConfigConstant.COMPONENT);
				if (null == cmponentObject || !(cmponentObject instanceof Map<?, ?>))
					continue;
				Object nameObject = ((Map<String, Object>)cmponentObject).get(ConfigConstant.NAME);
				Object nameSpaceObject = ((Map<String, Object>)cmponentObject).get(ConfigConstant.NAMESPACE);
				if(null == nameObject || null == nameSpaceObject)
					continue;
				if(componentId.equals(ProtocolUtils.getComId(nameSpaceObject.toString(), nameObject.toString())))
					result.add(singleConfigId);
			}
			return result;
		}
	}
	
	/**
	 * 得到环境配置
	 */
	@Override
	public String getEnvironment(String keyName) 
	{
		// Delegates to AppFactory with a null default, so an unknown key gives whatever AppFactory
		// returns for that default.
		return AppFactory.instance().getEnvironment(keyName,null);
	}
	@Override
	@Deprecated
	public ProtocolConstant.ENV_TYPE getEnvironment() 
	{
		ProtocolConstant.ENV_TYPE temp_type = ProtocolConstant.ENV_TYPE.UNKNOWN;
		String envType =  getEnvironment("env");
		int envTypeCode = 0 ;
		try
		{
			// Integer.valueOf also throws NumberFormatException for null or non-numeric text, so
			// in those cases the code stays 0 and ProtocolUtils.getEnvByKey(0) decides the type.
			envTypeCode = Integer.valueOf(envType);
		}
		catch(NumberFormatException e)
		{
			Logger.w("ConfigBean", "value change int error"+e.getMessage());
		}
		temp_type = ProtocolUtils.getEnvByKey(envTypeCode);
		return temp_type;
	}

	@Override
	public IConfigBean getComponentConfigBean(String comId) 
	{
		if (TextUtils.isEmpty(comId)) 
		{
			return null;
		}
		// Whitespace-only ids are rejected as well as empty ones.
		if (TextUtils.isEmpty(comId.trim())) 
		{
			return null;
		}
		if (null==componentEntryMap) 
		{
			return null;
		}
		// The id is normalised before the lazy init and the lookup, so the bean carries the
		// normalised id rather than the caller's.
		comId = ComponentEntry.getRealComponentId(comId);
		LazyInitUtils.initComponent(comId);
		ComponentEntry componentEntry = componentEntryMap.get(comId);
		if (null == componentEntry) 
		{
			return null;
		} 
		else 
		{
		    return new ConfigBean(comId, componentEntry.mPropertyMap);
		}
	}


	public ComponentEntry getComponentEntryByKey(String comId) 
	{
		// Unlike getComponentConfigBean, this does no normalisation and no lazy init, and it needs
		// initComponentConfig to have run first.
		return componentEntryMap.containsKey(comId) ? componentEntryMap.get(comId) : null;
	}
	
	public void initServiceComponentConfig(Context context) 
	{
		if (null == context) 
		{
			new IllegalArgumentException("initServiceConfig 检查发现 参数 context 是null");
		}
        // Reads the "online-h5" and "local-h5" sections of the same components.json.
        Map<String, AnnounceJsonBean> onlineAnnounceMap = JsonFileUtils.parserNewComponent(context,"app_factory/app/components.json","online-h5");
        Map<String, AnnounceJsonBean> localAnnounceMap = JsonFileUtils.parserNewComponent(context,"app_factory/app/components.json","local-h5");
        // The service map must exist before setMapData, because hosts that are not literal URLs
        // resolve through it. Local hosts must in turn be resolved before initAnnounceDb copies
        // them onto the beans.
        mServiceMap = Json2JavaUtil.presetServiceToMap(AppFactory.instance().getJsonFactory());
        setMapData(mServiceMap,onlineAnnounceMap,mOnlineHostMap);
        setMapData(mServiceMap,localAnnounceMap,mLocalHostMap);
        initAnnounceDb(localAnnounceMap);
	}
    private void initAnnounceDb(Map<String, AnnounceJsonBean> localAnnounceMap) {
        if(localAnnounceMap==null || localAnnounceMap.size()<=0){
            return;
        }
        // Each local announcement gets its resolved host from mLocalHostMap, which is null when
        // none was resolved, and all beans are written in one InsertOrUpdate call; a null or empty
        // map writes nothing.
        Set<String> keySet=localAnnounceMap.keySet();
        List<AnnounceJsonBean> insert = new ArrayList<>();
        for (String s : keySet) {
            String host=mLocalHostMap.get(s);
            AnnounceJsonBean bean=localAnnounceMap.get(s);
            if(bean!=null){
                bean.setHost(host);
                insert.add(bean);
            }
        }
        AnnounceJsonBeanOrmDao.InsertOrUpdate(insert);
    }

    private void setMapData(Map<String, Map<String ,Object>> serviceMap, Map<String, AnnounceJsonBean> announceMap, Map<String, String> hostMap) {
        boolean isServiceExist = serviceMap!=null;
        if(null == announceMap){
            return;
        }
        Set<String>keySet=announceMap.keySet();
        if(keySet==null){
            return;
        }
        String host = null;
        for (String componentId : keySet) {
            AnnounceJsonBean announceJsonBean=announceMap.get(componentId);
            if(announceJsonBean!=null){
               host=announceJsonBean.getHost();
            }
            if(null == host){
                continue;
            }
            // When JsonFileUtils.extractString returns the host unchanged, the host is a literal
            // URL and is stored as is. Otherwise the returned string is a key into this
            // component's entry in the service map, and the trimmed value found there is stored.
            // Components without a service entry get no host.
            String serviceId = JsonFileUtils.extractString(host);
            if(host.equals(serviceId)){
                hostMap.put(componentId, host + "");
            }else {
                if (isServiceExist){
                    Map<String ,Object> serviceMapItem=serviceMap.get(componentId);
                    if(null!=serviceMapItem){
                        String urlString = (serviceMapItem.get(serviceId)+"").trim();
                        hostMap.put(componentId,urlString);
                    }
                }
            }
        }
    }
    /**
	 * 根据服务组件id获取其基本网址
	 * @param componentId
	 * @return
	 */
	@Override
	public IConfigBean getServiceBean(String componentId) 
	{
		ConfigBean result = null;
		if(TextUtils.isEmpty(componentId)) 
		{
			return null;
		}
		if(TextUtils.isEmpty(componentId.trim())) 
		{
			return null;
		}
		// A bean is returned whenever mServiceMap exists, even for an unknown id, in which case it
		// wraps a null map; null comes back only for a blank id or before
		// initServiceComponentConfig.
		LazyInitUtils.initComponent(componentId);
		if(null!= mServiceMap){
			result =  new ConfigBean(componentId, mServiceMap.get(componentId));
		}
		return result;
	}

	@Override
	public IConfigBean getWidgetBean(String widgetId) 
	{
		ConfigBean result = null;
		if(ProtocolUtils.isEmpty(widgetId))
			return null;
		if(null != mWidgetMap) 
		{
			// As with services, an unknown widget id still yields a bean wrapping a null map once
			// widgets are parsed.
			result = new ConfigBean(widgetId, mWidgetMap.get(widgetId));
		}
		return result;
	}
    @Override
    public IConfigBean getWidgetEvents(String widgetId) {
        IConfigBean result=null;
        if(ProtocolUtils.isEmpty(widgetId)){
            return null;
        }
        if(null!=mWidgetEvents){
            // Reads the "event" maps collected by parseWidgetConfig, with the same unknown-id
            // behaviour as getWidgetBean.
            result=new ConfigBean(widgetId,mWidgetEvents.get(widgetId));
        }
        return result;
    }

	@Override
	public String getHostById(String componentId) 
	{
		String host = null;
		if (TextUtils.isEmpty(componentId)) 
		{
			return host;
		}
		if (TextUtils.isEmpty(componentId.trim())) 
		{
			return host;
		}
		LazyInitUtils.initComponent(componentId);
		if (null != mOnlineHostMap) 
		{
			host = mOnlineHostMap.get(componentId);
		}
		if(TextUtils.isEmpty(host) || host.trim().length() == 0) 
		{
			if(null != mLocalHostMap) 
			{
				host = mLocalHostMap.get(componentId);
			}
			else
			{
				host = null;
			}
		}
		return host;
	}
	@Override
	public String getComIdByHost(String url) 
	{
		if (TextUtils.isEmpty(url)) 
		{
			return null;
		}
		if (TextUtils.isEmpty(url.trim())) 
		{
			return null;
		}
		String resultKey = null;
        String fixedValue = null;
        //do online借助外部映射表查找
        if(null != mOnlineHostMap){   
            Set<String> keySet = mOnlineHostMap.keySet();
            if(keySet != null){
                Iterator<String> iterator= keySet.iterator();
                while(iterator.hasNext()){
                    resultKey = iterator.next();
                    fixedValue = mOnlineHostMap.get(resultKey);
                    if(null != fixedValue && url.startsWith(fixedValue)){
                        return resultKey;
                    }
                }
            }
        }
        /*
		* 外部本地表中查找component
		* key = componentid
		* value = file://+路径*/
        if(null != mLocalHostMap){
            Set<String> keySet = mLocalHostMap.keySet();
            if(keySet != null){
                Iterator<String> iterator= keySet.iterator();
                while(iterator.hasNext()){
                    resultKey = iterator.next();
                    fixedValue = mLocalHostMap.get(resultKey);
                    if(null != fixedValue && url.startsWith(fixedValue)){
                        return resultKey;
                    }
                }
            }
        }
        //借助注册的url映射查找
        if(url.contains(WebViewConst.FILE_STORAGE_RELATIVE_PATH)){
           // A null from the registered mapping falls through to the path-based stages.
           resultKey = WebViewUtils.getComponentIdByUrl(url);
            if(null != resultKey)
                return resultKey;
		}

        //do local 在根目录相对路径下查找component
        {
            // replaceFirst removes the first occurrence of the escaped prefix anywhere in the URL;
            // an unchanged result means the prefix was absent. The first segment is returned only
            // if it has a local host; otherwise the search continues.
            String temp = url.replaceFirst(StringUtils.escape(rootPath), "");
            String tempSplit = File.separator;
            tempSplit = StringUtils.escape(tempSplit);
            String[] tempList = temp.split(tempSplit);
            if(null != temp && ! url.equals(temp)){
                if(null != tempList && tempList.length > 0){
                    resultKey = tempList[0];
                    if(mLocalHostMap.containsKey(resultKey)) {
                        return resultKey;
                    }
                }

            }
        }

        {
            //do local 在assets目录下查找componentid
            String assetsDirPath = "file:///android_asset/app_factory/h5_app/";
            String temp = url.replaceFirst(StringUtils.escape(assetsDirPath), "");
            String tempSplit = File.separator;
            tempSplit = StringUtils.escape(tempSplit);
            String[] tempList = temp.split(tempSplit);
            if(null != temp && ! url.equals(temp)){
                if(null != tempList && tempList.length > 0){
                    resultKey = tempList[0];
                    // Unlike the rootPath stage, an assets URL ends the search here; an unknown id
                    // is logged and null is returned.
                    if(false == mLocalHostMap.containsKey(resultKey)) {
                        Logger.w(TAG, "本地的id 在配置文件announce.json 中是不存在的"+resultKey);
                        resultKey = null;
                    }
                    return resultKey;
                }

            }
        }

		return null;
	}
	@Override
	public IConfigBean getDataSourceBean(String pluginId) 
	{
		ConfigBean result = null;
		// An empty id is logged and gives null, and so does any lookup before
		// initDataSourceConfig; an unknown id gives a bean wrapping a null map.
		if(ProtocolUtils.isEmpty(pluginId))
			Logger.w(TAG, "pluginId is null");
		else if(null != mDataSourceMap)
			result = new ConfigBean(pluginId, mDataSourceMap.get(pluginId));
		return result;
	}

	public void initDataSourceConfig() 
	{
		// Same double-checked build as the other init methods, guarded by the shared class lock.
		if(null == mDataSourceMap)
		{
			synchronized (ConfigManager.class) 
			{
				if(null == mDataSourceMap)
				{
					parseDataSourceConfig();
				}
			}
		}
	}
	private void parseDataSourceConfig() 
	{
		mDataSourceMap = Json2JavaUtil.presetDatasourceToMap(AppFactory.instance().getJsonFactory());
	}
}
