/*
 * Fetches JSON through an HttpWrapper and caches it in CacheProxyDb, either as a paged list or as
 * one detail record, as mCacheMode selects. Every send path first runs generateUniqueKey, which
 * binds the paging arguments and derives the cache key; it then answers from queryCache, goes to
 * the network, or does both. cacheResult maps the HTTP status to a CacheProxyResult, and the save
 * methods write list or detail data back, with subclasses parsing the response through the
 * abstract getters. Paging state, the key and the last response are instance fields shared by all
 * of these calls, including the threads the async senders start.
 */
package com.nd.smartcan.datalayer.cache;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.datalayer.network.HttpWrapper;
import com.nd.smartcan.datalayer.tools.SdkEnvironment;
import com.nd.smartcan.datalayer.tools.WorkerThread;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * cache proxy 抽象类
 * 
 * 使用条件： 1、使用前需要设置cachemode
 * 2、需要设置keyfield：数据唯一性
 * 
 */
public abstract class CacheProxy{	 
	/**
	 * Header keys read from the getHeader map; inform_tick is compared against the tick stored by
	 * saveServerInformTick.
	 */
	protected static final String kHeaderFieldInformTick="inform_tick";
	protected static final String kHeaderFieldTick="tick";
	
	/**
	 * Names under which paging values are bound on the HttpWrapper in generateUniqueKey; the list
	 * tick is bound under __timestamp.
	 */
	protected static final String kPagerFieldListTick="__timestamp";
	protected static final String kPagerFieldPage="__page";
	protected static final String kPagerFieldCount="__count";
	protected static final String kPagerFieldLastSeq="__lastseq";
	protected static final String kPagerFieldStart="__start";
	
	/**
	 * Keys of the infos map that saveListCache hands to CacheProxyDb together with the list data.
	 */
	protected static final String kInfoFieldTick="tick";
	protected static final String kInfoFieldExpire="expire";
	protected static final String kInfoFieldKeyField="keyField";
	protected static final String kInfoFieldSortField="sortField";
	protected static final String kInfoFieldPage="page";
	protected static final String kInfoFieldIncrementTick="incrementTick";
	protected static final String kInfoFieldIncrementMode="incrementMode";
	protected static final String kInfoFieldLastSeq="lastSeq";
	protected static final String kInfoFieldEncrypt="encrypt";
	
	/**
	 * HTTP status values that cacheResult switches on. getReturnStatus folds every 2xx code into
	 * STAT_OK before the switch.
	 */
	protected static final int STAT_NO_CHANGE=304;
	protected static final int STAT_OK=200;
	protected static final int STAT_ERROR=406;
	protected static final int STAT_NEED_LOGIN=401;
	protected static final int STAT_KICKOUT = 409;
	protected static final int STAT_UNAUTHORIZE = 403;
	
	protected HttpWrapper mHttpClient;					// httpclient
	protected boolean mForceRequest=false;				// 强制请求标示
	protected CacheMode mCacheMode;
	/**
	 * When true, list requests run as incremental sync: server-reported deletions are applied and
	 * pages are fetched until haveNextPage says stop.
	 */
	protected boolean mIncrementMode=false;				// 校对模式， 不删除不在服务器上列表
	/**
	 * Set in generateUniqueKey when incremental mode finds no stored tick, marking a first full
	 * sync; saveListCache then holds back the tick until the last page.
	 */
	protected boolean mIncrementInit=false;
	protected boolean mLoginRequired=false;
	
	protected Api mApi;
	protected String mUniqueKey;
	protected String mWc;
	
	protected String mLastSeq="";
	protected int mPage=0;
	protected int mPageSize=100;
	
	/**
	 * 0 means paging stops only on an empty page; any other value stops on a page shorter than
	 * mPageSize.
	 */
	protected int mLastPageCondition;		//翻页判断符
	
	public int getLastPageCondition() {
		return mLastPageCondition;
	}

	public void setLastPageCondition(int mLastPageCondition) {
		this.mLastPageCondition = mLastPageCondition;
	}

	protected String mKeyField="";
	protected String mSortField="";
	protected long mExpire=0;
	/**
	 * Query parameter names for paging. A null or empty name means that parameter is not sent.
	 */
	protected String mApiParamNameForStart;
	protected String mApiParamNameForPage;
	protected String mApiParamNameForLastSeq;
	protected String mApiParamNameForPageSize;
	
	protected List<String> mEncrypt;
	protected Map<String, String> mOtherParam=new HashMap<String, String>();
	
