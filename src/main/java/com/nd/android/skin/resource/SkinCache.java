package com.nd.android.skin.resource;

import android.util.SparseArray;

import java.util.List;

/**
 * Holds an id cache and pending objects, which clearCache empties together.
 */
public class SkinCache
{
	private SparseArray<Integer> idCache;
	private List<Object> pendingObjects;

	public void clearCache()
	{
		idCache.clear();
		pendingObjects.clear();
	}

}
