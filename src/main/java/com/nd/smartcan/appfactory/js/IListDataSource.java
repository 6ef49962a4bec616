/*
 * A paged data source: list fetches items matching the conditions, and nextPage asks for further
 * items; both report to a list listener.
 */
package com.nd.smartcan.appfactory.js;

import com.nd.smartcan.frame.dao.CacheDefine.IListDataRetrieveListener;

import java.util.HashMap;
import java.util.Map;

public interface IListDataSource extends IDataSource {

    public void list(IListDataRetrieveListener<IDataItem> listener, Map<String, Object> conditions, HashMap<String, Object> attrs);

    public void nextPage(IListDataRetrieveListener<IDataItem> listener, HashMap<String, Object> attrs);
}
