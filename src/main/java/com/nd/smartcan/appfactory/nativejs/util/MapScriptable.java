/*
 * Wraps a Map so that every Map call is forwarded unchanged to one backing map, and adds a few
 * extra accessors: delete by name or index, the backing map's class name, a default value and an
 * array of keys. The wrapper keeps no state of its own beyond that backing map.
 */
package com.nd.smartcan.appfactory.nativejs.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 本类主要作为HashMap的包装类，对动态创建的对象提供操作map的接口
 */
public final class MapScriptable<K, V> implements Map {
	
	private final Map mMap;

	public MapScriptable() {
		mMap = new HashMap();
	}

	/**
	 * A non-null map is used as the backing map itself, not copied, so changes through this
	 * wrapper and through the caller's map show in both; null falls back to an empty HashMap.
	 */
	public MapScriptable(Map<K, V> map) {
		if(null != map)
			mMap = map;
		else
			mMap = new HashMap();
	}

	@Override
	public void clear() {
		mMap.clear();
	}

	@Override
	public boolean containsKey(Object key) {
		return mMap.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return mMap.containsValue(value);
	}

	@Override
	public Set entrySet() {
		return mMap.entrySet();
	}

	@Override
	public boolean equals(Object o) {
		return mMap.equals(o);
	}

	@Override
	public Object get(Object key) {
		return mMap.get(key);
	}

	@Override
	public int hashCode() {
		return mMap.hashCode();
	}

	@Override
	public boolean isEmpty() {
		return mMap.isEmpty();
	}

	@Override
	public Set keySet() {
		return mMap.keySet();
	}

	@Override
	public Object put(Object key, Object value) {
		return mMap.put(key, value);
	}

	@Override
	public void putAll(Map t) {
		mMap.putAll(t);
	}

	@Override
	public Object remove(Object key) {
		return mMap.remove(key);
	}

	@Override
	public int size() {
		return mMap.size();
	}

	@Override
	public Collection values() {
		return mMap.values();
	}

	public void delete(String name){
		mMap.remove(name);
	}
	/**
	 * The int is autoboxed to an Integer key, so this removes the entry keyed by that Integer, not
	 * the entry at a position.
	 */
	public void delete(int index){
		mMap.remove(index);
	}
	public String getClassName() {
		return mMap.getClass().getName();
	}

	/**
	 * The argument is ignored; the result is this wrapper's toString, which this class does not
	 * override.
	 */
	public Object getDefaultValue(Class<?> arg) {
		return toString();
	}

	/**
	 * Keys come out in the backing map's iteration order, which for a HashMap is unspecified.
	 */
	public Object[] getIds() {
		Object[] result = new Object[mMap.size()];
		int i = 0;
		Iterator iterator = mMap.keySet().iterator();
		while(iterator.hasNext()){
			result[i++] = iterator.next();
		}
		return result;
	}


}
