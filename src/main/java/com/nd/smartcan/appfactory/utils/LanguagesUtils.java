/*
 * Reads config.json from the assets into a JSONObject with getConfigJson, using
 * JsonFileUtils.getJosnFromFile, then pulls the supported language names, the default language and
 * the language groups out of that object. getConfigJson must run first. Of the getters, only
 * getLanguageList returns null for a null object. On a JSONException the getters print the stack
 * trace and return what they had collected so far.
 */
package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 国际化的工具类集合
 */
public class LanguagesUtils {
	private static final String TAG = "LanguagesUtils";

	/**
	 * 获取config.json文件中的支持语言集合
	 */
	public static List<String> getLanguageList(JSONObject jsonObjece) {
		List<String> languagelist = new ArrayList<String>();
		// 从jsonObject中获取支持语言列表
		if (jsonObjece == null) {
			Logger.w(TAG, "parse config.jsone 转化jsonObject失败");
			return null;
		}
		try {
			// get throws JSONException when language_list is absent, so that case ends in the
			// catch and returns the empty list rather than null. Each element must be an object
			// with a "name" string.
			JSONArray languageListArray = (JSONArray) jsonObjece.get("language_list");
			if (languageListArray == null) {
				Logger.w(TAG, "当前json对象不存在language_list字段");
				return null;
			}
			for (int i = 0; i < languageListArray.length(); i++) {
				String name = languageListArray.getJSONObject(i).getString("name");
				languagelist.add(name);
				Logger.i(TAG, "parseConfig: languagelist name ==" + name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return languagelist;
	}

	/**
	 * 获取config.json文件中的默认语言配置
	 */
	public static String getLanguageDefault(JSONObject jsonObjece) {
		String languageDefault = null;
		// 从jsonObject中获取默认语言配置
		try {
			JSONObject languageDefJsonObject = jsonObjece.getJSONObject("language_default");
			if (languageDefJsonObject == null) {
				Logger.w(TAG, "当前json对象不存在language_default字段");
				return null;
			}
			// Reads language_default.default; a missing field at either level is caught and gives
			// null.
			languageDefault = languageDefJsonObject.getString("default");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return languageDefault;
	}

	/**
	 * 
	 * 获取config.json文件中的语言组
	 * 
	 * @return 返回语言组的组合
	 * 
	 */
	public static List<List<String>> getLanguageGroup(JSONObject jsonObjece) {
		List<List<String>> languagegroup = new ArrayList<List<String>>();
		try {
			// Expects an array of string arrays, e.g. [["zh-CN","en"],["ja"]] gives two lists,
			// [zh-CN, en] and [ja].
			JSONArray languageGroupArray = (JSONArray) jsonObjece.get("language_group");
			if (languageGroupArray == null) {
				Logger.w(TAG, "当前json对象不存在language_group字段");
				return null;
			}
			for (int i = 0; i < languageGroupArray.length(); i++) {
				List<String> group = new ArrayList<String>();
				JSONArray groupArray = (JSONArray) languageGroupArray.get(i);
				for (int j = 0; j < groupArray.length(); j++) {
					group.add(groupArray.getString(j));
				}
				languagegroup.add(group);
				Logger.i(TAG, "getLanguageGroup: current group:" + group.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return languagegroup;
	}

	/**
	 * 
	 * 将config.json文件解析成JSONObject对象
	 * 
	 */
	public static JSONObject getConfigJson(Context context, String localPath) {
		JSONObject jsoncontent = null;
		if ((context == null) || (localPath == null) || (localPath.trim().length() == 0)) {
			Logger.w(TAG, "parse config.json 发现参数是空");
			return null;
		}

		String josnFromFile = JsonFileUtils.getJosnFromFile(context, localPath);

		if ((josnFromFile == null) || (josnFromFile.trim().length() == 0)) {
			Logger.w(TAG, "parse config.jsone 解析 " + localPath + " 文件发现内容是空");
			return null;
		}
		try {
			// A parse failure is only printed and leaves jsoncontent null.
			jsoncontent = new JSONObject(josnFromFile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsoncontent;

	}

}
