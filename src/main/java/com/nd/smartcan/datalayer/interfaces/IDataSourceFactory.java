/*
 * Builds ListMapResult objects, either empty or filled from data objects, raw maps or a database
 * cursor.
 */
package com.nd.smartcan.datalayer.interfaces;

import android.database.Cursor;

import com.nd.smartcan.datalayer.ListMapResult;

import java.util.List;
import java.util.Map;

public interface IDataSourceFactory {
	
	public ListMapResult makeListResult() ;
	
	public ListMapResult makeListResult(List<IDataObject> array) ;
	
	public ListMapResult makeListResult(List<Map<String, Object>> array, boolean adds) ;
	
	
	public ListMapResult makeListResult(Cursor items);

}
