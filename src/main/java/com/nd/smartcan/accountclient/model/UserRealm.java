/*
 * Jackson model of a user's realm extension data. userId is 0 and realmExInfo an empty map when
 * those fields are absent. The map holds whatever JSON values the server sends.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户在某个域（realm）下的扩展信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRealm {
    @JsonProperty("user_id")
    private long userId;
    @JsonProperty("realm_exinfo")
    private Map<String, Object> realmExInfo = new HashMap<String, Object>();

    public long getUserId() {
        return userId;
    }

    public Map<String, Object> getRealmExInfo() {
        return realmExInfo;
    }
}