	/**
	 * Both hold the parsed response of the most recent cacheResult call, one as a map and one as a
	 * list.
	 */
	protected List<Object> lResponseJson;
    protected Map<String, Object> mResponseJson;
	
	protected CacheProxyDb mCacheDb;
	
	/**
	 * Decides whether another page follows. With mLastPageCondition 0 and count 37, the result is
	 * true, and only a count of 0 stops. With any other value and mPageSize 100, a count of 37
	 * stops and a count of 100 continues.
	 */
	private boolean haveNextPage(int count){
		if(mLastPageCondition==0){
			//默认认为只要返回信息不为0就可以翻页
			if(count<=0){
				return false;
			}else{
				return true;
			}
		}else{
			//当数据不足一页，翻页停止
			if(count<mPageSize){
				return false;
			}else{
				return true;
			}
		}
	}
	
	public void setCacheMode(CacheMode pCacheMode){
		this.mCacheMode = pCacheMode;
	}
	
	/**
	 * HttpClient 初始化
	 * @param client
	 * @param pApi
	 */
	public void init(HttpWrapper client, Api pApi){
		// mCacheDb is the shared CacheProxyDb instance, and incremental mode is reset on each
		// init. This must run before any send method, which all dereference mHttpClient and mApi.
		mHttpClient = client;
		mApi = pApi;
		mCacheDb = CacheProxyDb.instance();
		mIncrementMode = false;
	}
	
	/**
	 * 设置KeyField
	 * @param field
	 */
	public void setKeyField(String field){
		mKeyField = field;
	}
	
	/**
	 * 设置sort field
	 * @param field
	 */
	public void setSortField(String field){
		mSortField = field;
	}
	
	public void setApiParamNameForStart(String name) {
		mApiParamNameForStart = name;
	}



	public void setApiParamNameForPage(String name) {
		mApiParamNameForPage = name;
	}
	
	public void setApiParamNameForPageSize(String name) {
		mApiParamNameForPageSize = name;
	}
	
	public void setApiParamNameForLastSeq(String name) {
		mApiParamNameForLastSeq = name;
	}
	
	
	protected abstract long getResponseTick();
	protected abstract List<Object> getListDataFromResponse();
	protected abstract Map<String, Object> getListGlobalFromResponse();	
	protected abstract String getErrorMsgFromResponse();
	protected abstract String getDetailFromResponse();
    protected abstract String getDeletedFromResponse();
	
	/**
	 * 获取有效日期
	 * @return
	 */
	public long getExpire(){
		return mExpire;
	}
	
	/**
	 * 设置缓存有效期 单位：s
	 * @param expire
	 */
	public void setExpire(long expire){
		mExpire = expire;
	}
	
	/**
	 * 设置永远不失效
	 */
	public void setNeverExpire(){
		// The same value is the ceiling cacheResult clamps mExpire to, so this is the largest
		// expiry that is ever stored.
		mExpire = 99999999;
	}
	
	/**
	 * api
	 * @return
	 */
	public Api getApi(){
		return mApi;
	}
	
	public String getApiNs(){
		return mApi.ns;
	}
	
	public String getApiName(){
		return mApi.name;
	}
	
	/**
	 * 获取使用缓存模式
	 * @return
	 */
	public CacheMode getCacheMode(){
		return mCacheMode;
	}
	
	/**
	 * 设置是否强制请求服务器数据，默认为false 不强制
	 * @param value
	 */
	public void setForceRequest(boolean value){
		mForceRequest = value;
	}
	
	/**
	 * 下一页，只对list页面有效。
	 * @param lastSeq
	 */
	public void setNextPageWithLastSeq(String lastSeq){
		mLastSeq = lastSeq;
		Logger.i(this.getClass(), "setLastSeq=" + lastSeq);
	}
	
	/**
	 * 设置当前页，只对list页面有效。从0开始计数
	 * @param page
	 */
	public void setPage(int page){
		mPage = page;
	}
	
	public int getPage(){
		return mPage;
	}
	
	/**
	 * 下一页，只对list页面有效。
	 */
	public void nextPage(){
		setPage(mPage + 1);
	}
	
	/**
	 * 设置页大小（list时使用的长度），增量同步时使用
	 * @param size
	 */
	public void setPageSize(int size){
		mPageSize = size;
	}
	
	/**
	 * 获取页大小
	 */
	public int getPageSize(){
		return mPageSize;
	}
	
