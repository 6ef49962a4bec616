/*
 * Exposes the queued requests of one API and reference type as a paged list source.
 * nextPageWithCompletion is the only retrieval path that does work; the other retrieval overrides
 * return null, return false or do nothing.
 */
package com.nd.smartcan.datalayer.pending;

import com.nd.smartcan.datalayer.DataSourceBase;
import com.nd.smartcan.datalayer.ListMapResult;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.Map;

public class PendingRequestDataSource extends DataSourceBase {
    private PendingRequest mPendingRequest;
    public PendingRequestDataSource(final Api pApi,
            final String pReferenceType) {
        mPendingRequest = PendingRequest.initWithApi(pApi, pReferenceType);
    }
    @Override
    public void applyParam(final Map<String, Object> param) {

    }
    
    @Override
    public IDataResult retrieveData(boolean isRefresh) throws SdkException {
        return null;
    }
    
    @Override
    public void retrieveDataAsync(IDataSource.IDataSourceRetrieveListener completion,
            boolean isRefresh) {
        
    }
    
    @Override
    public IDataResult nextPage(boolean isReset) throws SdkException {
        return null;
    }
    
    @Override
    public void nextPageAsync(IDataSource.IDataSourceRetrieveListener completion) {
        
    }

    @Override
    public boolean haveNextPage() {
        return false;
    }
        
    @Override
    public void nextPageWithCompletion(IDataSource.IDataSourceComplete completion) {
        // mPage is advanced before the page is fetched. For example, with page 1 and page size 20
        // the rows come from offset 20, and more can load only if the total exceeds 40.
        mPage++;
        int thePage = mPage;
        int pageSize = mPageSize;
        int total = getTotalCount();
        mResult = nextPage(mPage);
        mResult.setTotal(total);
        mResult.setPage(thePage);
        mResult.setPageSize(pageSize);
        mResult.setHasNextSource(false);
        mResult.setAlias(mAlias);
        if (total > (thePage + 1) * pageSize) {
            mResult.setCanLoadMoreInCurrentDs(true);
        } else {
            mResult.setCanLoadMoreInCurrentDs(false);
        }
        this.addToAllResult(mResult);
        if (completion != null) {
            completion.completion(this);
        }
    }
    
    /**
     * pIndex is passed to listPendingJobPage as a zero-based page number with the source's page
     * size, and the rows are wrapped into a ListMapResult.
     */
    protected ListMapResult nextPage(final int pIndex) {
            return SdkManager.sharedManager().DataSourceFactory().
                    makeListResult(this.mPendingRequest.listPendingJobPage(
                            pIndex, mPageSize), true);
    }

    /**
     * The count uses the PendingRequest's reference type, which was set at construction.
     */
    protected int getTotalCount() {
        return this.mPendingRequest.total();
    }
}
