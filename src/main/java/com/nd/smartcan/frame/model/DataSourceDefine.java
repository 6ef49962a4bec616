/*
 * Fluent description of a data source that Jackson serializes for the data layer. The with*
 * methods set fields and return this for chaining, and withKeyField and withSortField both write
 * into one lazily created response_field map. NON_NULL drops null fields from the output, so unset
 * optional settings disappear. type and pagesize always appear with their defaults.
 */
package com.nd.smartcan.frame.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.datalayer.cache.Api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据源定义（转成 Map 后交给数据层）：类型、接口标识、URL、列表/详情、过期、分页与字段设置
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DataSourceDefine {
    /**
     * Defaults to "cacheProxy"; setType(null) removes the key from the output.
     */
    @JsonProperty("type")
    private String type = "cacheProxy";
    @JsonProperty("apiId")
    private Api apiId;
    @JsonProperty("api")
    private String api;
    @JsonProperty("mode")
    private String mode;
    /**
     * Boxed so an unset expiry stays null and is omitted. Any call to withExpire, even with 0,
     * makes it appear.
     */
    @JsonProperty("expire")
    private Long expire;
    /**
     * Primitive, so it is always serialized, as 20 unless changed.
     */
    @JsonProperty("pagesize")
    private int pagesize = 20;
    /**
     * Boxed like expire: it is absent from the output until withLastPageCondition is called.
     */
    @JsonProperty("lastPageCondition")
    private Integer lastPageCondition;
    @JsonProperty("response_field")
    private Map<String, String> responseField;
    /**
     * The JSON key is capitalized, unlike the others, and renaming it changes the serialized
     * output.
     */
    @JsonProperty("Encrypt")
    private List<String> encrypt;

    public DataSourceDefine withApiId(Api api) {
        this.apiId = api;
        return this;
    }

    public DataSourceDefine withMode(String mode) {
        this.mode = mode;
        return this;
    }

    public DataSourceDefine withApi(String api) {
        this.api = api;
        return this;
    }

    public DataSourceDefine withEncrypt(List<String> encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public DataSourceDefine withKeyField(String keyField) {
        // Repeated calls overwrite the earlier key_field but keep any sort_field already set.
        responseField().put("key_field", keyField);
        return this;
    }

    public DataSourceDefine withSortField(String sortField) {
        responseField().put("sort_field", sortField);
        return this;
    }

    public DataSourceDefine withExpire(long expire) {
        this.expire = expire;
        return this;
    }

    public DataSourceDefine withLastPageCondition(int lastPageCondition) {
        this.lastPageCondition = lastPageCondition;
        return this;
    }

    public DataSourceDefine withPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }

    /**
     * Created on first use, so when neither a key nor a sort field is set, response_field stays
     * null and is left out of the output.
     */
    private Map<String, String> responseField() {
        if (responseField == null) {
            responseField = new HashMap<String, String>();
        }
        return responseField;
    }

    public String getApi() {
        return api;
    }

    public Api getApiId() {
        return apiId;
    }

    public void setApiId(Api apiId) {
        this.apiId = apiId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getPagesize() {
        return pagesize;
    }
}
