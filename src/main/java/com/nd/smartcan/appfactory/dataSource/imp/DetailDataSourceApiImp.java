/*
 * Fetches a detail record from a configured web API through the cache layer and hands it to the
 * caller as an alias-renamed IDataItem. The constructor validates the configuration and records
 * the alias map and display keys. It also builds a CacheDao whose detail definition carries the
 * api URL and the ns/name API identifier. getDetail runs a cache-layer get and wraps the caller's
 * listener. The wrapper turns each string result, from cache or server, into an item before
 * forwarding it, and passes errors, done and the callback handler straight through.
 */
package com.nd.smartcan.appfactory.dataSource.imp;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.appfactory.dataSource.DataSourceUtils;
import com.nd.smartcan.appfactory.js.IDataItem;
import com.nd.smartcan.appfactory.js.IDetailDataSource;
import com.nd.smartcan.datalayer.cache.Api;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Component: 详情数据源
 */
public class DetailDataSourceApiImp implements IDetailDataSource {
	private CacheDao<String> mCacheDao;

	private Map<String, String> mAliasMap = new HashMap<String, String>();

	private List<String> mKeys = new ArrayList<String>();

	private Context context;

	public DetailDataSourceApiImp(@NonNull final Context context, @NonNull JSONObject jsonObject) throws JSONException {

		if (context == null || jsonObject == null) {
			throw new IllegalStateException("参数非法，其中一个参数不能为空");
		}

		String mode = jsonObject.optString("mode");
		String type = jsonObject.optString("type");
		final String url = jsonObject.optString("api");
		final JSONObject apiId = jsonObject.optJSONObject("apiId");
		JSONObject alias = jsonObject.optJSONObject("alias");

		if (!"detail".equalsIgnoreCase(mode)) {
			throw new IllegalStateException("参数非法，其中mode类型不对，不是detail");
		}

		if (!"api".equalsIgnoreCase(type)) {
			throw new IllegalStateException("参数非法，其中type类型不对，不是api");
		}

		if (url == null || TextUtils.isEmpty(url)) {
			throw new IllegalStateException("参数非法，url为空");
		}

		// apiId must be a non-empty object holding non-empty ns and name. languageSensitive is
		// optional and defaults to false in newDetailDefine.
		if (apiId == null || apiId.length() == 0) {
			throw new IllegalStateException("参数非法，apiId为空");
		} else {
			if (TextUtils.isEmpty(apiId.optString("ns")) || TextUtils.isEmpty(apiId.optString("name"))) {
				throw new IllegalStateException("参数非法，apiId不含ns或name");
			}
		}

		if (alias == null || alias.length() == 0) {
			throw new IllegalStateException("参数非法，alias为空");
		}

		this.context = context;

		// Mode 1 maps each display key to the response field it reads. Example: alias
		// {"title":"subject"} gives key "title" and aliasMap title -> subject, so DataItemImp
		// later moves subject to title.
		DataSourceUtils.extractKey(mAliasMap, mKeys, alias, 1);

		// The anonymous CacheDao captures url and apiId, so every request from this instance
		// targets the same endpoint and API identifier.
		mCacheDao = new CacheDao<String>() {

			@Override
			protected String getResourceUri() {
				return url;
			}

			@Override
			protected DataSourceDefine newDetailDefine() {
					DataSourceDefine detailDefine = super.newDetailDefine().withApi(url);
				// The constructor already rejected an empty apiId, so this normally holds.
				// languageSensitive defaults to false when it is absent.
				if (apiId.length() > 0) {
					String ns = apiId.optString("ns");
					String name = apiId.optString("name");
					boolean languageSensitive = apiId.optBoolean("languageSensitive",
							false);
					detailDefine = detailDefine.withApiId(new Api(ns, name, languageSensitive));
				}
				return detailDefine;
			}
		};

		// Sets the cache layer's default_decode_charset detail option to UTF-8 before any request
		// is made.
		Map<String, Object> optionsMap = new HashMap<String, Object>();
		optionsMap.put("default_decode_charset", "UTF-8");
		mCacheDao.setDetailOptions(optionsMap);
	}

	@Override
	public void getDetail(final IDataRetrieveListener<IDataItem> listener, Map<String, Object> params,
						  HashMap<String, Object> options) {
		// The wrapper converts each String result with the alias map built in the constructor;
		// params are handed on to the cache layer.
		mCacheDao.get(new IDataRetrieveListener<String>() {
			@Override
			public void onCacheDataRetrieve(String result, boolean fromCache) {
				Log.i(DetailDataSourceApiImp.class.getSimpleName(), "onCacheDataRetrieve");
				try {
					// A null result gives a null item, which is forwarded as is. Malformed JSON is
					// reported through onException instead of onCacheDataRetrieve.
					IDataItem dataItem = DataSourceUtils.getDataItem(result, mAliasMap);
					listener.onCacheDataRetrieve(dataItem, fromCache);
				} catch (JSONException e) {
					Log.w(DetailDataSourceStaticImp.class.getSimpleName(), "catch JSONException : " + e.getMessage());
					listener.onException(e);
				}
			}

			@Override
			public void onServerDataRetrieve(String result) {
				Log.i(DetailDataSourceApiImp.class.getSimpleName(), "onServerDataRetrieve");
				try {
					IDataItem dataItem = DataSourceUtils.getDataItem(result, mAliasMap);
					listener.onServerDataRetrieve(dataItem);
				} catch (JSONException e) {
					Log.w(DetailDataSourceStaticImp.class.getSimpleName(), "catch JSONException : " + e.getMessage());
					listener.onException(e);
				}
			}

			@Override
			public void done() {
				Log.i(DetailDataSourceApiImp.class.getSimpleName(), "done");
				listener.done();
			}

			@Override
			public void onException(Exception e) {
				Log.i(DetailDataSourceApiImp.class.getSimpleName(), "onException, e = " + e.getMessage());
				listener.onException(e);
			}

			@Override
			public Handler getCallBackLooperHandler() {
				// Returns the caller's handler unchanged, so the cache layer gets the same
				// callback handler a direct call would give it.
				return listener.getCallBackLooperHandler();
			}
		}, params, false);
	}

	/**
	 * Returns the internal list itself, in the alias object's key order, so a caller that changes
	 * it changes this source's keys.
	 */
	@Override
	public List<String> getKeys() {
		return mKeys;
	}
}