	/**
	 * 设置当前请求为增量同步请求
	 * @param value
	 */
	public void setIncrementMode(boolean value){
		mIncrementMode = value;
	}
	
	public boolean isIncrement(){
		return mIncrementMode;
	}
	
	public boolean isLoginRequired(){
		return mLoginRequired;
	}
	
	/**
	 * 设置接口来源
	 * @param wc
	 */
	public void setWC(String wc){
		mWc = wc;
	}
	
	/**
	 * 获取接口来源
	 */
	public String getWC(){
		return mWc;
	}
	
	/**
	 * 获取uniquekey
	 * @return
	 */
	public String getUniqueKey(){
		return mUniqueKey;
	}
	
	/**
	 * 生成 uniquekey
	 */
	private void generateUniqueKey(){
		// For list caches the paging values go onto the query. With mPage 2 and mPageSize 100,
		// start is sent as 200 and page as 2. A failure while adding them is only logged.
		if(mCacheMode == CacheMode.listCache){
			try {
				if(!StringUtils.isEmpty(mApiParamNameForStart))
					mHttpClient.addGetField(mApiParamNameForStart, String.valueOf(mPage * mPageSize));
				if(!StringUtils.isEmpty(mApiParamNameForLastSeq))
					mHttpClient.addGetField(mApiParamNameForLastSeq, mLastSeq);
				if(!StringUtils.isEmpty(mApiParamNameForPage))
					mHttpClient.addGetField(mApiParamNameForPage, String.valueOf(mPage));
				
				if(!StringUtils.isEmpty(mApiParamNameForPageSize))
					mHttpClient.addGetField(mApiParamNameForPageSize, String.valueOf(mPageSize));
				
			} catch (Exception e) {
				Logger.w(this.getClass(), e.getMessage() + "");
			}
		}
		
		// The paging parameter names are excluded from the identifier, so every page of one list
		// shares one mUniqueKey. Pages are then told apart by the page and lastSeq passed to the
		// cache calls.
		List<String> except_keys = new Vector<String>();
		except_keys.add(mApiParamNameForLastSeq);
		except_keys.add(mApiParamNameForPage);
		except_keys.add(mApiParamNameForStart);
		
		List<String> except_keys_other = getIdentifierExceptKeys();
		if(except_keys_other != null)
			except_keys.addAll(except_keys_other);
		
		// In incremental mode the page size is also left out of the key, so a sync with a
		// different page size keeps the same cache entry and tick.
		if(mIncrementMode)
			except_keys.add(mApiParamNameForPageSize);
			
		// The per-page bindings are removed before uniqueIdentifier runs and rebound after it.
		// This way they are absent while the key is computed, and present again for the request
		// itself.
		if(mCacheMode == CacheMode.listCache){
			mHttpClient.bindArgument(kPagerFieldCount, String.valueOf(mPageSize));
			mHttpClient.delBindArgument(kPagerFieldPage);
			mHttpClient.delBindArgument(kPagerFieldLastSeq);
			mHttpClient.delBindArgument(kPagerFieldStart);
			mHttpClient.delBindArgument(kPagerFieldListTick);
		}
		
		Map<String, String> extraParams = null;
		
		// Language-sensitive APIs feed the app's accept-language into the identifier, giving each
		// language its own cache entry.
		if (mApi.languageSensitive) {
			extraParams = new HashMap<String, String>();
			extraParams.put("AcceptLang", ClientResourceUtils.getAppMafAcceptLanguage());
		}
		
		mUniqueKey = mHttpClient.uniqueIdentifier(except_keys, extraParams);
		
		if(mCacheMode == CacheMode.listCache){
			mHttpClient.bindArgument(kPagerFieldPage, String.valueOf(mPage));
			mHttpClient.bindArgument(kPagerFieldLastSeq, mLastSeq);
			mHttpClient.bindArgument(kPagerFieldStart, String.valueOf(mPage * mPageSize));

			// The stored list tick is sent so the server can answer with changes only. A missing
			// or "0" tick is sent as "0", and in incremental mode it starts an initial sync.
			String tick = mCacheDb.tickForListRequest(mUniqueKey);
			if (TextUtils.isEmpty(tick)||TextUtils.equals(tick, "0")) {
				if(mIncrementMode)
					mIncrementInit = true;
				tick = "0";
			}
			mHttpClient.bindArgument(kPagerFieldListTick, tick);
		}
	}

	/**
	 * Hook returning null by default; subclasses may return extra parameter names that
	 * generateUniqueKey must leave out of the cache key.
	 */
	public  List<String> getIdentifierExceptKeys(){
		return null;
	}
	
