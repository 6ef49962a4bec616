/*
 * Loads JSON text from Android assets, local files or http sources and turns several configuration
 * formats (widget, build, component, data source and per-id widget properties) into maps keyed by
 * component or plugin id. Reading goes through getJosnFromFile, which chains getAssetsJsonFile and
 * getInputStreamString, or through getJsonStringFromHttpOrLocal. Each parser then walks the JSON
 * and hands every "properties" text to parseProMap. Failures are logged and come back as null or
 * empty results rather than exceptions, so callers must check what they get. The class holds no
 * state beyond its log tag.
 */
package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.ComponentJsonBean;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取assests目录下的json文件
 */
public final class JsonFileUtils {

	private static final String TAG = "JsonFileUtils";

	/**
	 * Private so this static-only helper is never instantiated.
	 */
	private JsonFileUtils() {

	}

	/** 得到assets目录下的文件的输入流 */
	public static InputStream getAssetsJsonFile(Context context, String fileName) throws IOException {
		InputStream retStream = null;
		// A null context or empty name yields null instead of an exception, but a name that is not
		// in the assets still throws IOException from open.
		if ((context != null) && (!TextUtils.isEmpty(fileName))) {
			retStream = context.getAssets().open(fileName);
		}
		return retStream;
	}

	/**
	 * Reads the whole stream into memory in 1024-byte chunks and decodes it as UTF-8. It returns
	 * "" when the stream is null or a read fails, and it closes a non-null stream in finally, so
	 * the caller must not reuse the stream afterwards.
	 */
	public static String getInputStreamString(InputStream stream) {
		String retString = "";
		try {
			if (stream != null) {
				ByteArrayOutputStream arrayoutstream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read;
				while ((read = stream.read(buffer)) != -1) {
					arrayoutstream.write(buffer, 0, read);
				}
				byte[] retByte = arrayoutstream.toByteArray();
				arrayoutstream.close();
				// Decoding only after all bytes are collected keeps multi-byte UTF-8 characters
				// that straddle a chunk boundary intact.
				retString = new String(retByte, "utf-8");
			}
		} catch (IOException e1) {
			LogHandler.w(TAG, "读取 getInputStreamString  失败，请检查文件是否存在" + e1.getMessage());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					Logger.w(TAG, "" + e.getMessage());
				}
			}
		}
		return retString;
	}

	/**
	 * 获取json文件中内容
	 * 
	 * @return json-string
	 */
	public static String getJosnFromFile(Context context, String fileName) {
		InputStream assetsJsonFile;
		// Never returns null: a null stream or a failed read gives "", and an IOException from
		// open is logged and also leaves "".
		String josnFromFile = "";
		try {
			assetsJsonFile = getAssetsJsonFile(context, fileName);
			josnFromFile = getInputStreamString(assetsJsonFile);
		} catch (IOException e) {
			LogHandler.w(TAG, "读取 fileName=" + fileName + " 失败，请检查文件是否存在" + e.getMessage());
		}
		return josnFromFile;
	}

	/**
	 * 将widgets.json文件解析为 字典数据
	 */
	public static Map<String, Map<String, Object>> parseWidget(Context context, String filePath, boolean isAssets) {
		if ((context == null) || (filePath == null) || (filePath.trim().length() == 0)) {
			Logger.w(TAG, "parseWidget 发现参数是空");
			return null;
		}
		String josnFromFile = "";
		// isAssets picks the assets reader; otherwise filePath is treated as an http address or a
		// local file path.
		if (isAssets) {
			josnFromFile = getJosnFromFile(context, filePath);
		} else {
			josnFromFile = getJsonStringFromHttpOrLocal(filePath);
		}
		if ((josnFromFile == null) || (josnFromFile.trim().length() == 0)) {
			Logger.w(TAG, "parseWidget 解析 " + filePath + " 文件发现内容是空");
			return null;
		}
		Map<String, Map<String, Object>> returnResult = null;
		try {
			// Expects an object keyed by widget id, e.g. {"w1":{"properties":{"a":1}}} stores
			// under "w1" the map that parseProMap builds from the properties text.
			JSONObject jsonData = new JSONObject(josnFromFile);
			Iterator<String> keys = jsonData.keys();
			returnResult = new HashMap<String, Map<String, Object>>();
			while (keys.hasNext()) {
				String key = keys.next();
				// getJSONObject throws when a value is not an object, which turns the whole result
				// into null. optString gives a nested properties object as its JSON text and gives
				// "" when it is missing; parseProMap then returns null and that id is skipped.
				String properties = jsonData.getJSONObject(key).optString("properties");
				// properties 属性可能为空
				if ((key != null) && (properties != null)) {
					Map<String, Object> parseProMap = parseProMap(properties, "widgets.json 解析 id " + key);
					if (parseProMap != null) {
						returnResult.put(key, parseProMap);
					}
				}
			}
		} catch (JSONException e) {
			LogHandler.w(TAG, "解析文件" + filePath + " 出现异常，请检查" + e.getMessage());
			returnResult = null;
		}
		return returnResult;
	}

	/**
	 * 将build.json文件解析为 字典数据
	 */
	@Deprecated
	public static Map<String, Map<String, Object>> parseBuildProperty(Context context, String fileName, boolean isAssets) {
		if ((context == null) || (fileName == null) || (fileName.trim().length() == 0)) {
			Logger.w(TAG, "parseBuildProperty 发现参数是空");
			return null;
		}
		String josnFromFile = "";
		if (isAssets) {
			josnFromFile = getJosnFromFile(context, fileName);
		} else {
			josnFromFile = getJsonStringFromHttpOrLocal(fileName);
		}
		if ((josnFromFile == null) || (josnFromFile.trim().length() == 0)) {
			Logger.w(TAG, "parseBuildProperty 解析 " + fileName + " 文件发现内容是空");
			return null;
		}
		Map<String, Map<String, Object>> returnResult = null;
		try {
			// build.json is an array; each item's component namespace and name form the key via
			// ProtocolUtils.getComId, and items without a component object are skipped.
			JSONArray jsonData = new JSONArray(josnFromFile);
			int lenght = jsonData.length();
			returnResult = new HashMap<String, Map<String, Object>>();
			for (int i = 0; i < lenght; i++) {
				JSONObject item = jsonData.getJSONObject(i);
				JSONObject JSONcomponent = item.optJSONObject("component");
				String properties = item.optString("properties");
				if ((JSONcomponent != null) && (properties != null)) {
					String name = ProtocolUtils.getComId(JSONcomponent.optString("namespace"), JSONcomponent.optString("name"));
					Map<String, Object> parseProMap = parseProMap(properties, "build.json 解析 id " + name);
					if (parseProMap != null) {
						returnResult.put(name, parseProMap);
					}
				}
			}
		} catch (JSONException e) {
			LogHandler.w(TAG, "解析文件" + fileName + " 出现异常，请检查" + e.getMessage());
			returnResult = null;
		}
		return returnResult;
	}

	/**
	 * 从网络（加密版本）或者本地文件中获取json数据的字符串
	 * 
	 * @param fileName
	 */
	public static String getJsonStringFromHttpOrLocal(String fileName) {
		// fileName must be non-null, since startsWith is called on it directly.
		String result = null;
		// Any name starting with "http", https included, is fetched through
		// SecurityUtils.loadJson; any exception there leaves the result null.
		if (fileName.startsWith("http")) {
			try {
				result = SecurityUtils.loadJson(fileName);
			} catch (Exception e) {
				Logger.w(TAG, "传入的http地址无法解析json数据:" + fileName);
			}
		} else {
			File file = new File(fileName);
			if (file.exists()) {
				try {
					// Lines are joined with no separator, so line breaks are dropped. A missing or
					// unreadable file gives null, and an empty file gives "".
					List<String> list = FileUtils.readLines(file);
					result = "";
					for (int i = 0; i < list.size(); i++) {
						result += list.get(i);
					}
				} catch (IOException e) {
					Logger.w(TAG, "读取文件出错:" + fileName);
				}
			} else {
				Logger.w(TAG, "传入的地址对应的文件不存在:" + fileName);
			}
		}
		return result;
	}

	/**
	 * 解析properties 属性json字符串为field值字典
	 * 
	 * @param strJson
	 * @param desc
	 */
	public static Map<String, Object> parseProMap(String strJson, String desc) {
		Map<String, Object> parseJSON = null;
		try {
			// Null or empty text returns null; desc only labels the log messages, and any failure
			// inside Json2Std also gives null.
			if (TextUtils.isEmpty(strJson)) {
				Logger.w(TAG, desc + "解析发现是空");
				return null;
			}
			Json2Std std = new Json2Std(strJson);
			parseJSON = std.getResultMap();
		} catch (Exception e) {
			Logger.w(TAG, desc + "解析发现是空 属性是" + strJson);
			parseJSON = null;
		}
		return parseJSON;
	}

	/**
	 * 解析newcomponent的json文件为字典数据
	 * 
	 * @param fileName
	 */
	public static Map<String, AnnounceJsonBean> parserNewComponent(Context context, String fileName, String language) {
		if ((context == null) || (fileName == null) || (fileName.trim().length() == 0) || (language == null) || (language.trim().length() == 0)) {
			Logger.w(TAG, "parserNewComponent 发现参数是空");
			return null;
		}
		// The component beans come from the JSON factory held by AppFactory. Each
		// ComponentJsonBean is converted for the given language, and beans whose conversion yields
		// null are left out.
		Map<String, ComponentJsonBean> comJsonMap = Json2JavaUtil.presetComponentToBeanMap(AppFactory.instance().getJsonFactory());
		if ((null == comJsonMap) || (0 == comJsonMap.size())) {
			// json 中没有得到解析数据，采用之前版本的接口解析
			Logger.w(TAG, "parserNewComponent 解析 " + fileName + " 文件发现内容是空");
			// When no component data is present, announce beans are built directly from the same
			// JSON factory for the language.
			return Json2JavaUtil.presetAnnounceToBeanMap(AppFactory.instance().getJsonFactory(), language);
		}

		Map<String, AnnounceJsonBean> returnResult = null;

		Map<String, AnnounceJsonBean> announceJsonMap = new HashMap<String, AnnounceJsonBean>();

		Iterator<Entry<String, ComponentJsonBean>> it = comJsonMap.entrySet().iterator();
		while (it.hasNext()) {

			Entry<String, ComponentJsonBean> component = it.next();

			AnnounceJsonBean announceJsonBean = component.getValue().toAnnounceJsonBean(language);

			if (announceJsonBean != null) {

				announceJsonMap.put(component.getKey(), announceJsonBean);

			}
		}

		// An empty map is returned as null, so callers see null both for bad arguments and for no
		// convertible component.
		if (announceJsonMap.size() > 0) {

			returnResult = announceJsonMap;

		}

		return returnResult;
	}

	/**
	 * 将components.json文件解析为字典数据
	 * 
	 * @param fileName
	 */
	@Deprecated
	public static Map<String, ComponentJsonBean> parserComponents(Context context, String fileName) {
		if ((context == null) || (fileName == null) || (fileName.trim().length() == 0)) {
			Logger.w(TAG, "parserComponents 发现参数是空");
			return null;
		}

		String josnFromFile = getJosnFromFile(context, fileName);

		if ((josnFromFile == null) || (josnFromFile.trim().length() == 0)) {
			Logger.w(TAG, "parserComponents 解析 " + fileName + " 文件发现内容是空");
			return null;
		}
		Logger.i("TAG", "components.json数据:" + josnFromFile);
		Map<String, ComponentJsonBean> returnResult = null;
		try {
			// Each element needs a component object with a non-empty namespace and name, plus a
			// non-empty type array. Every other key must appear in type and hold an object, e.g.
			// {"component":{"namespace":"a","name":"b"},"type":["x"],"x":{"k":"v"}} is stored
			// under getComId("a","b") with data {"x":{"k":"v"}}. A violation in any element makes
			// the whole result null.
			JSONArray jsonCapabilityArray = new JSONArray(josnFromFile);
			// 获取jsonCapabilityArray中每个capability
			if (jsonCapabilityArray != null && jsonCapabilityArray.length() != 0) {
				int lenthOfcapa = jsonCapabilityArray.length();
				returnResult = new HashMap<String, ComponentJsonBean>();
				for (int i = 0; i < lenthOfcapa; i++) {
					JSONObject jsonCapability = jsonCapabilityArray.getJSONObject(i);
					JSONObject jsonComponent = jsonCapability.optJSONObject("component");
					JSONArray jsonArrayOftype = jsonCapability.optJSONArray("type");
					String namespace = "";
					String name = "";
					List<String> typeList = new ArrayList<String>();
					Map<String, Map> data = new HashMap<String, Map>();
					if (jsonComponent != null && jsonArrayOftype != null && jsonArrayOftype.length() > 0) {
						// namespace
						namespace = jsonComponent.optString("namespace");
						if (TextUtils.isEmpty(namespace)) {
							throw new IllegalArgumentException("components.json 数据结构异常 : namespace字段为空");
						}
						// name
						name = jsonComponent.optString("name");
						if (TextUtils.isEmpty(name)) {
							throw new IllegalArgumentException("components.json 数据结构异常 : name字段为空");
						}

						// type
						int lengthOfTypeList = jsonArrayOftype.length();

						for (int j = 0; j < lengthOfTypeList; j++) {
							typeList.add(jsonArrayOftype.getString(j));
						}
						// 除component和type外的字段都必须在type列表中声明
						Iterator<String> iterator = jsonCapability.keys();
						while (iterator.hasNext()) {
							String value = iterator.next();
							// These two names are compared case-insensitively, so keys such as
							// "TYPE" are skipped as well, while typeList.contains is
							// case-sensitive.
							if (!(value.equalsIgnoreCase("component") || value.equalsIgnoreCase("type"))) {
								if (typeList.contains(value)) {
									data.put(value, getJSONObjectAllData(jsonCapability.getJSONObject(value)));
								} else {
									throw new IllegalArgumentException("components.json 数据结构异常 : " + "type与扩展数据不一致");
								}
							}
						}

						returnResult.put(ProtocolUtils.getComId(namespace, name), new ComponentJsonBean(namespace, name, typeList, data));
					} else {
						throw new IllegalArgumentException("components.json 数据结构异常 :字段与规范不一致");
					}

				}

			} else {
				return null;
			}
		} catch (JSONException e) {
			LogHandler.w(TAG, "解析文件 parserComponents " + fileName + " 出现异常，请检查 " + e.getMessage());
			e.printStackTrace();
			returnResult = null;
		} catch (IllegalArgumentException e) {
			LogHandler.e(TAG, "解析文件 parserComponents " + fileName + " 出现异常，请检查 " + e.getMessage());
			e.printStackTrace();
			// An IllegalArgumentException raised above for a malformed components.json yields null,
			// like a JSONException.
			returnResult = null;
		}
		return returnResult;

	}

	/**
	 * Copies one level of the object into a map of strings read with getString; a null object
	 * gives null.
	 */
	private static Map<String, String> getJSONObjectAllData(JSONObject jsonObject) throws JSONException {
		if (jsonObject == null) {
			return null;
		}

		Map<String, String> returnResult = new HashMap<String, String>();
		Iterator<String> iterator2 = jsonObject.keys();
		String tempKey;
		while (iterator2.hasNext()) {
			tempKey = iterator2.next();
			returnResult.put(tempKey, jsonObject.getString(tempKey));
		}

		return returnResult;

	}

	/**
	 * 从本地配置文件中获取指定组件的properties配置
	 * 
	 * @param context
	 * @param fileName
	 * @param comId
	 */
	public static String getWidgetConfigById(Context context, String fileName, String comId) {
		if ((context == null) || (fileName == null) || (fileName.trim().length() == 0) || (comId == null) || (comId.trim().length() == 0)) {
			Logger.w(TAG, "getWidgetConfigById 发现参数是空");
			return null;
		}
		// The name is prefixed with the config path from ProtocolUtils and then read from the
		// assets, not from disk.
		String path = ProtocolUtils.getConfigPrePath(context, ProtocolUtils.getLocalConfig()) + fileName;
		String josnFromFile = getJosnFromFile(context, path);
		if ((josnFromFile == null) || (josnFromFile.trim().length() == 0)) {
			Logger.w(TAG, "getWidgetConfigById 解析 " + fileName + " 文件发现内容是空");
			return null;
		}
		String resultStr = null;
		try {
			JSONObject jsonData = new JSONObject(josnFromFile);
			JSONObject widget = jsonData.optJSONObject(comId);
			if (widget != null) {
				JSONObject properties = widget.optJSONObject("properties");
				if (properties != null) {
					// Returns the JSON text of comId's "properties" object. A missing id, missing
					// or non-object properties, or a parse error all give null.
					resultStr = properties.toString();
					LogHandler.i(TAG, "解析文件 getWidgetConfigById " + fileName + "---内容：" + resultStr);
				}
			}
		} catch (JSONException e) {
			LogHandler.w(TAG, "解析文件 getWidgetConfigById " + fileName + "---" + comId + " 出现异常，请检查" + e.getMessage());
		}
		return resultStr;
	}

	/**
	 * 提取${xxx}中的xxx字符串
	 * 
	 * @param str
	 */
	public static String extractString(String str) {
		if ((str == null) || (str.trim().length() == 0)) {
			return str;
		}
		// The lookbehind for "${" and the lookahead for "}" keep the delimiters out of group 0,
		// e.g. "${host}/x" gives "host". Because .* is greedy, the match runs to the last "}".
		// Input with no match comes back unchanged.
		Pattern pattern = Pattern.compile("(?<=\\$\\{)(.*)(?=\\})");
		Matcher matcher = pattern.matcher(str);
		if (matcher.find()) {
			str = matcher.group(0);
		}
		return str;
	}

	/**
	 * 解析datasources.json文件为字典数据
	 */
	@Deprecated
	public static Map<String, Map<String, Object>> parseDataSource(Context context, String fileName) {
		if ((context == null) || (fileName == null) || (fileName.trim().length() == 0)) {
			Logger.w(TAG, "parseDataSource 发现参数是空");
			return null;
		}

		String josnFromFile = getJosnFromFile(context, fileName);

		if ((josnFromFile == null) || (josnFromFile.trim().length() == 0)) {
			Logger.w(TAG, "parseDataSource 解析 " + fileName + " 文件发现内容是空");
			return null;
		}
		Map<String, Map<String, Object>> returnResult = null;
		try {
			// Items are keyed by plugin_id and kept only when their properties text parses into a
			// map.
			JSONArray jsonData = new JSONArray(josnFromFile);
			int lenght = jsonData.length();
			returnResult = new HashMap<String, Map<String, Object>>();
			for (int i = 0; i < lenght; i++) {
				JSONObject item = jsonData.getJSONObject(i);
				String plugin_id = item.optString("plugin_id");
				String properties = item.optString("properties");
				if ((plugin_id != null) && (properties != null)) {
					Map<String, Object> parseProMap = parseProMap(properties, "datasources.json 解析 id " + plugin_id);
					if (parseProMap != null) {
						returnResult.put(plugin_id, parseProMap);
					}
				}
			}
		} catch (JSONException e) {
			LogHandler.w(TAG, "解析文件" + fileName + " 出现异常，请检查" + e.getMessage());
			returnResult = null;
		}
		return returnResult;
	}

}
