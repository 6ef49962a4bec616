/*
 * Holds profile data from a service whose JSON keys are PascalCase, unlike the snake_case keys of
 * the other models. Each @JsonProperty maps one key, such as "NickName", onto a camelCase field.
 * Jackson matches keys case-sensitively by default, so a key sent as "nickname" would not fill
 * nickName. All fields are plain values behind getters and setters, with nothing checked or
 * derived.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 个人资料
 */
public class PersonalInfo implements Serializable {

    @JsonProperty("UserName")
    private String userName;

    @JsonProperty("NickName")
    private String nickName;

    @JsonProperty("RealName")
    private String realName;

    /**
     * An int whose codes are not defined here; it reads 0 when unset.
     */
    @JsonProperty("Sex")
    private int sex;

    /**
     * QQ, Email and Mobile arrive as strings, and nothing here validates their format.
     */
    @JsonProperty("QQ")
    private String qq;

    @JsonProperty("Email")
    private String email;

    @JsonProperty("Mobile")
    private String mobile;

    @JsonProperty("Province")
    private String province;

    @JsonProperty("City")
    private String city;

    @JsonProperty("ExamType")
    private String examType;

    /**
     * Kept as the raw string the server sent.
     */
    @JsonProperty("ImageUrl")
    private String imageUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
