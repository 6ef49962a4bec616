/*
 * Adds cache-aware list and detail reads to RestDao. Each read goes through a ListDataLayer or
 * DetailDataLayer; by default that layer is built lazily from a DataSourceDefine made of getApi,
 * getResourceUri and, for details, getObjId, then kept in a field for reuse. A read first writes
 * B3 trace options onto the layer, then (list only) resets it, lets bindParam add subclass
 * parameters, applies caller options and retrieves, either returning data or reporting to a
 * listener. The cache helpers instead query CacheProxyDb or CacheProxyResult keyed by getApi and
 * turn stored rows or JSON into T, or into JSON text when T is String.
 */
package com.nd.smartcan.frame.dao;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.datalayer.cache.CacheProxyDb;
import com.nd.smartcan.datalayer.cache.CacheProxyResult;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.PojoConverter;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基于缓存的DAO，已经实现了一套缺省处理。
 * 重载父类方法可以自定义细节。
 * @param <T>
 */
public abstract class CacheDao<T> extends RestDao<T> {
	
	private static final String TAG = CacheDao.class.getSimpleName();

	/**
	 * Compared with the entity class name: when T is String, cached rows come back as JSON object
	 * text instead of being converted by PojoConverter.
	 */
	private static final String STRING_TYPE = "java.lang.String";
	
	/**
	 * 属性Encrypt
	 *
	 * @return 返回List对象
	 */
	public List<String> getEncrypt(){
		// Subclasses override this to add encryption to list requests; null or an empty list makes
		// newListDefine skip withEncrypt.
		return null;
	};
	
	/**
	 * Built once by getDefaultDetailDataLayer and then shared by every default detail read, so its
	 * define, including the objId in its API path, is fixed at first use.
	 */
	protected DetailDataLayer<T> mDefaultDetailDataLayer;
	/**
	 * Built once by getDefaultListDataLayer and shared by the default list reads and by nextPage,
	 * which works on whatever state the preceding list call left here.
	 */
	protected ListDataLayer<T> mDefaultListDataLayer;
	
	public CacheDao() {
		super();
	}

	public CacheDao(String resourceUri) {
		super(resourceUri);
	}

	/**
	 * 构造缺省列表配置
	 *
	 * @return List数据源
	 */
	protected DataSourceDefine getDefaultListDefine() {
		// Read only when the default list layer is first built; an override that changes its
		// result later has no effect on the cached layer.
		DataSourceDefine d = newListDefine();
		return d;
	}
	
	/**
	 * 构造缺省详情配置
	 *
	 * @return 详情数据源
	 */
	protected DataSourceDefine getDefaultDetailDefine() {
		// Besides building the default detail layer once, this is also called on every
		// getDetailCache(Map) lookup, so the identifier there uses the current objId.
		DataSourceDefine d = newDetailDefine();
		return d;
	}
	
	/**
	 * 新建列表配置
	 *
	 * @return 产生新的DefaultList配置
	 */
	protected DataSourceDefine newListDefine() {
		DataSourceDefine define =  new DataSourceDefine().
				withApiId(getApi()).
				withMode("list").
				withApi(getResourceUri());
		
		// getEncrypt is called up to three times here, so an override should return the same list
		// on each call.
		if (this.getEncrypt() != null && !this.getEncrypt().isEmpty()) {
			return define.withEncrypt(this.getEncrypt());
		}
		
		return define;
	}
	
	/**
	 * 新建实体配置
	 *
	 * @return 产生新的Detail配置
	 */
	protected DataSourceDefine newDetailDefine() {
		// The detail API is the resource URI plus "/" plus objId: for example, "/users" and "42"
		// give "/users/42", and a null objId becomes the text "null".
		DataSourceDefine define =  new DataSourceDefine().
				withApiId(getApi()).
				withMode("list").
				withApi(getResourceUri() + "/" + getObjId());
		
		return define;
	}
	
	/**
	 * 用于为Detail和List layer请求绑定参数
	 *
	 * @param layer 数据层对象
	 */
	protected void bindParam(IDataLayer layer) {
		
	} 

