/*
 * Synchronizes the signed-in user's organization data in the background, as an IntentService that
 * handles each intent in turn off the main thread. onHandleIntent stops early at each missing
 * step: no current user, failure to load that user's info, or no positive org_id in the user's org
 * extension info. An organization that has never been synchronized is synced only while the active
 * network is Wi-Fi; one that has been synchronized before is synced on any network. Sync failures
 * are logged and dropped, never rethrown.
 */
package com.nd.smartcan.accountclient.extend;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.Organization;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.commons.util.language.MapHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.exception.DaoException;

public class OrgSyncService extends IntentService {

	private static final String TAG = "OrgSyncService";
	
	public OrgSyncService() {
		super("OrgSyncService");
		Logger.d(TAG, "OrgSyncService create");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.d(TAG, "onHandleIntent start");

		if (null == UCManager.getInstance().getCurrentUser()) {
			Logger.d(TAG, "no login:getCurrentUser is null");
			return;
		}
		
    	User user = null;
    	try {
			// An AccountException here is only logged; user stays null and the check below ends
			// the call.
			user = UCManager.getInstance().getCurrentUser().getUserInfo();
		} catch (AccountException e) {
			Logger.d(TAG, "onHandleIntent:" + e.getMessage());
		}
    	
    	if (user == null) {
			Logger.d(TAG, "user is null");
    		return;
    	}
		
		// An org_id missing from the extension info defaults to 0, and any value of 0 or below
		// means there is no organization to sync.
		long orgId = MapHelper.getLongValueByKey(user.getOrgExInfo(), "org_id", 0);
		Logger.d(TAG, "orgId=" + orgId);
		if (orgId <= 0) {
			return;
		}
		
		Organization organization = new Organization();
		organization.setOrgId(orgId);
		organization.setLocal(true);
		Logger.d(TAG, "organization.setLocal(true);");
		
		boolean hadSynchronize = organization.hadSynchronize();
		Logger.d(TAG, "hadSynchronize:" + hadSynchronize);
		// Example: with hadSynchronize false and mobile data as the active network, the method
		// returns without syncing; with hadSynchronize true it syncs whatever the network is.
		if (false == hadSynchronize &&
				false == isWifiActive(this.getApplicationContext())) {
			return;
		}
		
		
		try {
			organization.triggerSynchronize();
		} catch (DaoException e) {
			Logger.w(TAG, "onHandleIntent:" + e.getMessage());
		}
		
	}
	
	/**
	 * Returns false when context is null or no network is active; only a network of type TYPE_WIFI
	 * counts.
	 */
	private static  boolean isWifiActive(Context context) {
		boolean result = false;
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo nwif = connectivityManager.getActiveNetworkInfo();
			if (nwif != null && nwif.getType() == ConnectivityManager.TYPE_WIFI) {
				result = true;
			}
		}

		Logger.d(TAG, "isWifiActive:" + result);
		
		return result;
	}

}
