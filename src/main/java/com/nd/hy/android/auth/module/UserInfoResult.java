/*
 * Jackson-bound user info holding the name and whether the password may be changed. Unknown fields
 * are ignored, and a missing can_modify_pwd reads as false because the field is a primitive
 * boolean.
 */
package com.nd.hy.android.auth.module;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 用户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserInfoResult implements Serializable {

    @JsonProperty("user_name")
    private String userName;

    @JsonProperty("can_modify_pwd")
    private boolean canModifyPwd;

    public String getUserName() {
        return userName;
    }

    public boolean isCanModifyPwd() {
        return canModifyPwd;
    }
}
