/*
 * Serves list pages from the local cache table of one API after syncing server increments into
 * that table. retrieveData resets paging and sends an increment request through the CacheProxy of
 * the wrapped CacheProxyDataSource. It fails only when the sync did not finish and no cache table
 * exists yet. Every page, first or next, is read by readPage from CacheProxyDb. Arguments and
 * options are passed on to the wrapped source so the proxy's requests use them. The async variants
 * run the same calls on the network executor and report on the main thread.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;

import java.util.List;
import java.util.Map;

/**
 * 增量同步的数据源：先用缓存代理把服务端的增量同步到缓存库，再按页从该接口的缓存表读取
 */
public class CacheProxyIncrementDataSource extends DataSourceBase {
    /**
     * One handler for the main looper, shared by all instances. Listener callbacks are always
     * posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final CacheProxyDataSource mSource;
    private final Api mApi;

    public CacheProxyIncrementDataSource(CacheProxyDataSource source, Api api) {
        mSource = source;
        mApi = api;
    }

    @Override
    public void bindArgument(String key, Object val) {
        super.bindArgument(key, val);
        // The argument is bound both here and on the wrapped source, whose proxy builds the
        // increment request.
        mSource.bindArgument(key, val);
    }

    @Override
    public void setOptions(Map<String, Object> options) {
        mSource.setOptions(options);
    }

    @Override
    public Map<String, Object> getOptions() {
        return mSource.getOptions();
    }

    @Override
    public boolean haveNextPage() {
        return mHaveNextPage;
    }

    @Override
    public IDataResult retrieveData(boolean forceRefresh) throws SdkException {
        reset();
        CacheProxy proxy = mSource.getCacheProxy();
        proxy.setForceRequest(forceRefresh);
        CacheProxyResult sync = proxy.sendIncrementRequest();
        // A failed or unfinished sync is tolerated when a cache table already exists, so older
        // local rows are still served. An error is thrown only when there is nothing to show.
        if (sync.getRequestStat() != CacheProxyResult.RequestStat.incrementFinish
                && !CacheProxyDb.instance().existCacheTable(mApi)) {
            throw CacheProxyDataSource.toException(sync);
        }
        return readPage(0);
    }

    @Override
    public IDataResult nextPage(boolean forceRefresh) throws SdkException {
        // Reads the next cached page without syncing again. forceRefresh has no effect here.
        return readPage(mPage + 1);
    }

    @Override
    public void retrieveDataAsync(final IDataSourceRetrieveListener listener, final boolean forceRefresh) {
        run(listener, true, forceRefresh);
    }

    @Override
    public void nextPageAsync(IDataSourceRetrieveListener listener) {
        run(listener, false, false);
    }

    @Override
    public void nextPageWithCompletion(final IDataSourceComplete completion) {
        // Runs on the caller's thread, unlike nextPageAsync, and calls completion only after the
        // page has been read.
        readPage(mPage + 1);
        if (completion != null) {
            completion.completion(this);
        }
    }

    private void run(final IDataSourceRetrieveListener listener, final boolean first, final boolean forceRefresh) {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                IDataResult result = null;
                SdkException error = null;
                try {
                    // An SdkException is caught and passed to the listener. Other exceptions are
                    // not caught here.
                    result = first ? retrieveData(forceRefresh) : nextPage(forceRefresh);
                } catch (SdkException e) {
                    error = e;
                }
                final IDataResult finalResult = result;
                final SdkException finalError = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            // The listener gets the result or the error, with the other one null,
                            // and then done. Both calls run on the main thread.
                            listener.onServerDataRetrieve(CacheProxyIncrementDataSource.this, finalResult, finalError);
                            listener.done(CacheProxyIncrementDataSource.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * synchronized so that a background read and a caller's read cannot interleave their updates
     * to mPage, mResult and the collected results.
     */
    private synchronized IDataResult readPage(int page) {
        List<Map<String, Object>> rows = CacheProxyDb.instance().listResultWithCondition(null, mApi, true, page,
                mPageSize);
        ListMapResult result = new ListMapResult(rows, true);
        mPage = page;
        // A full page means more may follow. With page size 20, 20 rows sets haveNextPage and 7
        // rows clears it. A last page that is exactly full still reports one more page, which then
        // comes back empty.
        mHaveNextPage = rows.size() >= mPageSize;
        result.setPage(page);
        result.setPageSize(mPageSize);
        // total is the row count of this page, not of the whole table.
        result.setTotal(rows.size());
        result.setAlias(mAlias);
        result.setActionField(mActionField);
        result.setCanLoadMoreInCurrentDs(mHaveNextPage);
        result.setHasNextSource(false);
        mResult = result;
        // Page 0 starts the collected results over, so a refresh does not add to earlier pages.
        if (page == 0) {
            clearAllResult();
        }
        addToAllResult(result);
        return result;
    }
}
