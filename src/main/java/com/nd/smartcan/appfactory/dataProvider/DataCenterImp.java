/*
 * Registers key-value and list data providers under unique names and finds them by name or by
 * filter tag. Each kind has its own pair of maps: one from provider name to provider, and an index
 * from filter name to the provider names that declared it, in registration order. The add methods
 * validate through DataProviderUtils.checkParamValid and fill both maps. The overloads that take a
 * component name call LazyInitUtils.initComponent before the lookup, so a component can register
 * its providers first. onDestroy empties all four maps.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IDataCenter;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataProvider;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IListDataProvider;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataCenterImp implements IDataCenter {

	private HashMap<String,KvDataProviderBase> mKvMap = new HashMap<String,KvDataProviderBase>();
	/**
	 * Filter name to the provider names registered with it; entries are only appended, and a name
	 * listed twice by one provider appears twice.
	 */
	private HashMap<String,List<String>> mkvFilterNameMap = new  HashMap<String,List<String>>();
	
	private HashMap<String,ListDataProviderBase> mListMap = new HashMap<String,ListDataProviderBase>();
	private HashMap<String,List<String>> mListFilterNameMap = new HashMap<String,List<String>>();

	
	/**
	 * 注册实现
	 * 
	 * @param base 实现对象
	 */
	@Override
	public void addKvDataProvider(KvDataProviderBase base){
		
		if ( null == base ){
			throw new IllegalStateException("传入的参数是null");
		}

		String providerName = base.getProviderName();
		List<String> providerFilter = base.getProviderFilter();
		DataProviderUtils.checkParamValid(providerName, providerFilter);
		
		// A duplicate name throws before anything is stored, so the filter index is not touched by
		// a rejected provider.
		boolean contains = mKvMap.containsKey(providerName);
		if ( contains ){

			throw new IllegalStateException( "getProviderName " + "已经有同样的值存在（不允许重复），请重新定义一个 " + providerName );
		}
		
		mKvMap.put(providerName, base);

		if ( null != providerFilter ){
			
			for ( String filterName : providerFilter ){
				
				// Null entries pass checkParamValid, because it skips them, and are skipped here
				// too.
				if ( TextUtils.isEmpty(filterName) ){
					continue;
				}
				
				List<String> list = mkvFilterNameMap.get(filterName);
				if ( null == list ){
					
					list = new ArrayList<String>();
					mkvFilterNameMap.put(filterName, list);
				}
				
				list.add(providerName);
				
			}
			
		}
	}
	
	
@Override
public void addListDataProvider(ListDataProviderBase base){
		
	if ( null == base ){
		throw new IllegalStateException("传入的参数是null");
	}

	String providerName = base.getProviderName();
	List<String> providerFilter = base.getProviderFilter();
	DataProviderUtils.checkParamValid(providerName, providerFilter);
	
	boolean contains = mListMap.containsKey(providerName);
	if ( contains ){

		throw new IllegalStateException( "getProviderName " + "已经有同样的值存在（不允许重复），请重新定义一个 " + providerName );
	}
	
	mListMap.put(providerName, base);

	if ( null != providerFilter ){
		
		for ( String filterName : providerFilter ){
			
			if ( TextUtils.isEmpty(filterName) ){
				continue;
			}
			
			List<String> list = mListFilterNameMap.get(filterName);
			if ( null == list ){
				
				list = new ArrayList<String>();
				mListFilterNameMap.put(filterName, list);
			}
			
			list.add(providerName);
			
		}
		
	}
}
	

	@Override
	public IKvDataProvider getKvProvider(String providerName)
	{
		if ( TextUtils.isEmpty(providerName) ){
			return null;
		}
		
		// Returns null for a name that was never registered.
		return mKvMap.get(providerName);
	}
	
	@Override
	public IKvDataProvider getKvProvider(String providerName, String compnentName){
		
		LazyInitUtils.initComponent(compnentName);
		
		return getKvProvider( providerName );
	}
	
	@Override
	public IListDataProvider getListProvider(String providerName)
	{
		if ( TextUtils.isEmpty(providerName) ){
			return null;
		}
		
		return mListMap.get(providerName);
	}
	
	@Override
	public IListDataProvider getListProvider(String providerName, String compnentName){
		
		LazyInitUtils.initComponent(compnentName);
		
		return getListProvider( providerName );
	}

	@Override
	public List<IKvDataProvider> queryKvProviderByFilter(String filterName){
		
		// An empty or unknown filter gives null, not an empty list; a known filter gives a new
		// list built from mKvMap in the index's order.
		if ( TextUtils.isEmpty(filterName) ){
			return null;
		}
		
		List<String> keyList = mkvFilterNameMap.get(filterName);
		if ( null != keyList ){
			
			ArrayList<IKvDataProvider> providerList = new ArrayList<IKvDataProvider>();
			for (String key : keyList) {
				IKvDataProvider provider = mKvMap.get(key);
				providerList.add(provider);
			}
			return providerList;
		}
		
		return null;
	}

	@Override
	public List<IKvDataProvider> queryKvProviderByFilter(
			String filterName, String compnentName) {
		
		LazyInitUtils.initComponent(compnentName);
		
		return queryKvProviderByFilter(filterName);
	}

	@Override
	public List<IListDataProvider> queryListProviderByFilter(String filterName){
		
		if ( TextUtils.isEmpty(filterName) ){
			return null;
		}
		
		List<String> keyList = mListFilterNameMap.get(filterName);
		if ( null != keyList ){
			
			ArrayList<IListDataProvider> providerList = new ArrayList<IListDataProvider>();
			for (String key : keyList) {
				IListDataProvider provider = mListMap.get(key);
				providerList.add(provider);
			}
			return providerList;
		}
		
		return null;
	}
	
	@Override
	public List<IListDataProvider> queryListProviderByFilter(
			String filterName, String compnentName) {
		
		LazyInitUtils.initComponent(compnentName);
		
		return queryListProviderByFilter(filterName);
	}

	/**
	 * Clears both registries and both filter indexes, after which every lookup returns null until
	 * providers are added again.
	 */
	public void onDestroy(){
		mKvMap.clear();
		mkvFilterNameMap.clear();
		mListMap.clear();
		mListFilterNameMap.clear();
	}

}
