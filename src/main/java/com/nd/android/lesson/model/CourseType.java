/*
 * One course category as the JSON pair app_type and app_type_name. The two-argument constructor
 * also builds one in code.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 课程类型
 */
public class CourseType implements Serializable {

    @JsonProperty("app_type")
    private int appType;

    /**
     * The field is typeName, but its key is app_type_name, the same key CourseRecommended reads
     * into appTypeName.
     */
    @JsonProperty("app_type_name")
    private String typeName;

    public CourseType() {
    }

    public CourseType(int appType, String typeName) {
        this.appType = appType;
        this.typeName = typeName;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
