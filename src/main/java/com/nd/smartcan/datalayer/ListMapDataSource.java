/*
 * Serves an in-memory list of data objects as a data source that always yields the whole list as
 * one final page. The list comes from raw maps wrapped as MapObject, from a ready list, or from
 * another source's accumulated result, which also passes on its JS context and converter file.
 * Each of nextPageWithCompletion, retrieveData and retrieveDataAsync rebuilds mResult from the
 * full list through the shared factory, marks it as having no further page or source, and appends
 * it with addToAllResult, while the next-page methods return nothing.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.datalayer.interfaces.IDataObject;
import com.nd.smartcan.datalayer.interfaces.IDataResult;
import com.nd.smartcan.datalayer.interfaces.IDataSource;
import com.nd.smartcan.datalayer.manager.SdkManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ListMapDataSource extends DataSourceBase {
    private List<IDataObject> mData;

    /**
     * Each raw map becomes one MapObject, kept in list order.
     */
    public ListMapDataSource(List<Map<String, Object>> rawData, boolean rawFlag) {
        mData = new ArrayList<IDataObject>();
        loadRawMap(rawData);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to either list are
     * shared.
     */
    public ListMapDataSource(List<IDataObject> data) {
        mData = data;
    }

    /**
     * If from or its allResult() is null, mData stays null; otherwise the other source's item list
     * is shared by reference.
     */
    public ListMapDataSource(IDataSource from) {
    	if(from != null && from.allResult() != null) {
    		mData = from.allResult().allItems();
    	}
    	
        if(from != null) {
            if (from.getJsContext() != null) {
                setJsContext(from.getJsContext());
            }
            
            if (from.getJsConvertorFile() != null) {
                setJsConvertorFile(from.getJsConvertorFile());
            }
        }

    }

    private void loadRawMap(List<Map<String, Object>> rawData) {
        for (Map<String, Object> map : rawData) {
            IDataObject object = new MapObject(map);
            mData.add(object);
        }
    }

    /**
     * Completes synchronously on the calling thread; complete may be null, as
     * makeDataSourceWithIndex in ListMapResult passes.
     */
    @Override
    public void nextPageWithCompletion(IDataSourceComplete complete) {
        reset();
        mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(mData);
        mResult.setPage(0);
        // Page size is one more than the item count, so 3 items give page size 4 and total 3; for
        // a ListMapResult, page 0 with both flags false makes canLoadMore return false.
        mResult.setPageSize(mData.size() + 1);
        mResult.setTotal(mData.size());
        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);
        mResult.setCanLoadMoreInCurrentDs(false);
        mResult.setHasNextSource(false);
        addToAllResult(mResult);
        if (complete != null) {
            complete.completion(this);
        }

    }

    @Override
    public IDataResult retrieveData(boolean isForceRefresh) throws SdkException {
        reset();
        mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(mData);
        mResult.setPage(0);
        mResult.setPageSize(mData.size() + 1);
        mResult.setTotal(mData.size());
        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);
        mResult.setCanLoadMoreInCurrentDs(false);
        mResult.setHasNextSource(false);
        addToAllResult(mResult);
        return mResult;
    }

    @Override
    public void retrieveDataAsync(IDataSourceRetrieveListener listener, boolean isForceRefresh) {
        reset();
        mResult = SdkManager.sharedManager().DataSourceFactory().makeListResult(mData);
        mResult.setPage(0);
        mResult.setPageSize(mData.size() + 1);
        mResult.setTotal(mData.size());
        mResult.setAlias(mAlias);
        mResult.setActionField(mActionField);
        mResult.setCanLoadMoreInCurrentDs(false);
        mResult.setHasNextSource(false);
        addToAllResult(mResult);
        
        // The listener is called directly on the calling thread, so it must be non-null; it
        // receives the result through onCacheDataRetrieve and is then told done.
        listener.onCacheDataRetrieve(this, mResult, false, null);
        // done
        listener.done(this);
    }

    /**
     * Always null, since the whole list is already delivered as the single page.
     */
    @Override
    public IDataResult nextPage(boolean isForceReFresh) throws SdkException {
        return null;
    }

    @Override
    public void nextPageAsync(IDataSourceRetrieveListener listener) {
    }

    @Override
    public boolean haveNextPage() {
        return false;
    }

}
