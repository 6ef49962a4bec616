package com.nd.hy.android.hermes.assist.view.callback;

public interface IndexCallback {

	/**
	 * index changed callback.
	 * 
	 * @param index
	 *            the new index
	 */
	void onIndexChanged(int index);

}
