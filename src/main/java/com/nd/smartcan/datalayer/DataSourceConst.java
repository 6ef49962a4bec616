/*
 * Holds the string keys and values that name data-source types and the parameters of their
 * definitions. These include shared settings such as alias, page size and the JS convertor, the
 * SQL key for the db type, and the cache-proxy options for API, response fields, expiry,
 * encryption, mode and JS parser. Two integer values are defined for the lastPageCondition
 * setting.
 */
package com.nd.smartcan.datalayer;

/**
 * 数据接入层常量
 * 
 */
public class DataSourceConst {

	// Data source type 
	public static final String kTypeList = "listMap";
	/**
	 * Type names, each one a distinct string value.
	 */
	public static final String kTypeDb = "db";
	public static final String kTypeCacheProxy = "cacheProxy";
	public static final String kTypeCacheSearch = "cacheSearch";
	public static final String kTypeIncrementCache = "incrementCache";
	public static final String kTypePendingRequest = "PenddingRequest";
	public static final String kTypeCombine = "combine";
	
	// Param name
	public static final String kParamNameActionField = "action_field";
	/**
	 * Parameter names shared by data-source definitions.
	 */
	public static final String kParamNameAlias = "alias";
	public static final String kParamNamePageSize = "pagesize";
	public static final String kParamNameLastPageCondition = "lastPageCondition";
	public static final String kParamNameJsConvertor = "js_convertor";
	/**
	 * The two integer values defined for the lastPageCondition parameter, 1 and 0.
	 */
	public static final int kParamNameLastPageConditionLessThanPageSize = 1;
	public static final int kParamNameLastPageConditionZero = 0;

	 // DbDataSource 
	public static final String kDbParamNameSql = "sql";
	
	// CacheProxy params name
	public static final String kCacheProxyParamNameResponseField = "response_field";

	/**
	 * Keys for the api entry: url, param and header, plus apiId with its name, ns and
	 * languageSensitive keys.
	 */
	public static final String kCacheProxyParamNameApi = "api";
	public static final String kCacheProxyParamNameApiUrl = "url";
	public static final String kCacheProxyParamNameApiPost = "param";
	public static final String kCacheProxyParamNameApiHeader = "header";
	public static final String kCacheProxyParamNameApiId = "apiId";
	public static final String kCacheProxyParamNameApiIdName = "name";
	public static final String kCacheProxyParamNameApiIdNameSpace = "ns";
	public static final String kCacheProxyParamNameApiIdLanguageSensitive = "languageSensitive";
	
	/**
	 * Keys naming the key field and the sort field, together with the classId key.
	 */
	public static final String kCacheProxyParamNameResponseFieldKey = "key_field";
	public static final String kCacheProxyParamNameResponseFieldSort = "sort_field";
	public static final String kCacheProxyParamNameClassId = "classId";
	
	public static final String kCacheProxyParamNameExpire = "expire";
	public static final String kCacheProxyParamNameEncrypt = "Encrypt";

	/**
	 * The mode key and the two values defined for it, list and detail.
	 */
	public static final String kCacheProxyParamNameMode = "mode";
	public static final String kCacheProxyParamNameModeList = "list";
	public static final String kCacheProxyParamNameModeDetail = "detail";
	public static final String kCacheProxyParamNameJsParser = "js_parser";

}