	/**
	 * 获取响应头上所有参数
	 */
	public Map<String, Object> getHeader(){
		// Hook returning null by default. Without an override, cacheResult sees no inform_tick,
		// and informTick stays 0.
		return null;
	}
	
	/**
	 * 获取详情主键字段值
	 * @return
	 */
	protected String getDetailKeyFromResponse(){
		// Returns "0" when no key field is set. The key is looked up in mResponseJson under
		// mKeyField, and any exception there, such as a missing field, leaves "0".
		String key = "0";
		if(StringUtils.isEmpty(mKeyField))
			return key;
		
		try{
			String detailJson = getDetailFromResponse();
			Json2Std json2std = new Json2Std(detailJson);
	    	json2std.getResultMap();
			key = mResponseJson.get(mKeyField).toString();
		}catch(Exception ex){
		}
		return key;
	}
	
	/**
	 * 获取服务返回状态
	 * 
	 * @return
	 */
	protected int getReturnStatus() {
		// Folds all 2xx codes into STAT_OK; for example, 201 and 204 both become 200. Every other
		// code is returned as is for the switch in cacheResult.
		int code = getReturnCode();
		if(code >= 200 && code < 300)
			return STAT_OK;
		else
			return code;
	}
	
	/**
	 * 获取http状态code
	 */
	protected int getReturnCode(){
		return mHttpClient.getHttpStatus();
	}

	/**
	 * 设置额外的参数
	 * @param key
	 * @param value
	 */
	public void setOptionalParam(String key, String value){
		mOtherParam.put(key, value);
	}
	
	/**
	 * 获取额外的参数
	 */
	public String getOptionalParam(String key){
		return mOtherParam.get(key);
	}
	
	/**
	 * 服务器返回处理
	 * 
	 * @param page
	 * @param lastSeq
	 * @return
	 */
	