	/**
	 * 返回Dao缺省的获取列表的layer。
	 *
	 * @return 返回defaultList对象
	 */
	protected ListDataLayer getDefaultListDataLayer() {
		// Lazy creation on the first call; later calls return the same instance whatever
		// getDefaultListDefine would now return.
		if (mDefaultListDataLayer == null) {
			mDefaultListDataLayer = newListDataLayer(getDefaultListDefine());
		}
		return mDefaultListDataLayer;
	}
	
	/**
	 * 返回一个新的列表数据层，子类可重载。
	 *
	 * @param define 参看ListDataLayer的定义
	 * @return 一个新的ListDataLayer 
	 */
	protected ListDataLayer newListDataLayer(DataSourceDefine define) {
		// Subclasses can return a customised layer; the default passes the define's api id, the
		// define itself and the entity class.
		return new ListDataLayer<T>(define.getApiId(), define, this.getEntityClass());
	}

	/**
	 * 返回默认的详情数据层
	 *
	 * @return 返回缺省的明细数据层
	 */
	protected DetailDataLayer<T> getDefaultDetailDataLayer() {
		if (mDefaultDetailDataLayer == null) {
			// getObjId is read only here, once, so later objId changes never reach the cached
			// default detail layer.
			mDefaultDetailDataLayer = newDetailDataLayer(getDefaultDetailDefine());
		}
		return mDefaultDetailDataLayer;
	}
	
	/**
	 * 返回一个新的Detail数据层，子类可重载
	 *
	 * @param define 创建一个新的数据源
	 * @return 返回一个新的明细数据层
	 */
	protected DetailDataLayer newDetailDataLayer(DataSourceDefine define) {
		return new DetailDataLayer<T>(define.getApiId(), define, this.getEntityClass());
	}

	/**
	 * 由子类持有默认的layer对象，方便在某些场合重调用某些方法
	 * @param listDataLayer  列表数据层
	 * @param listener 通知自己对方的监听事件
	 * @param options  可选配置
	 * @param forceRetrieve  是否直接读取网络数据
	 */
	protected void list(ListDataLayer<T> listDataLayer, IListDataRetrieveListener<T> listener,
			Map<String, Object> options, boolean forceRetrieve) {
		// The steps run in a fixed order: trace options, reset, subclass parameters from
		// bindParam, caller options, then an async fetch reported to listener. forceRetrieve is
		// passed to the layer unchanged.
		initLisTraceInfo(listDataLayer);
		// Only list reads reset the layer; nextPage skips this and all parameter binding.
		listDataLayer.reset();
		bindParam(listDataLayer.getDataLayer());
		listDataLayer.applyParam(options);
		listDataLayer.retrieveDataAsync(listener, forceRetrieve);
	}
	
	/**
	 * 异步读取数据
	 *
	 * @param listener  通知自己对方的监听事件
	 * @param options   可选配置
	 * @param forceRetrieve  是否直接读取网络数据
	 */
	public void list(IListDataRetrieveListener<T> listener, Map<String, Object> options, boolean forceRetrieve) {
		list(getDefaultListDataLayer(), listener, options, forceRetrieve);
	}
	
	/**
	 * Synchronous twin of the async list: the same steps, but it returns the layer's result and
	 * lets the layer's DaoException propagate.
	 */
	protected List<T> list(ListDataLayer<T> listDataLayer, Map<String, Object> options, boolean forceRetrieve) throws DaoException {
        initLisTraceInfo(listDataLayer);
        listDataLayer.reset();
        bindParam(listDataLayer.getDataLayer());
        listDataLayer.applyParam(options);
        List<T> data = listDataLayer.retrieveData(forceRetrieve);
        return data;
	}
	
	/**
	 * 同步读取数据
	 *
	 * @param options  可选配置
	 * @param forceRetrieve 是否直接读取网络数据
	 * @return List对象集合
	 * @throws DaoException 操作失败抛出异常
	 */
	public List<T> list(Map<String, Object> options, boolean forceRetrieve) throws DaoException {
		List<T> data = list(getDefaultListDataLayer(), options, forceRetrieve);
		return data;
	}
	
	/**
	 * Calls the layer directly with no trace options, bindParam or caller options, so it depends
	 * on an earlier list call on the same layer.
	 */
	protected void nextPage(ListDataLayer<T> listDataLayer, IListDataRetrieveListener<T> listener) {
		listDataLayer.nextPageAsync(listener);
	}
	
