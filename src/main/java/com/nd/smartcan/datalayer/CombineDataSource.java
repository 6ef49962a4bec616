/*
 * Pages through a list of data sources one after another as though they were a single source. Each
 * nextPageWithCompletion call fills a page from the current source and moves to the next source
 * once the current one reports it has no more data. It keeps going until the page holds at least
 * mPageSize items or the sources run out. mPointer is the shared cursor, and reset moves it back
 * to the first source and resets every child. Each page is also added to the inherited accumulated
 * result.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;

import java.util.List;

/**
 * 组合数据源
 * 
 */
public final class CombineDataSource extends DataSourceBase {

	/**
	 * Index of the source being read. A value at or past the list size means every source has been
	 * used.
	 */
	private int mPointer = 0;
	private List<IDataSource> mDataSources;
	private ListMapResult mTmpResult;

	public CombineDataSource(List<IDataSource> ds) {
		this.mDataSources = ds;
		mPointer = 0;
	}
	
	@Override
	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
		if (mDataSources != null)
			for (IDataSource ds : mDataSources)
				ds.setPageSize(pageSize);
	}

	@Override
	public void bindArgument(String key, Object val) {
		if (mDataSources != null)
			for (IDataSource ds : mDataSources)
				ds.bindArgument(key, val);
	}

	private IDataSource currentDataSource() {
		// Returns null when there is no list or the index is past the last source.
		return (mDataSources == null || mPointer >= mDataSources.size()) ? null : mDataSources.get(mPointer);
	}

	private IDataSource nextDataSource() {
		IDataSource ds = null;
		// Advances even when this passes the end, so currentDataSource also returns null
		// afterwards.
		mPointer++;
		if (mPointer > mDataSources.size() - 1)
			return null;
		else
			ds = currentDataSource();
		return ds;
	}

	@Override
	public synchronized void nextPageWithCompletion(IDataSourceComplete completion) {
		mPage++;
		int mPageCopy = mPage;
		int mPageSizeCopy = mPageSize;
		mResult = this.nextPage(mPage);
		mResult.setTotal(-1);
		mResult.setPage(mPageCopy);
		mResult.setPageSize(mPageSizeCopy);
		mResult.setAlias(mAlias);
		// Sources remain only while the pointer is before the last one. For example, with 3
		// sources, mPointer 1 gives true and mPointer 2 gives false.
		if (mPointer < mDataSources.size() - 1)
			mResult.setHasNextSource(true);
		else
			mResult.setHasNextSource(false);

		this.addToAllResult(mResult);
		if (completion != null)
			completion.completion(this);
	}

	private ListMapResult nextPage(int page) {

		mTmpResult = new ListMapResult();
		mTmpResult.setPage(mPage);
		mTmpResult.setTotal(-1);
		mTmpResult.setPageSize(mPageSize);
		makeResult();

		return mTmpResult;
	}

	private void makeResult() {

		IDataSource currentDs = this.currentDataSource();
		if (currentDs != null) {

			// A page of -1 means the source has not been paged since it was created or reset, so
			// it is read first. Otherwise the source is left only once its result says it cannot
			// load more.
			if (currentDs.getPage() != -1 && !currentDs.result().canLoadMoreInCurrentDs()) {
				// 加载完当前datasource的所有数据
				currentDs = this.nextDataSource();
			}

			// 从当前ds加载下一页
			if (currentDs != null) {
				currentDs.nextPageWithCompletion(null);
				IDataResult tmpRet = currentDs.result();
				mTmpResult.addResult(tmpRet.allItems());
				mTmpResult.setCanLoadMoreInCurrentDs(tmpRet.canLoadMoreInCurrentDs());
				// Recurses to top up a short page. For example, with pageSize 20, if a source
				// returns 12 items and then ends, the count is 12, so the next source supplies
				// more. Recursion stops when no source is left, and the page can end up holding
				// more than pageSize items.
				if (mTmpResult.count() < mPageSize)
					makeResult();
			}
		}
	}

	@Override
	public void reset() {
		mPointer = 0;
		if (mDataSources != null) {
			for (IDataSource ds : mDataSources) {
				ds.reset();
			}
		}
	}

	@Override
	public IDataResult retrieveData(boolean forceReload) throws SdkException {
		return null;
	}
	
	@Override
	public void retrieveDataAsync(final IDataSourceRetrieveListener l, boolean forceReload) {

	}

	@Override
	public IDataResult nextPage(boolean forceReload) throws SdkException {
		return null;
	}

	@Override
	public void nextPageAsync(IDataSourceRetrieveListener l) {
		
	}

	@Override
	public boolean haveNextPage() {
		return false;
	}
}
