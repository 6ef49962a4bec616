package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 角色类
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
/** 角色信息结构 */
public final class Role implements Serializable {


    /**
     * 全局序列化版本号
     */
    private static final long serialVersionUID = 790284507219749162L;
    /**
     * 角色ID
     */
    @JsonProperty("role_id")
    private long role_id;
    /**
     * 角色名
     */
    @JsonProperty("role_name")
    private String role_name;
    /**
     * 扩展字段
     */
    @JsonProperty("realm")
    private String realm;
    /**
     * 权限扩展值
     */
    @JsonProperty("auth_extra")
    private int authExtra;
    /**
     * 备注信息
     */
    @JsonProperty("remarks")
    private String remarks;

    /**
     * Role类构造函数
     */
    public Role() {
        // 无须初始化
    }

    /**
     * 获取角色ID
     * @return 角色ID
     */
    @JsonIgnore
    public long getRoleId() {
        // The getters and setters are marked @JsonIgnore, so JSON goes through the annotated
        // fields with snake_case names.
        return role_id;
    }

    /**
     * 设置角色ID 
     * @param role_id 角色ID
     */
    @JsonIgnore
    public void setRoleId(final long role_id) {
        this.role_id = role_id;
    }

    /**
     * 获取角色名称
     * @return 角色名称
     */
    @JsonIgnore
    public String getRoleName() {
        return role_name;
    }

    /**
     * 设置角色名称
     * @param role_name 角色名称
     */
    @JsonIgnore
    public void setRoleName(final String role_name) {
        this.role_name = role_name;
    }

    /**
     * 获取扩展信息
     * @return String
     */
    @JsonIgnore
    public String getRealm() {
        return realm;
    }

    /**
     * 设置扩展信息
     * @param realm 扩展信息
     */
    @JsonIgnore
    public void setRealm(final String realm) {
        this.realm = realm;
    }

    /**
     * 获取权限扩展数
     * @return 权限扩展数
     */
    @JsonIgnore
    public int getAuthExtra() {
        return authExtra;
    }

    /**
     * 设置权限扩展数
     * @param authExtra 权限扩展数
     */
    @JsonIgnore
    public void setAuthExtra(final int authExtra) {
        // The meaning of authExtra's values is not checked here; any int is stored.
        this.authExtra = authExtra;
    }

    /**
     * 获取备注
     * @return 备注
     */
    @JsonIgnore
    public String getRemarks() {
        return remarks;
    }

    /**
     * 设置备注
     * @param remarks 备注
     */
    @JsonIgnore
    public void setRemarks(final String remarks) {
        this.remarks = remarks;
    }

}