	/**
	 * 加载更多数据
	 *
	 * @param listener 下一页
	 */
	public void nextPage(IListDataRetrieveListener<T> listener) {
		nextPage(getDefaultListDataLayer(), listener);
	}
	
	/**
	 * 获取分页大小数
	 *
	 * @param listDataLayer  	ListDataLayer对象
	 * @return  返回分页大小
	 */
	protected int getListPageSize(ListDataLayer<T> listDataLayer) {
		// Reads the page size stored on the layer's DataSourceDefine.
		return listDataLayer.getDataSourceDefine().getPagesize();
	}
	
	/**
	 * 获取分页数据大小
	 *
	 * @return 获取分页数据大小
	 */
	protected int getListPageSize() {
		return getListPageSize(getDefaultListDataLayer());
	}
	
    // -------------------------------列表缓存支持----------------------------------

    /** 
     * 查询缓存表中定义的列表缓存对象(依据CacheDefine中定义的api) 
     * 如果查询失败，返回空列表或者异常
     * 
     * @param condition 查询条件,当为null或者空时，不附加查询条件
     * @param limit 返回结果
     * @param offset 偏移量
     * @return List<T>
     * 
     */
	public List<T> searhListCache(String condition, int limit, int offset) {
		// Passes condition, api, true, limit and offset to CacheProxyResult, with a null final
		// argument; rows are then read one at a time through next().
		CacheProxyResult result = CacheProxyResult.listResultWithCondition(condition, getApi(), true, limit, offset, null);
		// The result list is created up front, so a query with no rows yields an empty list rather
		// than null.
		List<T> ret = new ArrayList<T>();
		Class<T> clazz = getEntityClass();
		while (result.next()) {
			Map<String, Object> item = result.resultDictionary();
			// A null entity class falls through to PojoConverter. Only the exact java.lang.String
			// class takes the JSON-text branch; for example, row {id=1} becomes {"id":1}.
			if (clazz != null && clazz.getName().equals(STRING_TYPE)) {
				ret.add((T) new JSONObject(item).toString());
            } else {
            	ret.add(PojoConverter.map2pojo(item, clazz));
            }
        }
        
        return ret;
	}
	
    /** 
     * 查询单个字段缓存(依据CacheDefine中定义的api) 
     * 如果查询失败，返回null
     * 
     * @param condition 查询条件,当为null或者空时，不附加查询条件
     * @return String
     * 
     */
	public String searchListField(String field, String condition) {
		return CacheProxyDb.instance().listResultFieldWithCondition(field, condition, getApi(), true);
	}
	
