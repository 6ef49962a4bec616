/*
 * Holds a login response mapped by Jackson: private fields are bound to snake_case JSON keys
 * through @JsonProperty, and every getter and setter is marked @JsonIgnore so the field
 * annotations alone name the keys. The expires_at and server_time values go through
 * UcDateDeserializer. The nested LoginResultConverter uses the shared Json2Std mapper to turn
 * instances into JSON and back. It logs any failure and returns an empty string or null instead of
 * throwing. mException is carried only in memory and is never part of the JSON.
 */
package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.nd.smartcan.accountclient.json.UcDateDeserializer;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IJsonConverter;

import java.io.IOException;
import java.util.Date;

/**
 * <p>Description：登录数据模型</p>
 */
public final class LoginResult {
    private static final String TAG = "LoginResult";
    // passport id
    @JsonProperty("passport_id")
    private String mPassportId;
    // 用户的 id
    @JsonProperty("user_id")
    private String mlUid;
    // User access token
    @JsonProperty("access_token")
    private String mStrAccessToken;
    // accessToken 过期时间
    @JsonProperty("expires_at")
    @JsonDeserialize(using=UcDateDeserializer.class)
    private Date mExpireAt;
    // 登录返回刷新 token 用的
    @JsonProperty("refresh_token")
    private String mStrRefreshToken;
    // Mac Key，用户本次会话
    @JsonProperty("mac_key")
    private String mStrMacKey;
    // Mac 算法
    @JsonProperty("mac_algorithm")
    private String mStrMacAlgorithm;
    // 当前服务器时间
    @JsonProperty("server_time")
    @JsonDeserialize(using=UcDateDeserializer.class)
    private Date mServerTime;

    // 转换抛异常标记
    @JsonIgnore
    private AccountException mException;

    /**
     * 获取 passportId
     * @return
     */
    @JsonIgnore
    public String getPassportId() {
        return this.mPassportId;
    }

    /**
     * 设置 passportId
     * @param passportId
     */
    @JsonIgnore
    public void setPassportId(String passportId) {
        this.mPassportId = passportId;
    }

    // 异常
    @JsonIgnore
    public AccountException getException() {
        return this.mException;
    }

    @JsonIgnore
    public void setException(AccountException exception) {
        this.mException = exception;
    }

    // 用户 id
    @JsonIgnore
    public String getUid() {
        return this.mlUid;
    }
    @JsonIgnore
    public void setUid(String uid) {
        this.mlUid = uid;
    }

    // access token
    @JsonIgnore
    public String getAccessToken() {
        return this.mStrAccessToken;
    }
    @JsonIgnore
    public void setAccessToken(String accessToken) {
        this.mStrAccessToken = accessToken;
    }

    // expires_at
    @JsonIgnore
    public Date getExpireAt() {
        return this.mExpireAt;
    }
    @JsonIgnore
    public void setExpireAt(Date expireAt) {
        this.mExpireAt = expireAt;
    }

    // refresh_token
    @JsonIgnore
    public String getRefreshToken() {
        return this.mStrRefreshToken;
    }
    @JsonIgnore
    public void setRefreshToken(String refreshToken) {
        this.mStrRefreshToken = refreshToken;
    }

    // mac key
    @JsonIgnore
    public String getMacKey() {
        return this.mStrMacKey;
    }
    @JsonIgnore
    public void setMacKey(String macKey) {
        this.mStrMacKey = macKey;
    }

    // mac_algorithm
    @JsonIgnore
    public String getMacAlgorithm() {
        return this.mStrMacAlgorithm;
    }
    @JsonIgnore
    public void setMacAlgorithm(String macAlgorithm) {
        this.mStrMacAlgorithm = macAlgorithm;
    }

    // server time
    @JsonIgnore
    public Date getServerTime() {
        return this.mServerTime;
    }
    @JsonIgnore
    public void setServerTime(Date sereverTime) {
        this.mServerTime = sereverTime;
    }

    // user ext
    @JsonProperty("user_items")
    private String mUserItems;
    @JsonIgnore
    public String getUserItems() {
        return this.mUserItems;
    }
    @JsonIgnore
    public void setUserItems(String extraUser) {
        this.mUserItems = extraUser;
    }


    /**
     * IJsonConverter implementation for LoginResult; toJson and toObject each report failure
     * through their return value, never through an exception.
     */
    public static final class LoginResultConverter implements IJsonConverter {
        @Override
        public String toJson(Object obj) {
            // On a serialization error the caller gets "" rather than null, which differs from
            // toObject's failure value.
            String strValue = "";
            try {
                strValue = Json2Std.getObectMapper().writeValueAsString(obj);
            } catch (JsonProcessingException e) {
                Logger.w(TAG, "toJson:" + e.getMessage());
            }
            return strValue;
        }

        @Override
        public Object toObject(String strValue) {
            // Null or empty input returns null without touching the mapper.
            if(strValue==null||strValue.isEmpty())
                return null;
            LoginResult objValue = null;
            try {
                // JsonProcessingException is a subtype of IOException, so malformed or mismatched
                // JSON is also caught here and returns null.
                objValue = Json2Std.getObectMapper().readValue(strValue, LoginResult.class);
            } catch (IOException e) {
                Logger.w(TAG, "toObject:" + e.getMessage());
            }
            return objValue;
        }
    }
}
