/*
 * Callback contract for availability changes, which carry a boolean and an int flag, and for
 * dismissal.
 */
package cn.xiaoneng.impl;

public interface SessionStateListener {

	void onAvailabilityChanged(boolean isSupported, int flag);

	void onDismissed();
}