    /** 
     * 查询API缓存条目的总数 
     * 如果没有结果，返回0
     * 
     * @param whereClause
     * 
     * @return int
     */
	public int searchCountForListCache(String whereClause) {
		// Counts rows by asking for the count(*) field. A null or empty answer yields 0, text such
		// as "17" yields 17, and non-numeric text makes parseInt throw NumberFormatException.
		String value = CacheProxyDb.instance().listResultFieldWithCondition("count(*)", whereClause, getApi(), true);
		return  TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value); 
	}
	
	/**
	 * 根据Api地址，删除列表缓存
	 */
	public void clearListCache() {
		CacheProxyDb.instance().deleteListCache(getApi());
	}
	
	/**
	 * 根据Api地址，删除详情缓存
	 */
	public void clearDetailCache() {
		CacheProxyDb.instance().deleteDetailCache(getApi());
	}
    
    // ------------------------------详情缓存支持-----------------------------------

    /** 
     * 查询缓存表中定义的原始对象详情缓存(依据CacheDefine中定义的api) 
     * 如果查询失败，返回null
     * 
     * @param objId 用于查询的对象id
     * 
     * @return T
     */
	public T getDetailCache(String objId) {
		// A null or empty cached string, or one that fails to parse, returns null through getT.
		return getT(CacheProxyDb.instance().detailCache(objId, getApi()));
	}
	
	/**
	 * 根据对象id集合获取详情缓存
	 *
	 * @param idLis 详情id集合
	 * @return List对象
	 */
	public List<T> getDetailCacheList(List<String> idLis){
		List<String> strLst = CacheProxyDb.instance().detailCacheList(getApi(), idLis);
		List<T> list = new ArrayList<T>();
		// Each cached string goes through getT, so an entry that cannot be parsed is added as null
		// and the result keeps one element per returned string.
		for (String s : strLst) {
			list.add(this.getT(s));
		}
		return list;
	}
	
    /** 
     * 查询缓存表中定义的原始对象详情缓存(依据CacheDefine中定义的api) 
     * 如果查询失败，返回null
     * 
     * @return T
     */
	@SuppressWarnings("unchecked")
	public T getDetailCache(Map<String, Object> args) {
		
		// The args are turned into a request identifier, and the detail cache is searched by that
		// identifier rather than by objId and api.
		String uniqueIdentifier = getDetailUniqueIdentifier(args);
		return getT(CacheProxyDb.instance().detailCacheForRequest(uniqueIdentifier));
	}

	private String getDetailUniqueIdentifier(Map<String, Object> options) {
		Map<String, String> headers = null;
		// For language-sensitive APIs, an AcceptLang header is fed into the identifier; otherwise
		// headers stays null.
		if (getApi().languageSensitive) {
			headers = new HashMap<String, String>();
			headers.put("AcceptLang", ClientResourceUtils.getAppMafAcceptLanguage());
		}
		// A fresh detail define is built here, so the URI reflects the current resource URI and
		// objId, and options are bound into it before the identifier is computed.
		ClientResource clientResource = new ClientResource(this.getDefaultDetailDefine().getApi());
		clientResource.bindArgument(options);
		return new HttpWrapper(clientResource.getURIBindMap()).uniqueIdentifier(null, headers);
	}
	
	@SuppressWarnings("unchecked")
	private T getT(String jsonStr) {
		Map<String, Object> map;
		if (!TextUtils.isEmpty(jsonStr)) {
            try {
            	
            	// Parses into a generic Map with the shared Json2Std mapper. Only top-level values
            	// that are maps or lists go through MapHelper.mapValueLongToString or
            	// listMapValueLongToString before the map is converted to the entity class.
            	map = Json2Std.getObectMapper().readValue(jsonStr, Map.class);
        		if (map != null && !map.isEmpty()) {
					for (Object key : map.keySet()) {
						Object value = map.get(key);
						if (value instanceof Map) {
							Map<String, Object> subMap = (Map<String, Object>) value;
							MapHelper.mapValueLongToString(subMap);
						} else if (value instanceof List) {
							List<Map<String, Object>> list = (List<Map<String, Object>>) value;
							MapHelper.listMapValueLongToString(list);
						}
					}
				}
            	
        		return Json2Std.getObectMapper().convertValue(map, this.getEntityClass());
        		
            } catch (IOException e) {
            	Logger.w(TAG, "getCache:" + e.getMessage());
            }
		}
		return null;
	}
	
	/**
	 * 同步get数据
	 *
	 * @param dataLayer DetailDataLayer对象
	 * @param options 参数
	 * @return 对象
	 * @throws DaoException 操作失败抛出异常
	 */
	protected T get(DetailDataLayer<T> dataLayer, Map<String, Object> options) throws DaoException {
		// Unlike list, detail reads never reset the layer; trace options, bindParam and caller
		// options are applied again on each call.
		initDetailTraceInfo(dataLayer);
		bindParam(dataLayer.getDataLayer());
		dataLayer.applyParam(options);
		return dataLayer.get();
	}
	
	/**
	 * 同步加载数据
	 *
	 * @param dataLayer DetailDataLayer对象
	 * @param options 参数
	 * @param forceRetrieve 是否强制网络取
	 * @return 对象
	 * @throws DaoException 操作失败抛出异常
	 */
	public T get(DetailDataLayer<T> dataLayer, Map<String, Object> options, boolean forceRetrieve) throws DaoException {
	    initDetailTraceInfo(dataLayer);
	    bindParam(dataLayer.getDataLayer());
	    dataLayer.applyParam(options);
	    // Passes forceRetrieve to the layer, whereas the two-argument get calls the layer's
	    // no-argument get.
	    return dataLayer.get(forceRetrieve);
	}
	
	@Override
	public T get(Map<String, Object> options) throws DaoException {
		// Uses the shared default detail layer, whose API path was fixed when it was first built.
		DetailDataLayer<T> dataLayer = getDefaultDetailDataLayer();
		return get(dataLayer, options);
	}
	
	/**
	 * 从list缓存中提取Item数据，填充到T结构中
	 * 该方法有一定的要求：<br>
	 * 1. 缓存必须来自于列表API地址<br>
	 * 2. 读取列表时，需要设定objId，用于列表缓存抽取item数据的依据<br>
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public T getFromListCache() {
		Class<T> clazz = this.getEntityClass();
		// Looks up one list-cache row by the current objId and api, then converts it the same way
		// searhListCache does.
		Map<String, Object> map = CacheProxyResult.listRow(this.getObjId(), this.getApi(), null).resultDictionary();
		if (clazz != null && clazz.getName().equals(STRING_TYPE)) {
			return (T) new JSONObject(map).toString();
        } else {
        	return PojoConverter.map2pojo(map, clazz);
        }
	}
	
	/**
	 * Async counterpart of the synchronous detail get, with the same order of trace options,
	 * bindParam and caller options.
	 */
	protected void get(DetailDataLayer<T> dataLayer, IDataRetrieveListener listener, Map<String, Object> options, boolean forceRetrieve) {
		initDetailTraceInfo(dataLayer);
		bindParam(dataLayer.getDataLayer());
		dataLayer.applyParam(options);
		dataLayer.retrieveDataAsync(listener, forceRetrieve);
	}
	
	/**
	 * 异步加载数据
	 *
	 * @param listener 监听事件,用于通知自己
	 * @param options 参数对象
	 * @param forceRetrieve 是否强制网络取
	 */
	public void get(IDataRetrieveListener listener, Map<String, Object> options, boolean forceRetrieve) {
		DetailDataLayer<T> dataLayer = getDefaultDetailDataLayer();
		get(dataLayer, listener, options, forceRetrieve);
	}
	
	/**
	 * 供插件获取业务层对于某个列表api的缓存表名
	 *
	 * @return String 
	 */
	public String getCacheTableName() {
		return CacheProxyDb.instance().tableNameForApi(getApi());
	}
	
	/**
	 * 设置列表选项
	 *
	 * @param listDataLayer 可选取的列表Dao
	 * @param options 院子列表，用于保存参数集合
	 */
	public void setListOptions(ListDataLayer<T> listDataLayer, Map<String, Object> options) {
		// A null layer means the default one, which this call creates if it does not yet exist.
		if (listDataLayer != null) {
			listDataLayer.setOptions(options);
		} else {
			getDefaultListDataLayer().setOptions(options);
		}
	}
	
	/**
	 * 设置详情选项
	 *
	 * @param dataLayer 可选取的详情Dao
	 * @param options 原子数据，用于保存参数集合
	 */
	public void setDetailOptions(DetailDataLayer<T> dataLayer, Map<String, Object> options) {
		if (dataLayer != null) {
			dataLayer.setOptions(options);
		} else {
			getDefaultDetailDataLayer().setOptions(options);
		}
	}
	
	/**
	 * 设置列表选项
	 *
	 * @param options 包含参数集合
	 */
	public void setListOptions(Map<String, Object> options) {
		setListOptions(null, options);
	}
	
	/**
	 * 设置详情选项
	 *
	 * @param options 参数Map集合
	 */
	public void setDetailOptions(Map<String, Object> options) {
		setDetailOptions(null, options);
	}
	
	private void initLisTraceInfo(ListDataLayer<T> listDataLayer) {
		Map<String, Object> options = new HashMap<String, Object>();
		// B3 tracing options: Sampled is "1" or "0" from getSampled, and the trace and span ids
		// come from RestDao; they are written onto the layer before every list read.
		options.put("X-B3-Sampled", this.getSampled() ? "1" : "0");
		options.put("X-B3-TraceId", this.getTraceId());
		options.put("X-B3-SpanId", this.getSpanId());
		setListOptions(listDataLayer, options);
	}
	
	private void initDetailTraceInfo(DetailDataLayer<T> dataLayer) {
		Map<String, Object> options = new HashMap<String, Object>();
		// The same B3 options as initLisTraceInfo, written onto the detail layer before every
		// detail read.
		options.put("X-B3-Sampled", this.getSampled() ? "1" : "0");
		options.put("X-B3-TraceId", this.getTraceId());
		options.put("X-B3-SpanId", this.getSpanId());
		setDetailOptions(dataLayer, options);
	}
	
}