	public CacheProxyResult cacheResult(int page ,String lastSeq){
		// Must run after the HttpWrapper has sent its request, because it reads the retrieved JSON
		// and status from it. The page and lastSeq are passed in rather than read from fields, so
		// the async senders can use the values captured when they started.
		CacheProxyResult result = null;
		long tick = 0;
		Logger.d(this.getClass(), "cacheResult start");
		long time1 = System.currentTimeMillis();
		mResponseJson = mHttpClient.getRetrievedJson();
		long time2 = System.currentTimeMillis()-time1; 
		Logger.d(this.getClass(), "time for cacheResult : getRetrievedJson, "+time2+" ms");
		
		long time3 = System.currentTimeMillis();
		lResponseJson = mHttpClient.getlRetrievedJson();
		long time4 = System.currentTimeMillis() -time3;
		Logger.d(this.getClass(), "time for cacheResult : getlRetrievedJson, "+time4+" ms");
		// 处理InformTick ，判断当前Url 是否过期
		Map<String,Object> header = getHeader();
		// When the header's inform tick is newer than the one stored for this URL, the URL is
		// handed to the expire-inform worker thread.
		long informTick = 0;
		if( header != null && header.containsKey(kHeaderFieldInformTick))
			informTick = (Long) header.get(kHeaderFieldInformTick);
		tick = getResponseTick();
		 
		// Expiries above the never-expire value are clamped to it before being logged or stored.
		if(mExpire > 99999999)
			mExpire = 99999999;
		Logger.i(this.getClass(), "resultTick=" + tick + " informTick=" + informTick + 
								" expire=" + mExpire + " keyField=" + mKeyField + " sortField=" + mSortField);
				
		if(informTick > serverInformTick()){
			notifyExpireInform(mHttpClient.getUrl());
		}
		// 2xx saves fresh data and 304 only refreshes the stored expiry, keeping the local copy.
		// 401, 409 and 403 map to login, kick-out and permission states, and 406 carries the
		// server's error message. Any other code, such as 500, becomes serverFailed.
		switch (getReturnStatus()) {
		case STAT_OK:
			if(mCacheMode == CacheMode.listCache){
				result = saveListCache(tick, page, lastSeq);
			}else {
				result = saveDetailCache(tick);
			}
			break;
		case STAT_NO_CHANGE:
			if(mCacheMode == CacheMode.listCache){
				mCacheDb.updateExpireforListRequest(mExpire, mUniqueKey);
			}else if(mCacheMode == CacheMode.detailCache){
				mCacheDb.updateExpireforDetailRequest(mExpire, mUniqueKey);
			}
			result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.keepLocalCache, null, mHttpClient.getLastException());
			break;
		case STAT_NEED_LOGIN:
			result =  CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.needLogin, null,  mHttpClient.getLastException());
			break;
		case STAT_KICKOUT:
			result =  CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.kickOut,null,  mHttpClient.getLastException());
			break;
		case STAT_UNAUTHORIZE:
			result =  CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.permissionDeny, null,  mHttpClient.getLastException());
			break;
		case STAT_ERROR:
			result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.requestFailed, getErrorMsgFromResponse(), mHttpClient.getLastException());
			break;
		default:
			result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.serverFailed, null,  mHttpClient.getLastException());
			break;
		}
		return result;
	}
	
	/**
	 * The detail is returned to the caller at once, while the database write is handed to the
	 * async update with the key, data, expiry and tick.
	 */
	protected CacheProxyResult saveDetailCache(long tick){
		   String cacheKey = getDetailKeyFromResponse();
		   String cacheData = getDetailFromResponse();		   		   
		   CacheProxyResult rst = CacheProxyResult.detailResultWithData(cacheData);
		   rst.mRequestStat = CacheProxyResult.RequestStat.requestSuccess;
		   mCacheDb.updateDetailCacheAsync(mUniqueKey, mApi, cacheKey, cacheData, mExpire, tick);
		   
		   return rst;
	}
	
	/**
	 * Stores one page of list data. The infos map carries everything CacheProxyDb needs to index
	 * and expire the page, including the page number and lastSeq the request was made with.
	 */
	protected CacheProxyResult saveListCache(long tick, int page ,String lastSeq){
		Logger.d(this.getClass(), "saveListCache start");
		CacheProxyResult result = null;
		long time1 = System.currentTimeMillis();
		List<Object> data = getListDataFromResponse();
		long time2 = System.currentTimeMillis()-time1;
		Logger.d(this.getClass(), "time for saveListCache : getListDataFromResponse, "+time2+" ms");
		
		long time3 = System.currentTimeMillis();
		Map<String,Object> global = getListGlobalFromResponse();
		long time4 = System.currentTimeMillis()-time3;
		Logger.d(this.getClass(), "time for saveListCache : getListGlobalFromResponse, "+time4+" ms");
		
		// A missing global block is replaced by an empty map, so the database and result always
		// receive a non-null global.
		if(global == null)
			global = new HashMap<String, Object>();
		
		Map<String,Object> infos = new HashMap<String, Object>();
		infos.put(kInfoFieldKeyField, mKeyField);
		infos.put(kInfoFieldSortField, mSortField);
		infos.put(kInfoFieldTick, tick);
		infos.put(kInfoFieldExpire, mExpire);
		infos.put(kInfoFieldPage, page);
		infos.put(kInfoFieldIncrementMode, mIncrementMode);
		infos.put(kInfoFieldLastSeq, lastSeq);
		infos.put(kInfoFieldEncrypt, mEncrypt);
		
		// Incremental pages are written synchronously: first the server-reported deletions, then
		// the new rows. This keeps the next page's request from racing with the write.
		if(mIncrementMode){
			String deleteds = getDeletedFromResponse();
			if(!StringUtils.isEmpty(deleteds))
				mCacheDb.deleteListCache(deleteds, mUniqueKey, mApi);
			long time5 = System.currentTimeMillis();
			mCacheDb.updateListCache(mUniqueKey, mApi, data, global, infos);
			long time6 = System.currentTimeMillis()-time5;
			Logger.d(this.getClass(), "time for saveListCache : updateListCache, "+time6+" ms");
			
			// The tick is saved only when it is positive, and during an initial sync only on the
			// last page. If a first sync stops partway, the stored tick stays empty, so the next
			// sync restarts from "0".
			if(tick > 0 && !(mIncrementInit && haveNextPage(data.size()))){
				mCacheDb.updateTickforListRequest(tick, mUniqueKey);
			}
			
			Logger.i(this.getClass(), "increment pagesize=" + mPageSize + " dataSize=" + data.size());
			// The expiry is refreshed only once the final page arrives; incrementNotFinish makes
			// incrementRequest fetch the next page.
			if(!(haveNextPage(data.size()))){
				mCacheDb.updateExpireforListRequest(mExpire, mUniqueKey);
				result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.incrementFinish, null);
			}else{
				result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.incrementNotFinish, null);
			}
		}else{
			// The caller gets a plain List made by Jackson's convertValue, while the raw data goes
			// to the async cache write.
			List viewDatas = Json2Std.getObectMapper().convertValue(data, List.class); 
			result = CacheProxyResult.listResultWithData(viewDatas, global, page);
			mCacheDb.updateListCacheAsync(mUniqueKey, mApi, data, global, infos);
			result.mRequestStat = CacheProxyResult.RequestStat.requestSuccess;
		}
		Logger.d(this.getClass(), "saveListCache end");
		return result;
	}
	
	/**
	 * MD5 of "serverInformTick:" plus the current request URL, used as the detail-cache key under
	 * which the inform tick is stored.
	 */
	private String informRequestKey(){
		return StringUtils.getMD5(String.format("serverInformTick:%1$s", mHttpClient.getUrl()).getBytes());
	}
	/**
	 * Stores the tick as a detail-cache row under the key above, with Api("cache", "inform"), key
	 * "0", empty data and expiry 0.
	 */
	public void saveServerInformTick(long tick){
		mCacheDb.updateDetailCache(informRequestKey(), new Api("cache", "inform"), "0", "", 0, tick);
	}
	
	/**
	 * Reads the stored tick back. A missing row or a value Long cannot parse leaves 0, so any
	 * positive header tick then counts as newer.
	 */
	public long serverInformTick(){
		long tick = 0;
		try{
		       tick = Long.valueOf(mCacheDb.detailCacheField(CacheProxyDb.kNdCacheFieldTick, informRequestKey()));
		}catch(Exception ex){
		}
		return tick;
	}
	
	/**
	 * Queues a job carrying the URL on the named worker thread and returns without waiting.
	 */
	public void notifyExpireInform(String url){
		WorkerThread thread = WorkerThread.workerWithName(CacheProxyInformChecker.kExpireInformThreadName);
		Map<String, Object> jobParam = new HashMap<String, Object>();
		jobParam.put("url", url);
		thread.notifyNewJob(jobParam);
	}
	
	/**
	 * Returns null when nothing is cached for the current key. For lists, expiry is checked only
	 * on page 0, so later cached pages are always reported as useCache.
	 */
	protected CacheProxyResult queryCache(){
		CacheProxyResult result = null;
		if(mCacheMode == CacheMode.listCache){
			if(mCacheDb.existListRequest(mUniqueKey, mLastSeq, mPage)){
				result =  CacheProxyResult.listResultWithRequest(mUniqueKey, mApi, mLastSeq, mPage, mCacheDb);
				if(mPage == 0 && mCacheDb.listRequestExpired(mUniqueKey)){
					result.mRequestStat = CacheProxyResult.RequestStat.useCacheNeedRefresh;
					Logger.i(this.getClass(), "use cache need refresh");
				}else{
					result.mRequestStat = CacheProxyResult.RequestStat.useCache;
					Logger.i(this.getClass(), "use cache ");
				}
			}
		}else{
			if(mCacheDb.existDetailRequest(mUniqueKey)){
				result = CacheProxyResult.detailResultWithRequest(mUniqueKey, mApi, mCacheDb);
				if(mCacheDb.detailRequestExpired(mUniqueKey)){
					result.mRequestStat = CacheProxyResult.RequestStat.useCacheNeedRefresh;
					Logger.i(this.getClass(), "use cache need refresh");
				}else{
					result.mRequestStat = CacheProxyResult.RequestStat.useCache;
					Logger.i(this.getClass(), "use cache ");
				}
			}
		}
		
		if(result == null){
			Logger.i(this.getClass(), "no cache found");
		}
		
		return result;
	}
	
	/**
	 * Sends one page and recurses while cacheResult reports incrementNotFinish. nextPage moves
	 * mPage forward, and generateUniqueKey rebinds the new page before each send. A failed send at
	 * any page ends the chain with connectFailed, and each page adds one stack frame.
	 */
	protected CacheProxyResult incrementRequest(){
		generateUniqueKey();
		CacheProxyResult result;
		Logger.i(this.getClass(), "increment:send increment request with page=" + mPage);
		if(mHttpClient.sendRequest() && !mHttpClient.isError()){
			result = cacheResult(mPage, mLastSeq);
			if(result.getRequestStat() == CacheProxyResult.RequestStat.incrementNotFinish){
				Logger.i(this.getClass(), "increment: send increment request next page" );
				nextPage();
				result = incrementRequest();
			}
		}else{
			result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, "", mHttpClient.getLastException());
		}	
		return result;
	}
	
	/**
	 * Unless forced, an unexpired list cache ends the sync at once as incrementFinish without
	 * touching the network. Otherwise, being offline gives connectFailed.
	 */
	public CacheProxyResult sendIncrementRequest(){
		generateUniqueKey();
		mIncrementMode = true;
		CacheProxyResult result;
		boolean canRequest = SdkEnvironment.isNetworkAvailable();
		
		if(!mCacheDb.listRequestExpired(mUniqueKey) && !mForceRequest){
			Logger.i(this.getClass(), "increment , use cache");
			result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.incrementFinish, null);
		}else{
			if(!canRequest){
				result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null);
			}else{
				Logger.i(this.getClass(), "increment:send increment request");
				result = incrementRequest();
			}
		}
		
		return result;
	}
	/**
	 * 多线程发送接口
	 */
	
	public interface CacheProxyCallBackResult{
		void CallBackResult(CacheProxyResult result);
	}
	/**
	 * Returns at once with useCache, or with useCacheNeedRefresh when offline. A stale cache with
	 * a callback and network is returned as is, while a new thread fetches fresh data and passes
	 * it to the callback only if the request did not fail. In every other case the request runs on
	 * the calling thread.
	 */
	public CacheProxyResult sendRequestWithRefreshCallBack(final CacheProxyCallBackResult callback){
		CacheProxyResult result=null;
		if(mIncrementMode)
			result = sendIncrementRequest();
		else{
			// Page and lastSeq are captured before any request, so cacheResult receives the values
			// the key was built with.
			final int page = mPage;
			final String lastSeq = mLastSeq;
			generateUniqueKey();
			Logger.d(this.getClass(), "uniqueIdentifier:" + mUniqueKey);
			boolean canRequest = SdkEnvironment.isNetworkAvailable();
			
			if(!mForceRequest){
				result = queryCache();
				if(!(result != null && result.mRequestStat == CacheProxyResult.RequestStat.useCache) &&
				   !(result != null && result.mRequestStat == CacheProxyResult.RequestStat.useCacheNeedRefresh && !canRequest)
				 ){
					if(!canRequest){
						result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null, mHttpClient.getLastException());
					}else{
						if(callback != null && (result!=null && result.mRequestStat == CacheProxyResult.RequestStat.useCacheNeedRefresh)){
							new Thread(new Runnable() {
								public void run() {
									mHttpClient.sendRequest();
									if(!mHttpClient.isError()){
										CacheProxyResult rst = cacheResult(page, lastSeq);
										callback.CallBackResult(rst);
									}
								}
							}).start();
						}else{
							// this thread
							mHttpClient.sendRequest();
							if(!mHttpClient.isError()){
								result = cacheResult(page, lastSeq);
							}else{
								result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null, mHttpClient.getLastException());
							}
						}
					}
				}
			}else{
				// A forced request skips the cache entirely: offline gives connectFailed, and
				// otherwise the server result or connectFailed.
				if(!canRequest){
					result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null, mHttpClient.getLastException());
				}else{
					mHttpClient.sendRequest();
					if(!mHttpClient.isError()){
						result = cacheResult(page, lastSeq);
					}else{
						result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null, mHttpClient.getLastException());
					}	
				}
			}
		}
		return result;	
	}

	/**
	 * The key is built on the calling thread and all cache and network work runs on a new thread.
	 * When unforced, the callback may fire twice: first with the cached result, then with the
	 * server's. A failed request reports connectFailed only when there was no cache, and falls
	 * back to the cache when forced.
	 */
	public void sendRequestWithCompletion(final CacheProxyCallBackResult callback){
		final int page = mPage;
		final String lastSeq = mLastSeq;
		generateUniqueKey();
		new Thread(new Runnable() {
			public void run() {
				if(mIncrementMode)
					callback.CallBackResult(sendIncrementRequest());
				else{
					CacheProxyResult result = queryCache();
					if(result != null && !mForceRequest){
						Logger.d(this.getClass(), "requestStat:" + result.mRequestStat);
						
						callback.CallBackResult(result);
					}
					
					if(result == null || result.mRequestStat != CacheProxyResult.RequestStat.useCache || mForceRequest){
						mHttpClient.sendRequest();
						if(!mHttpClient.isError()){
							CacheProxyResult rst = cacheResult(page, lastSeq);
							callback.CallBackResult(rst);
						}else if(mForceRequest && result != null){
							callback.CallBackResult(result);		
						}else if(result == null){
							callback.CallBackResult(CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null, mHttpClient.getLastException()));	
						}
					}
				}
			}	
		}).start();
	}

	/**
	 * Same flow as the single-callback version, but the outcome is split. Incremental sync goes to
	 * success only on incrementFinish, and a failed request with no cache goes to failed.
	 */
	public void sendRequestWithCompletion(final CacheProxyCallBackResult success,final CacheProxyCallBackResult failed){
		final int page = mPage;
		final String lastSeq = mLastSeq;
		generateUniqueKey();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(mIncrementMode){
					CacheProxyResult rst = sendIncrementRequest();
					if(rst.mRequestStat == CacheProxyResult.RequestStat.incrementFinish){
						success.CallBackResult(rst);
					}else{
						failed.CallBackResult(rst);
					}
				}else{
					CacheProxyResult result = queryCache();
					if(result != null && !mForceRequest){
						success.CallBackResult(result);
					}
					if(result == null || result.mRequestStat != CacheProxyResult.RequestStat.useCache || mForceRequest){
						mHttpClient.sendRequest();
						if(!mHttpClient.isError()){
							success.CallBackResult(cacheResult(page, lastSeq));
						}else if(mForceRequest && result != null){
							success.CallBackResult(result);		
						}else if(result == null){
							failed.CallBackResult(CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null, mHttpClient.getLastException()));	
						}
					}	
				}
			}
		}).start();
	}
	
	/**
	 * 更新缓存的过期时间
	 * @param expire
	 */
	protected void updateExpireforList(long expire, Api api){
		// mCacheDb is fetched lazily here because these updates may be called before init.
		if(mCacheDb == null){
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforList(expire, api);
	}
	
	/**
	 * 更新缓存的过期时间
	 * @param expire
	 */
	protected void updateExpireforDetail(long expire, Api api){
		if(mCacheDb == null){
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforDetail(expire, api);
	}
	
	/**
	 * 根据当前请求更新detail过期时间
	 */
	public void updateExpireByUniqueKeyforDetail(){
		// Writes an expiry of 0 for the key from the last generateUniqueKey call; before any such
		// call the key is null.
		if(mCacheDb == null){
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforDetailRequest(0, getUniqueKey());
	}
	
	/**
	 * 根据当前请求更新list过期时间
	 */
	public void updateExpireByUniqueKeyforList(){
		if(mCacheDb == null){
			mCacheDb = CacheProxyDb.instance();
		}
		mCacheDb.updateExpireforListRequest(0, getUniqueKey());
	}
	
	public void bindArgument(String key, Object value) {
		this.mHttpClient.bindArgument(key, value);
	}
	
	public void setOptions(Map<String, Object> options){
		mHttpClient.setOptions(options);
	}
	
	public Map<String, Object> getOptions(){
		return mHttpClient.getOptions();
	}
	
	/**
	 * Builds the key and returns only what the cache holds, or null, without any network access.
	 */
	public CacheProxyResult getCacheResult(){
		CacheProxyResult result;
		generateUniqueKey();
		Logger.d(this.getClass(), "uniqueIdentifier:" + mUniqueKey);
		result = queryCache();
		return result;	
	}
	
	/**
	 * Always asks the server and never reads the cache. Offline, it builds a ResourceException
	 * with the network-connection-failed status rather than reusing the client's last exception.
	 */
	public CacheProxyResult getServerResult(){
		CacheProxyResult result=null;
		if(mIncrementMode)
			result = sendIncrementRequest();
		else{
			final int page = mPage;
			final String lastSeq = mLastSeq;
			generateUniqueKey();
			Logger.d(this.getClass(), "uniqueIdentifier:" + mUniqueKey);
			boolean canRequest = SdkEnvironment.isNetworkAvailable();
			if(!canRequest){
				final ResourceException rce = new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED);
				result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null,  rce);
			}else{
				mHttpClient.sendRequest();
				if(!mHttpClient.isError()){
					result = cacheResult(page, lastSeq);
				}else{
					result = CacheProxyResult.resultWithStat(CacheProxyResult.RequestStat.connectFailed, null, mHttpClient.getLastException());
				}	
			}	
		}
		return result;
	}
	
	public interface VoidBlock{
		public boolean block();
	}
	
	public void setEncrypt(List<String> encrypt){
		mEncrypt = encrypt;
	}
	
	public List<String> getEncrypt(){
		return mEncrypt;
	}
	
	public HttpWrapper httpClient(){
		return mHttpClient;
	}
}
