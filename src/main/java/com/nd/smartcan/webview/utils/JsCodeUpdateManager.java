/*
 * Fetches a JSON array of JS update data from a server on a background thread, at most once per
 * interval in minutes, and caches it. One lazily created instance holds the URL, interval, last
 * check time and array; URL and interval apply only if set before beginCheckUpdate, and
 * getJsCodeData reads the result.
 */
package com.nd.smartcan.webview.utils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 增量js更新管理器
 */
public class JsCodeUpdateManager {
	
	private static final String TAG = "JsCodeUpdateManager";
	
	private  String serverUrl = null;
	private int checkUpdateTime = 0;					//检查更新周期
	private long lastCheckTime = 0;
	private static volatile JsCodeUpdateManager mJsCodeUpdateManager = null;
	JSONArray mJsonArray = null;
	
	private JsCodeUpdateManager(){
		
	}

	public void setServerUrl(String serverUrl){
		this.serverUrl = serverUrl;
	}
	
	public static JsCodeUpdateManager getInstance(){
		if(mJsCodeUpdateManager == null){
			synchronized(JsCodeUpdateManager.class){
				if(mJsCodeUpdateManager == null){
					mJsCodeUpdateManager = new JsCodeUpdateManager();
				}
			}
		}
		return mJsCodeUpdateManager;
	}
	
	public void setCheckUpdateTime(int checkUpdateTime){
		this.checkUpdateTime = checkUpdateTime;
	}

	public void beginCheckUpdate(){
		
		long currentTime = System.currentTimeMillis();
		// The interval is in minutes: with checkUpdateTime 5 the limit is 300000 ms, so a call 4
		// minutes after the last check only logs, while one 6 minutes after fetches.
		if((currentTime-lastCheckTime) > checkUpdateTime*60*1000){
			Logger.i(TAG, "currentTime:"+currentTime+"" +
					"  lastCheckTime:"+lastCheckTime);
			// Recorded before the fetch starts, so a failed fetch still counts as a check and is
			// not retried until the interval passes again.
			lastCheckTime = currentTime;
			getJsCodeFromServer();
			Logger.i(TAG, "距离上一次更新超过预定时间，开始更新JS代码");
		}else{
			Logger.i(TAG, "暂不检查更新,未超过检查更新时间间隔:"+checkUpdateTime + " min.");
		}
	}

	private void getJsCodeFromServer(){

		new Thread() {
			public void run() {
				if(serverUrl == null){
					// With no URL set, falls back to a built-in default and stores it in
					// serverUrl.
					serverUrl = "https://cdn.vendor.example/v0.1/static/release_package_repository/fullScreen.json?1111";
				}
				String tmpServerUrl = serverUrl;
				Logger.i(TAG, "js code update serverUrl == "+serverUrl);
				if(serverUrl !=null){
					Map<String, Object> options = new HashMap<String, Object>();
					options.put("_maf_no_authorization", true);//设置访问免安全认证。
					ClientResource clientResource = new ClientResource(tmpServerUrl);
					clientResource.setOptions(options);
					try {
						String jsonContent = clientResource.get();
						Logger.i(TAG, "jsonContent: == "+jsonContent);
						mJsonArray = new JSONArray(jsonContent);
					} catch (ResourceException e) {
						Logger.i(TAG, e.getMessage());
					} catch (JSONException e) {
						Logger.i(TAG, e.getMessage());
					}
				}
			}
		}.start();
	}

	/**
	 * Returns null until a fetch succeeds; a request or parse failure keeps whatever array was
	 * cached before.
	 */
	public JSONArray getJsCodeData(){
		return mJsonArray;
	}
}
