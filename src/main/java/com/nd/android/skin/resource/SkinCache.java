/*
 * Keeps an id cache and a list of pending objects, which clearCache empties together.
 */
package com.nd.android.skin.resource;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class SkinCache
{
	private SparseArray<Integer> idCache = new SparseArray<Integer>();
	private List<Object> pendingObjects = new ArrayList<Object>();

	public void clearCache()
	{
		idCache.clear();
		pendingObjects.clear();
	}

}
