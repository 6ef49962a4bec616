/*
 * Jackson model of a role list; items starts empty, so a missing "items" field gives an empty
 * list, not null.
 */
package com.nd.smartcan.accountclient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.core.Role;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色列表结果 {"items":[...]}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RoleList {
    @JsonProperty("items")
    private List<Role> items = new ArrayList<Role>();

    public List<Role> getItems() {
        return items;
    }
}
