/*
 * A data source that delivers a single item to a listener, selected by the given conditions and
 * attributes.
 */
package com.nd.smartcan.appfactory.js;

import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;

import java.util.HashMap;
import java.util.Map;

public interface IDetailDataSource extends IDataSource{

    public void getDetail(IDataRetrieveListener<IDataItem> listener, Map<String, Object> conditions, HashMap<String, Object> attrs);
}
