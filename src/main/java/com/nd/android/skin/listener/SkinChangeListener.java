/*
 * A callback for skin changes, either without arguments or with a String path.
 */
package com.nd.android.skin.listener;

public interface SkinChangeListener {
	void onSkinChanged();

	void onSkinChanged(String path);
}
