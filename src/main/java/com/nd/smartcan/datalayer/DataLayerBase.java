/*
 * Turns a data-layer definition (JSON text, a stream, a map or a DataLayerDefine) into a map of
 * named IDataSource objects, then reads, navigates and queries those sources as one unit. Each
 * definition entry's "type" selects a factory method, and shared settings such as page size, alias
 * and action fields are applied afterward. Reading runs either through the older VoidBlock path,
 * where mTriggeredDataSources counts pending sources until the ready block fires, or through the
 * listener path, where one BaseDataSourceRetrieveListener reports allDone after every source it
 * tracks calls done. Field accessors look a source up by name, call fixPointer on its current
 * result and read one field.
 */
package com.nd.smartcan.datalayer;

import android.util.Log;
import android.view.View;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.cache.CacheProxy;
import com.nd.smartcan.datalayer.cache.CacheProxyDataSource;
import com.nd.smartcan.datalayer.cache.CacheProxyFactory;
import com.nd.smartcan.datalayer.cache.CacheProxyIncrementDataSource;
import com.nd.smartcan.datalayer.cache.CacheProxySearchResultDataSource;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.pending.PendingRequestDataSource;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class DataLayerBase implements IDataLayer {

    /**
     * Log tag passed to android.util.Log in makeDataSource and setOptions.
     */
    static final String TAG = DataLayerBase.class.getSimpleName();

    /**
     * Callback fired by dataReady once mTriggeredDataSources becomes empty; each
     * retrieveData(List, VoidBlock) call replaces it.
     */
    protected IDataLayer.VoidBlock mDataReadyBlock;
    /**
     * Sources that retrieveData(IDataSource) has started and whose page completion has not yet
     * reached dataReady.
     */
    protected List<Object> mTriggeredDataSources = new ArrayList<Object>();
    /**
     * Held only while syncRetrieve runs its processing block.
     */
    protected Lock mSynclock = new ReentrantLock();
    /**
     * Name-to-source registry, created lazily by the addDataSource overloads; stays null until the
     * first source is added, which several methods below test for.
     */
    protected Map<String, IDataSource> mDataSourceMap;
    /**
     * Static, so one map is shared by all DataLayerBase instances.
     */
    protected static Map<String, Object> mGlobalBindArgument = new HashMap<String, Object>();

    /**
     * 创建原生DataLayer b交互对象
     *
     * @param inputStream DataLayer 描述的JSON输入流
     * @return 返回新建的原生Datalayer对象
     */
    public static DataLayerBase buildDataLayer(InputStream inputStream) {
        // makeDataLayer reports failure for unreadable or invalid JSON, and the factory then
        // returns null instead of a half-built layer.
        DataLayerBase dataLayer = new DataLayerBase();
        if (!dataLayer.makeDataLayer(inputStream)) {
            return null;
        }
        return dataLayer;
    }

    /**
     * 创建原生DataLayer b交互对象
     *
     * @param define DataLayer 描述
     * @return 返回新建的原生Datalayer对象
     */
    public static DataLayerBase buildDataLayer(DataLayerDefine define) {
        DataLayerBase dataLayer = new DataLayerBase();
        // The map overload of makeDataLayer returns true whenever it completes, so this path
        // returns null only if an exception escapes.
        if (!dataLayer.makeDataLayer(define.getDefine())) {
            return null;
        }
        return dataLayer;
    }

    /**
     * 获取DataSource实例
     *
     * @param dataSourceName
     * @return 数据源
     * @see com.nd.smartcan.datalayer.interfaces.IDataSource
     */
    @Override
    public IDataSource dataSourceForName(String dataSourceName) {
        // Before any source is added there is no map at all; an unknown name on an existing map
        // also yields null, but without the log line.
        if (mDataSourceMap == null) {
            Logger.e(DataLayerBase.class, dataSourceName + ": this source didn't exist");
            return null;
        }
        return mDataSourceMap.get(dataSourceName);
    }

    /**
     * 添加DataSource
     *
     * @param source 数据源的定义
     * @param dataSourceConfig 数据源的配置
     */
    @Override
    public void addDataSource(String source, Map<String, Object> dataSourceConfig) {

        if (mDataSourceMap == null) {
            mDataSourceMap = new HashMap<String, IDataSource>();
        }
        // makeDataSource returns null for an unrecognised type, and that null is still stored
        // under the name.
        IDataSource dataSource = makeDataSource(dataSourceConfig);
        mDataSourceMap.put(source, dataSource);
    }

    /**
     * 添加DataSource
     *
     * @param source 数据源的定义
     */
    @Override
    public void addDataSource(Map<String, Map<String, Object>> source) {
        // Combine sources look up their parts by name, so they are added after all other sources.
        List<String> combines = new ArrayList<String>();
        // Type matching is case-insensitive, so "Combine" and "COMBINE" are deferred too; a
        // missing "type" gives null, which equalsIgnoreCase treats as no match.
        for (String key : source.keySet()) {
            if ("combine".equalsIgnoreCase((String) source.get(key).get("type"))) {
                combines.add(key);
                continue;
            }
            addDataSource(key, source.get(key));
        }
        // A combine that names another combine finds it only if that one was added earlier in this
        // loop, whose order follows the input map's key set.
        for (String key : combines) {
            addDataSource(key, source.get(key));
        }
    }

    /**
     * 添加DataSource
     *
     * @param source 数据源的定义
     * @param dataSource 数据源
     */
    @Override
    public void addDataSource(String source, IDataSource dataSource) {
        if (mDataSourceMap == null) {
            mDataSourceMap = new HashMap<String, IDataSource>();
        }
        // Replaces any source already registered under the same name.
        mDataSourceMap.put(source, dataSource);
    }

    /**
     * 创建DataSource
     *
     * @param dataSourceConfig 数据源配置信息
     * @return 数据源
     */
    protected IDataSource makeDataSource(Map<String, Object> dataSourceConfig) {

        // Every branch below compares this value case-insensitively; a type matching none of them
        // leaves dataSource null and skips all the shared settings.
        String sourceType = (String)dataSourceConfig.get("type");

        Log.d(TAG, "[makeDataSource] type=" + sourceType);

        IDataSource dataSource = null;

        if ("db".equalsIgnoreCase(sourceType)) {
            // 本地数据库
            dataSource = new DbDataSource((String)dataSourceConfig.get("sql"));
        } else if ("cacheProxy".equalsIgnoreCase(sourceType)) {
            // 网络数据
            dataSource = makeCacheProxyDataSource(dataSourceConfig);
        } else if ("cacheSearch".equalsIgnoreCase(sourceType)) {
            // 内存缓存结果数据集 （根据key搜索，伪sql实现）
            dataSource = makeCacheProxySearchDataSource(dataSourceConfig);
        } else if ("PenddingRequest".equalsIgnoreCase(sourceType)) {
            // The namespace and name come straight from "api_ns" and "api_name" here, unlike the
            // cache types, which read them from an "apiId" sub-map.
            Api api = new Api((String)dataSourceConfig.get("api_ns"), (String) dataSourceConfig.get("api_name"));
            dataSource = new PendingRequestDataSource(api,(String)dataSourceConfig.get("ref_type"));
        } else if ("listMap".equalsIgnoreCase(sourceType)) {
            // The "data" list is passed to the source as is; a missing key passes null.
            List<Map<String, Object>> datas = (List<Map<String, Object>>)dataSourceConfig.get("data");
            dataSource = new ListMapDataSource(datas, true);
        } else if ("combine".equalsIgnoreCase(sourceType)) {
            // "list" holds the names of sources already in mDataSourceMap; addDataSource(Map) adds
            // combines last for this reason.
            List<String> ds = (List<String>)dataSourceConfig.get("list");
            dataSource = makeCombineDataSource(ds);
        } else if ("incrementCache".equalsIgnoreCase(sourceType)) {
            dataSource = makeIncrementDataSource(dataSourceConfig);
        }

        // pagesize is read as text and parsed with Integer.valueOf, so "20" sets 20 and a
        // non-numeric string throws NumberFormatException.
        String pagesize = MapHelper.getStringValueByKey(dataSourceConfig,"pagesize", null);
        if (dataSource != null) {
            if (pagesize != null) {
                dataSource.setPageSize(Integer.valueOf(pagesize));
            }
            // Defaults to 1 when the key is absent; makeCacheProxyDataSource reads the same key
            // for the proxy.
            int lastPageCondition = MapHelper.getIntValueByKey(dataSourceConfig, "lastPageCondition", 1);
            dataSource.setLastPageCondition(lastPageCondition);
            Map<String,String> alias = (Map<String,String>) dataSourceConfig.get("alias");
            if (alias != null) {
                dataSource.setAlias(alias);
            }

            Map<String,String> actionField =  (Map<String,String>)dataSourceConfig.get("action_field");
            if (actionField != null) {
                dataSource.setActionField(actionField);
            }

            // The full definition map is kept on the source, including any keys that
            // makeIncrementDataSource wrote into it.
            dataSource.setRawDefine(dataSourceConfig);

            // "js_convertor" here is separate from "js_parser" and "classId", which
            // makeCacheProxyDataSource passes to the cache proxy.
            String jsConvertorFile = MapHelper.getStringValueByKey(dataSourceConfig, "js_convertor", "");
            if (!StringUtils.isEmpty(jsConvertorFile)) {
                dataSource.setJsConvertorFile(jsConvertorFile);
            }
        }
        return dataSource;
    }

    /**
     *  Cache 与 Cache+异步读取之内层功能模块节点
     *
     * @param dataSourceConfig 数据源配置
     * @return CacheProxyDataSource CacheDataSource
     * @see CacheProxyDataSource
     */
    protected IDataSource makeCacheProxyDataSource(Map<String, Object> dataSourceConfig) {

        // apiId must be present, since it is dereferenced without a null check; its
        // "languageSensitive" value is cast to Boolean and may be null.
        String classId = MapHelper.getStringValueByKey(dataSourceConfig, "classId", "");
        Map<String,Object> apiId = (Map<String,Object>)dataSourceConfig.get("apiId");
        Api theApi = new Api((String)apiId.get("ns"), (String)apiId.get("name"), (Boolean)apiId.get("languageSensitive"));
        String jsConvertorFile = MapHelper.getStringValueByKey(dataSourceConfig, "js_parser", "");
        // A non-empty classId always wins; js_parser is used only when classId is empty. Example:
        // classId "" and js_parser "p.js" gives "p.js"; classId "C" gives "C" whatever js_parser
        // holds.
        if(StringUtils.isEmpty(jsConvertorFile) || !StringUtils.isEmpty(classId)) {
            jsConvertorFile = classId;
        }
        String postString = null;
        Map<String,String> postParam = null;
        String apiLink = null;
        // "api" is either a bare URL string or a map with "url" and an optional "param" that is
        // either JSON text or a key-value map.
        Object api = dataSourceConfig.get("api");
        if (api instanceof String) {
            apiLink = (String)api;
        } else {
            Map<String,Object> apiMap = (Map<String,Object>)api;
            apiLink = (String)apiMap.get("url");
            Object postData = apiMap.get("param");
            if (postData instanceof String) {
                postString = (String)postData;
            } else {
                postParam = (Map<String,String>)postData;
            }
        }
        // Placeholders of the form ${Config:file.key} are resolved before the URL reaches
        // HttpWrapper.
        apiLink =  formatUrl(apiLink);
        HttpWrapper httpWrapper = new HttpWrapper(apiLink);
        // A JSON string body takes precedence over a parameter map; a JSONException only logs a
        // warning, and the proxy is still built without that body.
        if (postString!= null) {
            try {
                httpWrapper.addPostJsonMap(postString);
            } catch (JSONException e) {
                Logger.w(getClass(),e.getMessage()+"");
            }
        } else if (postParam != null) {
            try {
                httpWrapper.addPostDictionary((Map) postParam);
            } catch (JSONException e) {
                Logger.w(getClass(),e.getMessage()+"");
            }
        }
        Map<String,String> header = (Map<String,String>)dataSourceConfig.get("header");
        if (header != null) {
            httpWrapper.addHeader(header);
        }

        CacheProxy proxy;
        // cache mode

        String cacheMode = MapHelper.getStringValueByKey(dataSourceConfig, "mode", "list");
        // Only "list" (any case) selects a list request; any other mode value, such as "detail",
        // builds a detail request.
        if (cacheMode.equalsIgnoreCase("list")) {
            proxy = CacheProxyFactory.initListRequestWithHttpWrapper(httpWrapper, theApi, jsConvertorFile);
        } else {
            proxy = CacheProxyFactory.initDetailRequestWithHttpWrapper(httpWrapper, theApi, jsConvertorFile);
        }
        // Absent "expire" passes 0 to the proxy.
        long expire = MapHelper.getLongValueByKey(dataSourceConfig,"expire", 0L);
        proxy.setExpire(expire);

        // Any positive integer turns increment mode on; 0 or a missing key leaves it off.
        boolean increment = MapHelper.getIntValueByKey(dataSourceConfig, "increment", 0) > 0;
        proxy.setIncrementMode(increment);

        // Each entry renames the query parameter the proxy sends for paging; an empty or missing
        // entry leaves the proxy's own name in place.
        Map<String,String> requestFieldSetting = (Map<String,String>)dataSourceConfig.get("request_field");
        if (requestFieldSetting != null) {
            String last_seq = MapHelper.getStringValueByKey(requestFieldSetting, "last_seq", "");
            String page = MapHelper.getStringValueByKey(requestFieldSetting, "page", "");
            String page_size = MapHelper.getStringValueByKey(requestFieldSetting, "page_size", "");
            String start = MapHelper.getStringValueByKey(requestFieldSetting, "start", "");
            if (!StringUtils.isEmpty(last_seq)) {
                proxy.setApiParamNameForLastSeq(last_seq);
            }
            if (!StringUtils.isEmpty(page)) {
                proxy.setApiParamNameForPage(page);
            }
            if (!StringUtils.isEmpty(page_size)) {
                proxy.setApiParamNameForPageSize(page_size);
            }
            if (!StringUtils.isEmpty(start)) {
                proxy.setApiParamNameForStart(start);
            }
        }

        // key_field and sort_field name fields in the response; empty values are ignored.
        Map<String,String> responseFieldSetting = (Map<String,String>)dataSourceConfig.get("response_field");
        if (responseFieldSetting != null) {
            String key_field = MapHelper.getStringValueByKey(responseFieldSetting, "key_field","");
            String sort_field = MapHelper.getStringValueByKey(responseFieldSetting, "sort_field","");
            if (!StringUtils.isEmpty(key_field)) {
                proxy.setKeyField(key_field);
            }
            if (!StringUtils.isEmpty(sort_field)) {
                proxy.setSortField(sort_field);
            }
        }

        int lastPageCondition = MapHelper.getIntValueByKey(dataSourceConfig, "lastPageCondition", 1);
        proxy.setLastPageCondition(lastPageCondition);

        // Passes the raw "Encrypt" object cast to a list of strings; a missing key passes whatever
        // MapHelper returns for it.
        proxy.setEncrypt((List<String>)MapHelper.getObjectByKey(dataSourceConfig, "Encrypt"));

        return new CacheProxyDataSource(proxy);
    }

    /**
     * Writes increment=1 and mode="list" into the caller's map before delegating, so the cache
     * proxy is always a list request in increment mode and the stored raw definition shows these
     * values.
     */
    protected IDataSource makeIncrementDataSource(Map<String, Object> dataSourceConfig) {
        dataSourceConfig.put("increment", 1);
        dataSourceConfig.put("mode", "list");
        Map<String,Object> apiId = (Map<String,Object>)dataSourceConfig.get("apiId");
        // The same Api is built a second time here because the increment wrapper needs it
        // alongside the wrapped cache source.
        Api theApi = new Api((String)apiId.get("ns"), (String)apiId.get("name"), (Boolean)apiId.get("languageSensitive"));

        IDataSource dataSource = makeCacheProxyDataSource(dataSourceConfig);
        // The cast holds because makeCacheProxyDataSource always returns a CacheProxyDataSource.
        return new CacheProxyIncrementDataSource((CacheProxyDataSource)dataSource, theApi);
    }


    /**
     * Cache 与 Cache+异步读取之内层功能模块节点
     * @param dataSourceConfig 数据源配置
     * @return CacheProxySearchResultDataSource CacheProxySearchResultDataSource
     * @see CacheProxySearchResultDataSource
     */
    protected IDataSource makeCacheProxySearchDataSource(Map<String, Object> dataSourceConfig) {
        Map<String,Object> apiId = (Map<String,Object>)dataSourceConfig.get("apiId");
        Api theApi = new Api((String)apiId.get("ns"), (String)apiId.get("name"), (Boolean)apiId.get("languageSensitive"));
        // The "wc" text and the member_private flag (on when the integer is above 0) are handed to
        // the search source unchanged.
        String wc = MapHelper.getStringValueByKey(dataSourceConfig, "wc", "");
        boolean memberPrivate = MapHelper.getIntValueByKey(dataSourceConfig, "member_private", 0) > 0;
        IDataSource dataSource = new CacheProxySearchResultDataSource(theApi, wc, memberPrivate);
        return dataSource;
    }

    /**
     * 创建CombineDataSource, 同时遍历DataSourceMap查找DataSource赋值给 CombineDataSource
     * @param list
     * @return CombineDataSource
     * @see com.nd.smartcan.datalayer.CombineDataSource
     */
    private IDataSource makeCombineDataSource(List<String> list) {
        // Each name is resolved through dataSourceForName at build time, so a name not yet
        // registered puts null into the list.
        List<IDataSource> dataSourceList = new ArrayList<IDataSource>();
        for (String dc : list) {
            dataSourceList.add(dataSourceForName(dc));
        }
        IDataSource dataSource = new CombineDataSource(dataSourceList);
        return dataSource;
    }
    /**
     * 设置mDataReadyBlock
     *
     * @param dataReadyBlock
     */
    protected void setDataReadyBlock(IDataLayer.VoidBlock dataReadyBlock) {
        mDataReadyBlock = dataReadyBlock;
    }

    /**
     * 异步读取所有DataSource的数据
     * <p/>
     * 同时读取所有数据源的数据
     *
     * @param dataProcessBlock 回调
     */
    @Override
    public synchronized void retrieveDataAsync(final IDataLayer.VoidBlock dataProcessBlock) {
        // The values are copied into a new list on the calling thread, so the worker thread
        // iterates a snapshot and not the live map.
        final List<IDataSource> dataSources = new ArrayList<IDataSource>(mDataSourceMap.values());
        new Thread() {
            public void run() {
                retrieveData(dataSources, dataProcessBlock);
            }
        }.start();
    }

    /**
     * 同步读取所有DataSource的数据
     */
    @Override
    public synchronized void retrieveData() {
        // Runs on the caller's thread with no ready block, so no callback fires when the pages
        // arrive.
        retrieveData(new ArrayList<IDataSource>(mDataSourceMap.values()), null);
    }

    /**
     * 异步读取所有DataSource的数据
     *
     * @param sources 数据源里列表
     * @param dataProcessBlock 回调
     */
    @Override
    public synchronized void retrieveDataAsync(final List<IDataSource> sources,
                                               final IDataLayer.VoidBlock dataProcessBlock) {


        new Thread() {
            public void run() {
                retrieveData(sources, dataProcessBlock);
            }
        }.start();
    }

    /**
     * @param sources 数据源的列表
     * @param dataProcessBlock 回调
     */
    protected synchronized void retrieveData(List<IDataSource> sources,
                                             IDataLayer.VoidBlock dataProcessBlock) {

        // Global arguments are bound to this layer before any source starts a request.
        DataSourceGlobalArgument.bindGlobalArgument(this);

        // The block is stored before the loop so dataReady can fire it when the last triggered
        // source completes.
        mDataReadyBlock = dataProcessBlock;
        for (IDataSource dataSource : sources) {
            retrieveData(dataSource);
        }
    }

    /**
     * 读取数据
     * @param dataSource 数据源
     */
    private void retrieveData(final IDataSource dataSource) {
        // Registered before the request starts, so a completion arriving for this source has an
        // entry in the list to remove.
        mTriggeredDataSources.add(dataSource);
        dataSource.nextPageWithCompletion(new IDataSource.IDataSourceComplete() {
            public void completion(final IDataSource dataSource) {
                new Thread() {
                    public void run() {
                        dataReady(dataSource);
                    }
                }.run();
            }
        });
    }

    /**
     * 异步的查询完成回调
     * @param dataSource 数据源
     */
    private synchronized void dataReady(IDataSource dataSource) {
        // Removes one occurrence of the source. Example: with three sources triggered, the block
        // fires only after the third completion empties the list.
        mTriggeredDataSources.remove(dataSource);
        if ((mTriggeredDataSources.size() == 0) && (null != mDataReadyBlock)) {
            mDataReadyBlock.triggerBlock();
        }
    }
    /**
     * 是否就绪
     *
     * @return 是否就绪
     */
    public boolean isDataReady() {
        return false;
    }

    /**
     * 取消所有查询
     */
    public void cancel() {
    }

    /**
     * 同步读取
     *
     * @param blockProcessing 数据处理回调接口
     * @param blockDataReady  查询完的回调接口
     */
    protected void syncRetrieve(VoidBlock blockProcessing, VoidBlock blockDataReady) {
        setDataReadyBlock(blockDataReady);
        // The list is cleared, or recreated if null, so completions left over from an earlier read
        // do not count toward this one.
        if (null == mTriggeredDataSources) {
            mTriggeredDataSources = new ArrayList<Object>();
        } else {
            mTriggeredDataSources.clear();
        }

        // The processing block runs while holding mSynclock, so two syncRetrieve calls on this
        // layer cannot run their blocks at the same time.
        mSynclock.lock();
        blockProcessing.triggerBlock();
        mSynclock.unlock();
    }

    /**
     * 异步读取
     *
     * @param blockProcessing 数据处理回调接口
     * @param blockDataReady  查询完的回调接口
     */
    protected void asyncRetrieve(VoidBlock blockProcessing, VoidBlock blockDataReady) {

    }

    /**
     * 获取指定dataSourceName和fieldName 返回的String
     *
     * @param fieldName       域名
     * @param dataSourceName  数据源名
     * @return String
     */
    @Override
    public String valueForField(String fieldName, String dataSourceName) {

        // An unknown name returns "" without logging, while a known source with no result logs an
        // error first.
        IDataSource dataSource = mDataSourceMap.get(dataSourceName);
        // 原子与分子的分类
        if (null == dataSource) {
            return "";
        }
        IDataResult result = dataSource.result();
        if (null == result) {
            Logger.e(DataLayerBase.class, dataSourceName + ":" + fieldName + " has no value");
            return "";
        }
        // Each field accessor here calls fixPointer on the result before reading a field.
        result.fixPointer();
        // Reads the localised string for the field, with "" as its default.
        String value = result.i18nStringForField(fieldName, "");
        return value;
    }

    /**
     * 获取指定dataSourceName和fieldName 返回String
     *
     * @param fieldName       域名
     * @param dataSourceName  数据源名
     * @param default_value
     * @return String
     */
    @Override
    public String valueForField(String fieldName, String dataSourceName, String default_value) {

        IDataSource dataSource = mDataSourceMap.get(dataSourceName);
        // 原子与分子的分类
        if (dataSource != null) {
            IDataResult result = dataSource.result();
            if (result == null) {
                Logger.e(DataLayerBase.class, dataSourceName + ":" + fieldName + " has no value");
                return default_value;
            }
            result.fixPointer();
            String value = result.stringForField(fieldName, "");
            return value;
        }
        return default_value;
    }

    /**
     * 获取指定dataSourceName和fieldName 返回Int
     *
     * @param fieldName         域名
     * @param dataSourceName    数据源名
     * @param default_value
     * @return int
     */
    @Override
    public int valueForFieldForInt(String fieldName, String dataSourceName, int default_value) {

        // Falls back to default_value when the name is unknown or the source has no result;
        // otherwise intForField receives the same default.
        IDataSource dataSource = mDataSourceMap.get(dataSourceName);
        // 原子与分子的分类
        if (dataSource != null) {
            IDataResult result = dataSource.result();
            if (result == null) {
                Logger.e(DataLayerBase.class, dataSourceName + ":" + fieldName + " has no value");
                return default_value;
            }
            result.fixPointer();
            int value = result.intForField(fieldName, default_value);
            return value;
        }
        return default_value;
    }

    /**
     * 获取指定dataSourceName和fieldName 返回int
     *
     * @param fieldName       域名
     * @param dataSourceName  数据源名
     * @return int
     */
    @Override
    public int valueForFieldForInt(String fieldName, String dataSourceName) {

        // Same flow as the overload above, with 0 as the fallback in every case.
        IDataSource dataSource = mDataSourceMap.get(dataSourceName);
        // 原子与分子的分类
        if (null == dataSource) {
            return 0;
        }
        IDataResult result = dataSource.result();
        if (null == result) {
            Logger.e(DataLayerBase.class, dataSourceName + ":" + fieldName + " has no value");
            return 0;
        }
        result.fixPointer();
        int value = result.intForField(fieldName, 0);
        return value;
    }

    /**
     * 获取指定DataSourceName和fieldName 指向的view的名称，如果指向的是联合主键，会找到最后一个
     *
     * @param fieldName      域名
     * @param dataSourceName 数据源名
     * @return String
     */
    @Override
    public String nameForField(String fieldName, String dataSourceName) {

        IDataSource dataSource = mDataSourceMap.get(dataSourceName);
        // 原子与分子的分类
        if (null == dataSource) {
            return "";
        }
        IDataResult result = dataSource.result();
        if (null == result) {
            Logger.e(DataLayerBase.class, dataSourceName + ":" + fieldName + " has no value");
            return "";
        }
        result.fixPointer();
        // Returns whatever the result reports as the field's name, not its value.
        String value = result.nameForField(fieldName);
        return value;
    }

    /**
     * 获取指定DataSourceName和fieldName 指向的view路径，例如：实体1|实体2
     *
     * @param fieldName      域名
     * @param dataSourceName 数据源名
     * @return List<String>
     */
    @Override
    public List<String> pathForField(String fieldName, String dataSourceName) {
        List<String> path = new ArrayList<String>();
        // valueForField returns "" when the source or result is missing, so the path is then a
        // single empty entry.
        String valueStr = valueForField(fieldName, dataSourceName);
        if (null == valueStr) {
            return path;
        }
        // The pipe is escaped because split takes a regular expression. Example: "A|B|C" gives the
        // path [A, B, C].
        String[] values = valueStr.split("\\|");
        int count = values.length;
        if (0 == count) {
            return path;
        }
        for (int i = 0; i < count; i++) {
            path.add(values[i]);
        }
        return path;
    }

    /**
     * 根据field的素材指向，创建相应的视图实例
     *
     * @param fieldName      域名
     * @param dataSourceName 数据源
     * @return View
     */
    @Override
    public View viewForField(String fieldName, String dataSourceName) {
        return null;
    }

    /**
     * 移动到指定的position
     *
     * @param position 位置
     * @return 是否移动成功
     */
    @Override
    public boolean moveToPosition(int position) {
        // Every source is moved even after one fails, and the result is true only if all moved; an
        // empty map returns true, while a null map returns false.
        if (mDataSourceMap != null) {
            boolean ret = true;
            Iterator<Map.Entry<String, IDataSource>> iter = mDataSourceMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, IDataSource> entry = iter.next();
                // Moves within allResult, the whole result set, not the current page returned by
                // result().
                if (!moveToPosition(entry.getValue(), position)) {
                    ret = false;
                }
            }
            return ret;
        }
        return false;
    }

    /**
     * 移动到指定datasource的position
     *
     * @param dataSource 数据源名称
     * @param position   位置
     * @return 是否移动成功
     */
    @Override
    public boolean moveToPosition(String dataSource, int position) {
        if (mDataSourceMap == null) {
            return false;
        }
        IDataSource s = mDataSourceMap.get(dataSource);
        // An unknown name gives null, which the private overload reports as false.
        return moveToPosition(s, position);
    }

    /**
     * 移动到下一行
     *
     * @return 移动是否成功
     */
    @Override
    public boolean next() {
        if (mDataSourceMap != null) {
            // Advances every source without stopping at the first failure, so sources stay in
            // step; true only if each one advanced.
            boolean ret = true;
            Iterator<Map.Entry<String, IDataSource>> iter = mDataSourceMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, IDataSource> entry = iter.next();
                if (!next(entry.getValue())) {
                    ret = false;
                }
            }
            return ret;
        }
        return false;
    }

    /**
     * 移动到指定datasource的下一行
     *
     * @param dataSource 数据源名称
     * @return 移动是否成功
     */
    @Override
    public boolean next(String dataSource) {
        if (mDataSourceMap == null) {
            return false;
        }
        IDataSource s = mDataSourceMap.get(dataSource);
        return next(s);
    }

    /**
     * reset pointer
     *
     * @return 移动是否成功
     */
    @Override
    public boolean reset() {
        // Returns true for any existing map, even an empty one.
        if (mDataSourceMap == null) {
            return false;
        }
        Iterator<Map.Entry<String, IDataSource>> iter = mDataSourceMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, IDataSource> entry = iter.next();
            entry.getValue().reset();
        }
        return true;
    }

    /**
     * reset pointer
     *
     * @param dataSource 数据源名称
     * @return 移动是否成功
     */
    @Override
    public boolean reset(String dataSource) {
        if (mDataSourceMap == null) {
            return false;
        }
        IDataSource s = mDataSourceMap.get(dataSource);
        // The named source must exist, since reset is called on it without a null check.
        s.reset();
        return true;
    }

    private boolean moveToPosition(IDataSource source, int line_number) {
        if (source == null) {
            return false;
        }
        IDataResult result = source.allResult();
        // Bounds check on the full result: with total 5, positions 0 to 4 move the pointer, while
        // -1 and 5 return false and leave it in place.
        if (line_number >= 0 && line_number < result.total()) {
            result.moveTo(line_number);
            return true;
        }
        return false;
    }

    private boolean next(IDataSource source) {
        if (source == null) {
            return false;
        }
        IDataResult result = source.allResult();
        // Delegates to the full result, whose next reports whether another row was available.
        return result.next();
    }

    /**
     * 是否已经把DataSource都定义好了
     *
     * @return 是否就绪
     */
    @Override
    public boolean isReady() {
        // Counts entries only, so a name mapped to null from an unknown type still makes the layer
        // ready.
        return mDataSourceMap != null && mDataSourceMap.size() > 0;
    }

    /**
     * 在DataSource的查询语句中绑定参数
     *
     * @param keyName  sql语句中的参数名称
     * @param dataType 类型（String int long boolean arraylist... )
     */
    @Override
    public void bindParam(String keyName, Object dataType) {
        // Wraps the single key and value into a one-entry map so that applyParam is the only path
        // that reaches the sources.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put(keyName, dataType);
        applyParam(map);
    }

    /**
     * 在DataSource的查询语句中还原参数名称
     *
     * @param paramsMap 参数名称
     */
    @Override
    public void applyParam(Map<String, Object> paramsMap) {
        // Does nothing before any source is added; otherwise the same map is passed to every
        // source.
        if (mDataSourceMap == null || mDataSourceMap.size() <= 0) {
            return;
        }
        Iterator<Map.Entry<String, IDataSource>> iter = mDataSourceMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, IDataSource> entry = iter.next();
            entry.getValue().applyParam(paramsMap);
        }
    }

    /**
     * 扩展选项，目前只用于部分强制离线访问的调用
     *
     * @param options 选项数据
     */
    @Override
    public void setOptions(Map<String, Object> options) {

        if (null != options) {
            // Only the "_maf_no_authorization" option is logged; every option is still forwarded
            // below.
            Log.d(TAG, "[setOptions] options[_maf_no_authorization]=" + options.get("_maf_no_authorization"));
        }

        if (mDataSourceMap != null) {
            for (Map.Entry entry : mDataSourceMap.entrySet()) {
                Log.d(TAG, "entry[" + (String) entry.getKey() + "] setOption");
                IDataSource ds = (IDataSource) entry.getValue();
                // The same options object, possibly null, is handed to every registered source.
                ds.setOptions(options);
            }
        }
    }

    /**
     * 用指定数据绑定dataSource中指定字段
     *
     * @param dataSourceName 数据ds名称
     * @param data 测试用数据
     * @param allowedField   允许绑定的field
     */
    @Override
    public void bindData(String dataSourceName,
                         Map<String, String> data,
                         String ... allowedField) {

    }

    /**
     * 获取action，如果有多个action，只会返回第一个。
     *
     * @param fieldName      域名
     * @param dataSourceName 数据源名
     * @param data_value     行数据json
     * @return IActionInterface
     */
    @Override
    public IActionInterface actionForField(String fieldName, String dataSourceName, Object data_value) {

        // Same lookup as the field accessors: unknown name or missing result yields null, the
        // latter after logging an error.
        IDataSource dataSource = mDataSourceMap.get(dataSourceName);

        if (null == dataSource) {
            return null;
        }

        IDataResult result = dataSource.result();
        if (null == result) {
            Logger.e(DataLayerBase.class, dataSourceName + ":" + fieldName + " has no value");
            return null;
        }
        result.fixPointer();
        // data_value is passed through so the result can build the action from that row's data.
        IActionInterface action = result.actionForField(fieldName, data_value);
        return action;
    }

    private String formatUrl(String apilink) {
        // Group 1 is the config file name (letters, digits, underscore), group 2 the key, which
        // may contain dots. Example: "${Config:app.server.host}/list" gives file "app" and key
        // "server.host".
        Pattern pattern = Pattern.compile("\\$\\{Config:([a-zA-Z0-9_]+)\\.([a-zA-Z0-9_\\.]+)\\}");
        Matcher match = pattern.matcher(apilink);
        // Only the first placeholder found is resolved; String.replace then swaps every occurrence
        // of that exact text, and any different placeholder stays literal.
        if (match.find()){
            String full_text = match.group(0);
            String config_file = match.group(1);
            String config_key = match.group(2);
            // A key missing from the config resolves to "", so the placeholder is removed from the
            // URL.
            String value = SdkManager.sharedManager().getConfigReader().getConfig(config_file, config_key,"");
            apilink = apilink.replace(full_text, value);
        }
        return apilink;
    }

    /**
     * 添加数据源
     * @param jsonString
     * @return
     */
    @Override
    public boolean makeDataLayer(String jsonString) {
        // Invalid JSON returns false before any source is created, leaving the layer unchanged.
        Json2Std json2Std = new Json2Std(jsonString);
        if (!json2Std.isValidJson()) {
            return false;
        }

        Map<String, Object> defineMap = json2Std.getResultMap();
        return makeDataLayer(defineMap);
    }

    /**
     * 添加数据源
     * @param defineMap
     * @return
     */
    public boolean makeDataLayer(Map<String, Object> defineMap) {

        // Builder entries arrive as DataSourceDefine and are unwrapped to their maps; any other
        // value is cast to a map, so a value of another type throws ClassCastException.
        Map<String, Map<String, Object>> defines = new HashMap<String, Map<String, Object>>();
        Iterator<Map.Entry<String, Object>> iter = defineMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String key = entry.getKey();

            Object dsMapObj = entry.getValue();
            Map<String, Object> dsMap;
            if (dsMapObj instanceof DataSourceDefine) {
                DataSourceDefine dsDefine = (DataSourceDefine) dsMapObj;
                dsMap = dsDefine.getDefine();
            } else {
                dsMap = (Map<String, Object>) dsMapObj;
            }
            defines.put(key, dsMap);
        }
        // Delegates to addDataSource(Map) so combine sources are added after the sources they
        // name.
        addDataSource(defines);
        return true;
    }

    /**
     * 添加数据源
     * @param inputStream
     * @return
     */
    @Override
    public boolean makeDataLayer(InputStream inputStream) {
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        byte[] buffer = new byte[2048];
        try {

            // A single read fills at most 2048 bytes; when the buffer comes back full the
            // definition may be longer, so it is rejected instead of parsed from a cut-off prefix.
            int size = bis.read(buffer);
            if (size == 2048) {
                Logger.e(DataLayerBase.class,
                        "the allocate byte too small to read config");
                return false;
            }

            // The whole 2048-byte buffer is decoded as UTF-8, not only the first size bytes.
            String jsonString = new String(buffer, "UTF-8");
            return makeDataLayer(jsonString);

        } catch (IOException e) {
            Logger.e(DataLayerBase.class, "IOException: " + e.getMessage());
            return false;
        }
    }

    /**
     * 同步读取所有数据
     *
     * @param forceRefresh 是否强制刷新缓存
     * @return Map<String, IDataResult>
     */
    @Override
    public Map<String, IDataResult> retrieveData(boolean forceRefresh) throws SdkException{
        // Sources are read one after another on the caller's thread; an SdkException from any
        // source propagates and stops the rest.
        DataSourceGlobalArgument.bindGlobalArgument(this);

        // FIXME 是否并发读？
        Map<String, IDataResult> retMap = new HashMap<String, IDataResult>(mDataSourceMap.size());
        for (Map.Entry<String, IDataSource> entry : mDataSourceMap.entrySet()) {
            IDataSource dataSource = entry.getValue();
            IDataResult result = dataSource.retrieveData(forceRefresh);
            // Results are keyed by the same names as mDataSourceMap.
            retMap.put(entry.getKey(), result);
        }
        return retMap;
    }

    /**
     * 同步读取某一个数据
     *
     * @param dataSourceName DataSource定义名
     * @param forceRefresh 是否强制刷新缓存
     * @return IDataResult
     */
    @Override
    public IDataResult retrieveData(String dataSourceName, boolean forceRefresh) throws SdkException{
        DataSourceGlobalArgument.bindGlobalArgument(this);
        IDataSource dataSource = mDataSourceMap.get(dataSourceName);
        return dataSource.retrieveData(forceRefresh);
    }

    /**
     * 异步读取所有数据
     *
     * @param retrieveListener DataLayerRetrieveListener
     * @param forceRefresh 是否强制刷新缓存
     * @see com.nd.smartcan.datalayer.interfaces.IDataLayer.IDataLayerRetrieveListener
     */
    @Override
    public void retrieveDataAsync(IDataLayerRetrieveListener retrieveListener, boolean forceRefresh) {
        DataSourceGlobalArgument.bindGlobalArgument(this);
        // One listener tracks every source, so the caller's allDone fires once, after the last
        // source calls done. Example: with three sources, allDone follows the third done.
        BaseDataSourceRetrieveListener dataSourceRetrieveListener
                = new BaseDataSourceRetrieveListener(new ArrayList<IDataSource>(mDataSourceMap.values()), retrieveListener);
        for (Map.Entry<String, IDataSource> entry : mDataSourceMap.entrySet()) {
            IDataSource dataSource = entry.getValue();
            retrieveDataAsync(dataSource, dataSourceRetrieveListener, forceRefresh);
        }
    }

    /**
     * 异步读取某一个数据
     *
     * @param dataSourceName DataSource定义名
     * @param retrieveListener DataLayerRetrieveListener
     * @param forceRefresh 是否强制刷新缓存
     * @see com.nd.smartcan.datalayer.interfaces.IDataLayer.IDataLayerRetrieveListener
     */
    @Override
    public void retrieveDataAsyncByDsName(String dataSourceName,
                                          IDataLayerRetrieveListener retrieveListener, boolean forceRefresh) {
        // The listener tracks only this one source; an unknown name leaves it tracking null, and
        // no request starts.
        BaseDataSourceRetrieveListener dataSourceRetrieveListener
                = new BaseDataSourceRetrieveListener(mDataSourceMap.get(dataSourceName), retrieveListener);
        IDataSource dataSource = mDataSourceMap.get(dataSourceName);
        if (null != dataSource) {
            retrieveDataAsync(dataSource, dataSourceRetrieveListener, forceRefresh);
        }
    }

    /**
     * 异步读取某一个数据
     *
     * @param dataSource DataSource
     * @param retrieveListener DataLayerRetrieveListener
     * @param forceRefresh 是否强制刷新缓存
     * @see com.nd.smartcan.datalayer.interfaces.IDataLayer.IDataLayerRetrieveListener
     */
    @Override
    public void retrieveDataAsync(IDataSource dataSource,
                                  IDataLayerRetrieveListener retrieveListener, boolean forceRefresh) {
        // A fresh single-source listener, so allDone follows this source's done.
        BaseDataSourceRetrieveListener dataSourceRetrieveListener
                = new BaseDataSourceRetrieveListener(dataSource, retrieveListener);
        retrieveDataAsync(dataSource, dataSourceRetrieveListener, forceRefresh);
    }

    private void retrieveDataAsync(IDataSource dataSource,
                                   IDataSource.IDataSourceRetrieveListener dataSourceRetrieveListener, boolean forceRefresh) {
        dataSource.retrieveDataAsync(dataSourceRetrieveListener, forceRefresh);
    }

    /**
     * Forwards data callbacks to the caller's listener unchanged and turns the per-source done
     * callbacks into one allDone.
     */
    private class BaseDataSourceRetrieveListener implements IDataSource.IDataSourceRetrieveListener{

        /**
         * Sources still expected to call done; filled once by the constructor and shrunk by done.
         */
        private ArrayList<IDataSource> mLstDataSource = new ArrayList<IDataSource>();
        private IDataLayerRetrieveListener mDataLayerRetrieveListener;

        public BaseDataSourceRetrieveListener(IDataSource dataSource, IDataLayerRetrieveListener dataLayerRetrieveListener) {
            mLstDataSource.add(dataSource);
            mDataLayerRetrieveListener = dataLayerRetrieveListener;
        }

        public BaseDataSourceRetrieveListener(ArrayList<IDataSource> lstDataSource, IDataLayerRetrieveListener dataLayerRetrieveListener) {
            mLstDataSource.addAll(lstDataSource);
            mDataLayerRetrieveListener = dataLayerRetrieveListener;
        }

        @Override
        public void onServerDataRetrieve(IDataSource dataSource, IDataResult result, SdkException throwable) {
            mDataLayerRetrieveListener.onServerDataRetrieve(dataSource, result, throwable);
        }

        @Override
        public void onCacheDataRetrieve(IDataSource dataSource, IDataResult result, boolean hasFinal, SdkException ex) {
            mDataLayerRetrieveListener.onCacheDataRetrieve(dataSource, result, hasFinal, ex);
        }

        @Override
        public void done(IDataSource dataSource) {
            mDataLayerRetrieveListener.done(dataSource);
            // The caller's done runs before removal, so allDone always follows the done of the
            // last source.
            mLstDataSource.remove(dataSource);
            if (mLstDataSource.size() == 0) {
                mDataLayerRetrieveListener.allDone();
            }
        }
    }

    /**
     * Fluent builder over a plain map whose keys (type, pagesize, alias, action_field,
     * js_convertor) are the ones makeDataSource reads.
     */
    public static class DataSourceDefine {
        private Map<String, Object> mDefine;

        public static DataSourceDefine loadFromJson(InputStream inputStream) {
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[2048];
            try {
                // Same single-read limit as makeDataLayer(InputStream): a definition that fills
                // all 2048 bytes returns null.
                int size = bis.read(buffer);
                String jsonString;
                if (size == 2048) {
                    Logger.e(DataLayerBase.class,
                            "the allocate byte too small to read config");
                    return null;
                }
                jsonString = new String(buffer, "UTF-8");

                Json2Std json2Std = new Json2Std(jsonString);
                if (!json2Std.isValidJson()) {
                    // The rejected text is logged in full to help locate the bad definition.
                    Logger.e(DataSourceDefine.class, "Invalid DataSource Json :" + jsonString);
                    return null;
                }

                Map<String, Object> define = json2Std.getResultMap();
                return new DataSourceDefine(define);

            } catch (IOException e) {
                Logger.e(DataLayerBase.class, "IOException: " + e.getMessage());
                return null;
            }
        }

        /**
         * Keeps the parsed map itself, so later setters write into it.
         */
        private DataSourceDefine(Map<String, Object> defineMap) {
            mDefine = defineMap;
        }

        public DataSourceDefine() {
            mDefine = new HashMap<String, Object>();
        }

        public DataSourceDefine setType(String type) {
            mDefine.put("type", type);
            return this;
        }

        public DataSourceDefine setPageSize(int pageSize) {
            mDefine.put("pagesize", pageSize);
            return this;
        }

        public DataSourceDefine setAlias(Map<String, String> alias) {
            mDefine.put("alias", alias);
            return this;
        }

        public DataSourceDefine setActions(Map<String, String> actionFields) {
            mDefine.put("action_field", actionFields);
            return this;
        }

        public DataSourceDefine setJsConvertor(String convertorFile) {
            mDefine.put("js_convertor", convertorFile);
            return this;
        }

        /**
         * Writes any key, for type-specific settings such as "sql", "apiId" or "list" that have no
         * dedicated setter.
         */
        public DataSourceDefine setDsParam(String key, Object value) {
            mDefine.put(key, value);
            return this;
        }

        public Map<String, Object> getDefine() {
            return mDefine;
        }
    }

	/**
	 * Maps source names to DataSourceDefine builders; makeDataLayer(Map) unwraps each one to its
	 * map when the layer is built.
	 */
	public static class DataLayerDefine {
	    private Map<String, Object> mDefine;

	    public DataLayerDefine() {
	        mDefine = new HashMap<String, Object>();
	    }

	    public DataSourceDefine addDataSource(String dsName) {
	        DataSourceDefine ds = new DataSourceDefine();
	        // Adding the same name again replaces the earlier builder.
	        mDefine.put(dsName, ds);
	        return ds;
	    }
	    
	    public DataSourceDefine getDataSource(String dsName) {
	    	// The cast holds for entries added through addDataSource; an unknown name returns
	    	// null.
	    	return (DataSourceDefine) mDefine.get(dsName);
	    }

	    public Map<String, Object> getDefine() {
	        return mDefine;
	    }

	}
}
