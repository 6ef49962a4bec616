/*
 * Serves pages of list data from a CacheProxy, preferring cached pages and asking the server when
 * the cache is missing or stale, or when a refresh is forced. Paging settings, bound arguments and
 * options are forwarded to the proxy to keep both sides in step, and reset rewinds the proxy to
 * page 0. Every result, cached or fresh, passes through accept. accept sets the page, the
 * next-page flag and the expiry flag, then adds the page to the accumulated results, clearing them
 * first on the first page. Synchronous calls run on the caller's thread; asynchronous ones run on
 * the network executor and report on the main thread.
 */
package com.nd.smartcan.datalayer.cache;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;

import java.util.Map;

/**
 * 以缓存代理为来源的数据源：先读缓存，缓存不存在、已过期或强制刷新时再向服务端请求
 */
public class CacheProxyDataSource extends DataSourceBase {
    /**
     * Main-thread handler shared by all instances for delivering callbacks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final CacheProxy mProxy;
    /**
     * True when the last accepted result came from a cache marked useCacheNeedRefresh.
     */
    private boolean mCacheExpire;

    public CacheProxyDataSource(CacheProxy proxy) {
        mProxy = proxy;
        // Starts from the proxy's page size so both agree before any setter is called.
        mPageSize = proxy.getPageSize();
    }

    public CacheProxy getCacheProxy() {
        return mProxy;
    }

    @Override
    public void setPageSize(int count) {
        super.setPageSize(count);
        mProxy.setPageSize(count);
    }

    @Override
    public void setLastPageCondition(int lastPageCondition) {
        super.setLastPageCondition(lastPageCondition);
        mProxy.setLastPageCondition(lastPageCondition);
    }

    @Override
    public void bindArgument(String key, Object val) {
        super.bindArgument(key, val);
        mProxy.bindArgument(key, val);
    }

    @Override
    public void setOptions(Map<String, Object> options) {
        // Options are stored only in the proxy, and getOptions reads them back from it.
        mProxy.setOptions(options);
    }

    @Override
    public Map<String, Object> getOptions() {
        return mProxy.getOptions();
    }

    @Override
    public boolean cacheExpire() {
        return mCacheExpire;
    }

    @Override
    public boolean haveNextPage() {
        return mHaveNextPage;
    }

    @Override
    public void reset() {
        super.reset();
        // Rewinds the proxy to page 0 and clears its last-sequence cursor, so the next load starts
        // from the first page.
        mProxy.setPage(0);
        mProxy.setNextPageWithLastSeq("");
    }

    @Override
    public IDataResult retrieveData(boolean forceRefresh) throws SdkException {
        reset();
        return load(forceRefresh);
    }

    @Override
    public IDataResult nextPage(boolean forceRefresh) throws SdkException {
        // Advances the proxy only once mPage is non-negative. accept copies the proxy page into
        // mPage, so this holds after any accepted load.
        if (mPage >= 0) {
            mProxy.nextPage();
        }
        return load(forceRefresh);
    }

    @Override
    public void retrieveDataAsync(final IDataSourceRetrieveListener listener, final boolean forceRefresh) {
        reset();
        loadAsync(listener, forceRefresh);
    }

    @Override
    public void nextPageAsync(final IDataSourceRetrieveListener listener) {
        if (mPage >= 0) {
            mProxy.nextPage();
        }
        loadAsync(listener, false);
    }

