/*
 * Lets scripts query the current network connection synchronously as one of three labels, read
 * from the system connectivity service.
 */
package com.nd.smartcan.appfactory.js;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.INativeContext;
import com.nd.smartcan.frame.js.annotation.JsMethod;

import org.json.JSONObject;

public class NetworkJsInterface implements IJsModule{
	private static final String TAG = "NetworkJsInterface";

	/**
	 * Holds the same module name that getEntryName returns.
	 */
	public static final String MODULE_NAME = "sdp.network";

	public static final String NETWORK_TYPE_UNKNOWN = "Unknown";		// Unknown or no connected network
	public static final String NETWORK_TYPE_WIFI = "WiFi";				// WiFi network state
	public static final String NETWORK_TYPE_WWAN = "WWAN";				// Generic WWAN network state.



	@Override
	public String getEntryName() {
		return "sdp.network";
	}

	/**
	 * 获取网络状态
	 */
	@JsMethod(sync = true)
	public String getStatus(INativeContext ninteractive,JSONObject paras) {
		// A missing service, a missing active network or an unconnected network each yields
		// Unknown rather than an error.
		ConnectivityManager connectivity = (ConnectivityManager) ninteractive.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			return NETWORK_TYPE_UNKNOWN;
		}

		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return NETWORK_TYPE_UNKNOWN;
		}


		// An active network that is still connecting counts as Unknown.
		if (!info.isConnected()) {
			return NETWORK_TYPE_UNKNOWN;
		}
		// Matched case-insensitively: WIFI maps to WiFi, MOBILE to WWAN, and any other type name,
		// such as ETHERNET, to Unknown.
		String strTypeName = info.getTypeName();   // WIFI, MOBILE
		String strNetworkType = NETWORK_TYPE_UNKNOWN;
		if ("WIFI".equalsIgnoreCase(strTypeName) ) {
			strNetworkType = NETWORK_TYPE_WIFI;
		} else if ( "MOBILE".equalsIgnoreCase(strTypeName) ) {
			strNetworkType = NETWORK_TYPE_WWAN;
		} else {
			strNetworkType = NETWORK_TYPE_UNKNOWN;
		}

		return strNetworkType;
	}
}
