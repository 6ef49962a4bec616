/*
 * Contract for one data source that fetches pages of results, either synchronously or through
 * listeners, with caching, paging and parameter binding. A caller sets page size, options and
 * bindings, then calls retrieveData or nextPage, and addToAllResult gathers pages into allResult.
 * haveNextPage sits beside the lastPageCondition rule, and cancel and reset stop or restart the
 * sequence.
 */
package com.nd.smartcan.datalayer.interfaces;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.util.Map;

public interface IDataSource {
	
	public void setPageSize(int count);
	
	public int  getPageSize();
	
	public int getPage();
	
	public Map<String, Object> getOptions();
	public void setOptions(Map<String, Object> options);
	
	/**
	 * useCache lets the call answer from cached data.
	 */
	public IDataResult nextPage(boolean useCache)throws SdkException;
	
	/**
	 * Async forms report through the listener: onCacheDataRetrieve carries an expiry flag,
	 * onServerDataRetrieve carries server data, and done marks the source finished.
	 */
	public void nextPageAsync(final IDataSourceRetrieveListener listener);
	
	/**
	 * A lighter async form that reports only completion, with no result or error.
	 */
	public void nextPageWithCompletion(final IDataSourceComplete completion);
	
	public IDataResult retrieveData(boolean useCache)throws SdkException;
	public void retrieveDataAsync(IDataSourceRetrieveListener listener,final boolean useCache);
	public IDataResult allResult();
	public IDataResult result();
	public void addToAllResult(IDataResult thisResult);
	public int getLastPageCondition() ;
	
	
	/**
	 * 设置 lastPageCondition，值必须为 1, 2, 3。
	 * <p>
	 * API_DEF 中不能使用 <lastPage>,请直接使用 < lastPageCondition> 进行判断是否为
	 * 最后一页。
	 * <p>
	 * 1.为判断是否还有下一页数据(默认)，该值请指定为 1 
	 * <p>
	 * 2.为判断本次数据数量是否小于下一页数量，请指定为 2，此时分页数默认为 30 条 
	 * <p>
	 * 3.为判断服务器返回值，请指定为 3，此时该参数不能为空 
	 * <p>
	 * 如果用户不调用该方法，则默认为1方案
	 * 
	 * @param lastPageCondition
	 *            1:判断是否还有下一页（默认为1） 2:判断数据数量(此时分页为30条) 3: 判断请求返回值
	 */
	public void setLastPageCondition(int lastPageCondition);

	public boolean haveNextPage() ;

	public Object getJsContext() ;
	public void setJsContext(Object jsContext) ;
	public void setJsConvertorFile(String jsConvertorFile) ;

	public String getJsConvertorFile();
	
	public boolean hasRefreshResult();
	
	public void useRefreshResult();
	
	public boolean cacheExpire() ;

	public void applyParam(Map<String, Object> bindingParam);
	
	public void bindData(Map<String, String> alias,String... excludes) ;
	
	/**
	 * Though written without a modifier, this interface method is public like the rest.
	 */
	void bindArgument(String action, Object value);

	/**
	 * 如果因为取消了之类的，就取消请求吧
	 * 
	 */
	public void cancel();
	
	public void reset() ;

	public void setRawDefine(Map<String, Object> rawDef);
	
	/**
	 * Cache and server callbacks both take an SdkException, so errors arrive as a value rather
	 * than thrown.
	 */
	public interface IDataSourceRetrieveListener{
		public void done(IDataSource ds);
		
		public void onServerDataRetrieve(IDataSource ds, IDataResult result, SdkException error);

		public void onCacheDataRetrieve(IDataSource ds,IDataResult cacheResult,	boolean isExpire, SdkException error);
	}
	
	public interface IDataSourceComplete{
		public void completion(IDataSource ds);
	}
	
	
	public void setAlias( Map<String, String> alias);

	public void setActionField(Map<String, String> action);

}
