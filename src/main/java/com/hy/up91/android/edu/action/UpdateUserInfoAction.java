/*
 * Sends a full set of profile fields to UserManager.updateUserInfo in one call and returns its
 * Boolean as the action result.
 */
package com.hy.up91.android.edu.action;

import com.hy.up91.android.edu.service.manager.UserManager;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

public class UpdateUserInfoAction implements Action {

    private String name;
    private String password;
    private String phone;
    private String email;
    private String address;
    private String city;
    private String province;
    private int gender;
    private String avatarUrl;

    /**
     * Using this constructor sends every string as null and gender as 0.
     */
    public UpdateUserInfoAction() {
    }

    /**
     * Eight strings and one int are positional, so callers must keep this exact order; gender is
     * an int code whose meaning is set by UserManager and its callers, not here.
     */
    public UpdateUserInfoAction(String name, String password, String phone, String email, String address,
                                String city, String province, int gender, String avatarUrl) {
        this.name = name;
        this.password = password;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.city = city;
        this.province = province;
        this.gender = gender;
        this.avatarUrl = avatarUrl;
    }

    public Boolean updateUserInfo() throws Exception {
        return UserManager.updateUserInfo(name,password,phone,email,address,city,province,gender,avatarUrl);
    }

    @Override
    public Serializable execute() throws Exception {
        return updateUserInfo();
    }
}
