/*
 * Process-wide holder for the current function-menu items and their click listener. registerItems
 * replaces both, and dispatchItemClick forwards a click index to the listener, doing nothing
 * before any registration.
 */
package cn.xiaoneng.impl;

import android.content.Context;

import cn.xiaoneng.api.FunctionItem;

import java.util.List;

public class FunctionMenuManager {

	public static FunctionMenuManager instance = null;

	public interface ItemClickListener {
		void onItemClick(Context context, int index);
	}

	public List<FunctionItem> functionItems;

	public ItemClickListener listener = null;

	public static FunctionMenuManager getInstance() {
		if (instance == null) {
			instance = new FunctionMenuManager();
		}
		return instance;
	}

	public void registerItems(List<FunctionItem> functionItems, ItemClickListener itemClickListener) {
		this.functionItems = functionItems;
		this.listener = itemClickListener;
	}

	/**
	 * The index is passed on unchecked; the listener that ChatSdkImpl registers ignores indices
	 * past the end of the list.
	 */
	public void dispatchItemClick(Context context, int index) {
		if (listener != null) {
			listener.onItemClick(context, index);
		}
	}
}
