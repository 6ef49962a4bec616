/*
 * Wraps the single id string that the server sends under the generic key "value", exposed here as
 * userIdOfXNCounsel; no other key is read.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 用户 id（咨询用）
 */
public class ValueOfUserId implements Serializable {

    @JsonProperty("value")
    private String userIdOfXNCounsel;

    public String getUserIdOfXNCounsel() {
        return userIdOfXNCounsel;
    }

    public void setUserIdOfXNCounsel(String userIdOfXNCounsel) {
        this.userIdOfXNCounsel = userIdOfXNCounsel;
    }
}
