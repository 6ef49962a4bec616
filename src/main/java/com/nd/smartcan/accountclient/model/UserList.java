/*
 * Jackson model of a user list; items starts empty, so a missing "items" field gives an empty
 * list, not null.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表结果 {"items":[...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserList {
    @JsonProperty("items")
    private List<User> items = new ArrayList<User>();

    public List<User> getItems() {
        return items;
    }
}
