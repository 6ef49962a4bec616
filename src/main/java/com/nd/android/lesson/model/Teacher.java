/*
 * Holds one teacher's profile as bound by Jackson from JSON, through plain setters and getters
 * with no logic. Every field except id is a string, including organizationId, tradeId and
 * subjectId, and the sign fields stay unparsed.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Teacher implements Serializable {

    /**
     * An int, while the other id fields of this class are strings.
     */
    @JsonProperty("id")
    private int    id;

    @JsonProperty("name")
    private String name;

    @JsonProperty("introduce")
    private String introduce;

    /**
     * Read from the same logo_url key as MyCourseItem.Teacher, which holds only this field.
     */
    @JsonProperty("logo_url")
    private String logo;

    @JsonProperty("organization_id")
    private String organizationId;

    @JsonProperty("trade_id")
    private String tradeId;

    @JsonProperty("subject_id")
    private String subjectId;

    /**
     * signTime and signLimit are raw strings; nothing in this class parses or compares them.
     */
    @JsonProperty("sign_time")
    private String signTime;

    @JsonProperty("sign_limit")
    private String signLimit;

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public void setSignLimit(String signLimit) {
        this.signLimit = signLimit;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getLogo() {
        return logo;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public String getTradeId() {
        return tradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getSignTime() {
        return signTime;
    }

    public String getSignLimit() {
        return signLimit;
    }
}