    @Override
    public void nextPageWithCompletion(final IDataSourceComplete completion) {
        // Runs the fetch off the main thread and always posts completion to the main thread,
        // whether or not the fetch succeeded.
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are swallowed, so completion sees the previous result and page
                    // state.
                    nextPage(false);
                } catch (SdkException ignored) {
                    // 取不到时保留原结果
                }
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (completion != null) {
                            completion.completion(CacheProxyDataSource.this);
                        }
                    }
                });
            }
        });
    }

    /** 同步取当前页：缓存可用且不强制刷新时用缓存，否则请求服务端 */
    protected IDataResult load(boolean forceRefresh) throws SdkException {
        mProxy.setForceRequest(forceRefresh);
        // A forced refresh skips the cache read entirely.
        CacheProxyResult cache = forceRefresh ? null : mProxy.getCacheResult();
        // Only a fresh cache marked useCache returns without asking the server; a stale one still
        // triggers a request.
        if (cache != null && cache.getRequestStat() == CacheProxyResult.RequestStat.useCache) {
            return accept(cache);
        }
        CacheProxyResult server = mProxy.getServerResult();
        // Server data wins whenever it is present.
        if (server != null && server.hasData()) {
            return accept(server);
        }
        if (server != null && server.getRequestStat() == CacheProxyResult.RequestStat.keepLocalCache) {
            // When the server answers keepLocalCache, the cache is read again and that result is
            // accepted.
            return accept(mProxy.getCacheResult());
        }
        // If the server fails, any cached data is used, including stale cache.
        if (cache != null && cache.hasData()) {
            return accept(cache);
        }
        // With nothing usable, the exception is built from the server result, or from its absence
        // if null.
        throw toException(server);
    }

    private void loadAsync(final IDataSourceRetrieveListener listener, final boolean forceRefresh) {
        ExecutorsHelper.instance().getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {
                mProxy.setForceRequest(forceRefresh);
                // Unlike load, the cache is always read, even on a forced refresh, so a listener
                // may receive cached data first.
                final CacheProxyResult cache = mProxy.getCacheResult();
                // The server is skipped only when the cache is fresh and no refresh is forced.
                boolean needServer = forceRefresh || cache == null
                        || cache.getRequestStat() != CacheProxyResult.RequestStat.useCache;
                if (cache != null && cache.hasData()) {
                    // expired tells the listener the cached page is stale; needServer is then
                    // true, so a server callback follows.
                    final boolean expired = cache.getRequestStat() == CacheProxyResult.RequestStat.useCacheNeedRefresh;
                    final IDataResult cacheResult = accept(cache);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCacheDataRetrieve(CacheProxyDataSource.this, cacheResult, expired, null);
                            }
                        }
                    });
                }
                if (needServer) {
                    CacheProxyResult server = mProxy.getServerResult();
                    // keepLocalCache swaps in a new cache read, which is then reported as the
                    // server result.
                    if (server != null && server.getRequestStat() == CacheProxyResult.RequestStat.keepLocalCache) {
                        server = mProxy.getCacheResult();
                    }
                    final IDataResult serverResult = server != null && server.hasData() ? accept(server) : null;
                    // Exactly one of serverResult and error is non-null in the server callback.
                    final SdkException error = serverResult == null ? toException(server) : null;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onServerDataRetrieve(CacheProxyDataSource.this, serverResult, error);
                            }
                        }
                    });
                }
                // done is posted last, and the single main-thread handler runs posts in order, so
                // it always follows the data callbacks.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.done(CacheProxyDataSource.this);
                        }
                    }
                });
            }
        });
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /** 把缓存代理结果转成当前页结果，并加入全部结果 */
    protected synchronized IDataResult accept(CacheProxyResult proxyResult) {
        // Synchronized because the synchronous and asynchronous paths can call it from different
        // threads. The expiry flag follows the latest accepted result, so a server result that
        // arrives after stale cache clears it.
        mCacheExpire = proxyResult.getRequestStat() == CacheProxyResult.RequestStat.useCacheNeedRefresh;
        ListMapResult result = new ListMapResult(proxyResult.getList(), true);
        // mPage follows the proxy's current page rather than counting pages itself.
        mPage = mProxy.getPage();
        int count = result.allItems().size();
        // Only list caches page. With a last-page condition of 0, any non-empty page implies more
        // pages. Otherwise a page needs at least mPageSize items, so 15 items with page size 20
        // ends paging while 20 items do not.
        mHaveNextPage = mProxy.getCacheMode() == CacheMode.listCache
                && (mLastPageCondition == 0 ? count > 0 : count >= mPageSize);
        result.setPage(mPage);
        result.setPageSize(mPageSize);
        // total is this page's item count, not a grand total.
        result.setTotal(count);
        result.setGlobal(proxyResult.getGlobal());
        result.setAlias(mAlias);
        result.setActionField(mActionField);
        result.setCanLoadMoreInCurrentDs(mHaveNextPage);
        result.setHasNextSource(false);
        mResult = result;
        // A first page, page 0 or lower, clears the earlier pages before being added, so refreshes
        // do not accumulate.
        if (mPage <= 0) {
            clearAllResult();
        }
        addToAllResult(result);
        return result;
    }

    protected static SdkException toException(CacheProxyResult result) {
        if (result == null) {
            return new SdkException("no result");
        }
        // The message falls back to the request state's name when the proxy gave no error text.
        String message = result.getErrorMsg() != null ? result.getErrorMsg() : String.valueOf(result.getRequestStat());
        // An underlying exception is kept as the cause under CODE_REQUEST_FAILED; without one,
        // only the message is carried.
        return result.getException() != null
                ? new SdkException(SdkException.CODE_REQUEST_FAILED, message, result.getException())
                : new SdkException(message);
    }
}
