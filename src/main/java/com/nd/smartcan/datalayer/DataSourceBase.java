/*
 * Holds the paging and result state that data sources share. mPage starts at -1 and means no page
 * has loaded yet. mResult is the latest page, and mAllResult is the running total built by
 * addToAllResult. Arguments are stored under ${key} names by bindArgument and applyParam. bindData
 * replaces ${name} placeholders in string values of the raw definition map, reached by dotted
 * paths. Several interface methods here do nothing or return fixed defaults such as false or null.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base DataSource
 * 
 */
public abstract class DataSourceBase implements IDataSource{

	/**
	 * -1 means no page has been loaded, and reset sets it back to -1.
	 */
	protected int mPage = -1;
	protected int mPageSize = 100;
	protected boolean mHasNextSource = false;
	protected boolean mHaveNextPage; // 是否加载下一页
	protected int mLastPageCondition;

	protected IDataResult mResult;  
	protected IDataResult mAllResult;

	
	protected Map<String, String> mAlias;
	protected Map<String, String> mActionField;
	protected Map<String, Object> mBindParam; // bind命名到数据源
	protected Map<String, Object> mRawDefine; // 定义模板应用数据

	protected Object mJsContext = null; // JS上下文
	protected String mJsConvertFile = null; // JS插件对应的文件路径url


	@Override
	public int getLastPageCondition() {
		return mLastPageCondition;
	}

	@Override
	public void setLastPageCondition(int mLastPageCondition) {
		this.mLastPageCondition = mLastPageCondition;
	}

	@Override
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	@Override
	public int getPageSize() {
		return mPageSize;
	}

	@Override
	public int getPage() {
		return mPage;
	}

	@Override
	public void setAlias(Map<String, String> mAlias) {
		this.mAlias = mAlias;
	}

	@Override
	public void setActionField(Map<String, String> actionField) {
		mActionField = actionField;
	}

	/**
	 * Returns the accumulated result when there is one. If not, it returns mListMapResult after
	 * giving it the JS settings, and otherwise a new empty result.
	 */
	@Override
	public synchronized IDataResult result() {
		if (mAllResult != null)
			return mAllResult;

		if (mListMapResult != null) {
			mListMapResult.setJsConvertFile(mJsConvertFile);
			if (mJsContext != null)
				mListMapResult.setJsContext(mJsContext);
			return mListMapResult;
		}
		return this.allResult();
	}

	@Override
	public IDataResult allResult() {
		// Until something has been accumulated, each call returns a new empty ListMapResult, so
		// changes made to it are not kept.
		return mAllResult != null ? mAllResult : new ListMapResult();
	}

	/**
	 * Needs both mResult and mAllResult to be non-null. Each item is wrapped once, and the same
	 * MapObject goes into both results.
	 */
	public void addResult(List<Map<String, Object>> result) {
		for (Map<String, Object> item : result) {
			MapObject obj = new MapObject(item);
			mResult.addItem(obj);
			mAllResult.addItem(obj);
		}
	}

	@Override
	public void addToAllResult(IDataResult result) {
		if (mAllResult == null) {
			try {
				// The first result passed in decides the class of the accumulator, which is built
				// through its no-arg constructor. A failure here only logs a warning.
				mAllResult = result.getClass().newInstance();
			} catch (InstantiationException e) {
				Logger.w(this.getClass(), e.getMessage() + "");
			} catch (IllegalAccessException e) {
				Logger.w(this.getClass(), e.getMessage() + "");
			}
		}

		mAllResult.addResult(result.allItems());
		// Items add up across calls, but total, page, pageSize, the source flags and global are
		// overwritten with the latest values.
		mAllResult.setTotal(result.total());
		mAllResult.setPage(result.getPage());
		mAllResult.setPageSize(mPageSize);
		mAllResult.setHasNextSource(result.hasNextSource());
		mAllResult.setCanLoadMoreInCurrentDs(result.canLoadMoreInCurrentDs());
		mAllResult.setAlias(mAlias);
		mAllResult.setActionField(mActionField);

		mAllResult.setJsConvertFile(mJsConvertFile);
		mAllResult.setGlobal(result.getGlobal());
		if (mJsContext != null)
			mAllResult.setJsContext(mJsContext);
	}

	protected void clearAllResult() {
		mAllResult = null;
	}

	@Override
	public void bindArgument(String key, Object val) {
		if (mBindParam == null)
			mBindParam = new HashMap<String, Object>();

		// Stores the value under its placeholder form, so key "id" becomes "${id}".
		mBindParam.put(String.format("${%1$s}", key), val);
	}

	@Override
	public boolean hasRefreshResult() {
		return false;
	}

	@Override
	public void useRefreshResult() {

	}

	@Override
	public boolean cacheExpire() {
		return false;
	}

	@Override
	public void cancel() {

	}

	@Override
	public void reset() {
		this.mPage = -1;
		this.mResult = null;
		this.mAllResult = null;
	}

	@Override
	public void setJsConvertorFile(String file) {
		this.mJsConvertFile = file;
	}

	@Override
	public void setJsContext(Object context) {
		this.mJsContext = context;
	}

	@Override
	public String getJsConvertorFile() {
		return mJsConvertFile;
	}

	@Override
	public Object getJsContext() {
		return mJsContext;
	}

	@Override
	public void bindData(Map<String, String> data, String... fields) {

		if (fields == null || data == null)
			return;

		// Matches ${word}, and group 1 captures the word.
		String pool = "\\$\\{(\\w+)\\}";
		Pattern p = Pattern.compile(pool);
		for (String path : fields) {

			// split takes a regex, so the dot is escaped to split on literal dots.
			String[] keys = path.split("\\.");
			// Walks the raw definition along the dotted path, keeping the last map and key so the
			// value can be written back. For example, "api.url" reads mRawDefine["api"]["url"]. A
			// missing key or a non-map partway along leaves val null, and that path is skipped.
			Object val = mRawDefine;
			Map parent = null;
			String lastKey = null;
			for (String key : keys) {
				if (val == null)
					break;

				if (val instanceof Map) {

					parent = (Map) val;
					lastKey = key;
					val = parent.get(key);
				} else {
					val = null;
				}
			}

			if (val instanceof String) {

				Matcher m = p.matcher((String) val);
				while (m.find()) {
					String k = m.group(1);
					String replace = data.get(m.group(1));
					if (replace != null) {
						// Replaces every copy of that placeholder. Names missing from data are
						// left as written. For example, "/users/${uid}" with uid=7 becomes
						// "/users/7".
						val = ((String) val).replace("${" + k + "}", replace);
					}
				}
				// Writes the new string back, so mRawDefine itself is changed in place.
				parent.put(lastKey, val);
			}
		}
	}

	@Override
	public void setRawDefine(Map<String, Object> rd) {
		mRawDefine = rd;
	}

	@Override
	public void applyParam(Map<String, Object> params) {
		if (params == null)
			return;

		for (String key : params.keySet()) {

			// Each entry goes through bindArgument, so its key is stored in ${key} form.
			this.bindArgument(key, params.get(key));
		}
	}
	
	@Override
    public void setOptions(Map<String, Object> options) {
	    
	}

	@Override
	public Map<String, Object> getOptions() {
		return null;
	}

	private IDataResult mListMapResult;
}
