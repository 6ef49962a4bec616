/*
 * Serves pages of rows from one interface's cache table through CacheProxyDb. Every public fetch
 * ends in readPage. readPage builds the where clause, queries one page, updates the paging state
 * inherited from DataSourceBase and appends the page to the accumulated results. A retrieval
 * starts again at page 0; the next-page calls read mPage + 1.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.db.DbDataSource;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 在某接口的缓存表中按条件（SQL where 子句，可含 ${参数}）分页搜索的数据源；
 * memberPrivate 时只取当前成员（及公共）的数据
 */
public class CacheProxySearchResultDataSource extends DataSourceBase {
    private final Api mApi;
    private final String mWc;
    private final boolean mMemberPrivate;

    public CacheProxySearchResultDataSource(Api api, String wc, boolean memberPrivate) {
        mApi = api;
        mWc = wc;
        mMemberPrivate = memberPrivate;
    }

    @Override
    public boolean haveNextPage() {
        return mHaveNextPage;
    }

    @Override
    public IDataResult retrieveData(boolean forceRefresh) throws SdkException {
        reset();
        return readPage(0);
    }

    @Override
    public IDataResult nextPage(boolean forceRefresh) throws SdkException {
        return readPage(mPage + 1);
    }

    @Override
    public void retrieveDataAsync(IDataSourceRetrieveListener listener, boolean forceRefresh) {
        // The async variants run the query on the calling thread. They report the page as cache
        // data to a non-null listener, then call done.
        reset();
        IDataResult result = readPage(0);
        if (listener != null) {
            listener.onCacheDataRetrieve(this, result, false, null);
            listener.done(this);
        }
    }

    @Override
    public void nextPageAsync(IDataSourceRetrieveListener listener) {
        IDataResult result = readPage(mPage + 1);
        if (listener != null) {
            listener.onCacheDataRetrieve(this, result, false, null);
            listener.done(this);
        }
    }

    @Override
    public void nextPageWithCompletion(IDataSourceComplete completion) {
        // The page is not returned here but stays in mResult and the accumulated results.
        readPage(mPage + 1);
        if (completion != null) {
            completion.completion(this);
        }
    }

    private String condition(List<String> args) {
        // A null where clause becomes empty. When bind parameters exist, args is handed to
        // bindArguments, and its contents are later passed as the query's arguments.
        String wc = mWc == null ? "" : mWc;
        if (mBindParam != null) {
            wc = DbDataSource.bindArguments(mBindParam, wc, args);
        }
        return wc;
    }

    /**
     * Synchronized so that two page reads cannot interleave their updates to mPage, mHaveNextPage
     * and the accumulated results.
     */
    private synchronized IDataResult readPage(int page) {
        List<String> args = new ArrayList<String>();
        String wc = condition(args);
        List<Map<String, Object>> rows = CacheProxyDb.instance().listResultWithCondition(wc, mApi,
                mMemberPrivate, page, mPageSize, args.toArray(new String[args.size()]));
        ListMapResult result = new ListMapResult(rows, true);
        mPage = page;
        // A full page counts as having a next one. With a page size of 20, 20 rows give true even
        // if none remain, and 19 rows give false.
        mHaveNextPage = rows.size() >= mPageSize;
        result.setPage(page);
        result.setPageSize(mPageSize);
        // The total is this page's row count, not the table's.
        result.setTotal(rows.size());
        result.setAlias(mAlias);
        result.setActionField(mActionField);
        result.setCanLoadMoreInCurrentDs(mHaveNextPage);
        result.setHasNextSource(false);
        mResult = result;
        // Page 0 clears the accumulated results first, so a new retrieval does not add to the old
        // pages.
        if (page == 0) {
            clearAllResult();
        }
        addToAllResult(result);
        return result;
    }
}
