/*
 * Wraps an Android Cursor, which may be null, behind ICursor. Every method checks for a null
 * cursor first. Lookups by column name go through getIndex, so an unknown column gives null
 * instead of an exception. toMap and the typed getters read whichever row the move methods have
 * positioned the cursor on.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.database.Cursor;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;

import java.util.HashMap;
import java.util.Map;

public class DbCursor implements ICursor {
	
	private Cursor mCursor;
	
	public DbCursor(Cursor cursor) {
		mCursor = cursor;
	}

	@Override
	public int getCount() {
		
		int count = 0;
		if ( null != mCursor  ){
			count = mCursor.getCount();
		}
		return count;
	}

	public boolean hasNext() {
		
		// False when there is no cursor, no rows, or the cursor is on the last row; before the
		// first moveToNext the position is not last, so this returns true for a non-empty cursor.
		if ( null == mCursor || 0 == mCursor.getCount() || mCursor.isLast() ){
			return false;
		}
		return true;
	}

	@Override
	public boolean moveToNext() {
		
		if ( null != mCursor  ){
			return mCursor.moveToNext();
		}
		
		return false;
	}

	public boolean moveToPrevious() {
		
		if ( null != mCursor  ){
			return mCursor.moveToPrevious();
		}
		return false;
	}

	public boolean moveToFirst() {
		
		if ( null != mCursor  ){
			return mCursor.moveToFirst();
		}
		return false;
	}

	public boolean moveToLast() {
		
		if ( null != mCursor  ){
			return mCursor.moveToLast();
		}
		return false;
	}

	@Override
	public Map<String, String> toMap() {
		
		Map<String, String> map = null;
		if ( null != mCursor  ){
			
			int count = mCursor.getCount();
			if ( count > 0 ){
				
				map = new HashMap<String, String>();
				String[] columnNames = mCursor.getColumnNames();
				
				for ( String columnName : columnNames ){
					
					int index = mCursor.getColumnIndex(columnName);
					
					String value = mCursor.getString(index);
					map.put(columnName, value);
					
				}
				
			}
		}
		
		return map;
	}
	
	/**
	 * Returns -1 for an empty name, a missing cursor or an unknown column, which the typed getters
	 * below turn into a null result.
	 */
	private int getIndex(String columnName, Cursor cursor){
		int index = -1;
		if ( !TextUtils.isEmpty(columnName) && null != cursor ){
			
			int tmp = cursor.getColumnIndex(columnName);
			if ( tmp >= 0){
				index = tmp;
			}
		}
		return index;
	}

	@Override
	public Float getFloat(String columnName) {
		
		int index = getIndex(columnName, mCursor);
		if ( index < 0 ){
			return null;
		}
		
		return mCursor.getFloat(index);
	}

	@Override
	public String getString(String columnName) {
		
		int index = getIndex(columnName, mCursor);
		if ( index < 0 ){
			return null;
		}
		
		return mCursor.getString(index);
	}

	@Override
	public Integer getInt(String columnName) {
		
		int index = getIndex(columnName, mCursor);
		if ( index < 0 ){
			return null;
		}
		
		return mCursor.getInt(index);
	}

	@Override
	public Long getLong(String columnName) {
		
		int index = getIndex(columnName, mCursor);
		if ( index < 0 ){
			return null;
		}
		
		return mCursor.getLong(index);
	}

	@Override
	public void close() {
		
		// Checking isClosed lets close be called more than once.
		if ( null != mCursor && !mCursor.isClosed() ){
			mCursor.close();
		}

	}

}
