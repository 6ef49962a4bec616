/*
 * Jackson model for one course module: id, title and a type kept as a raw int. All fields are
 * read-only after parsing and stay 0 or null when the JSON omits them.
 */
package com.hy.up91.android.edu.service.model.module;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 课程模块（模拟考等）
 */
public class Simulate implements Serializable {

    @JsonProperty("ModuleId")
    private int moduleId;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Type")
    private int type;

    public int getModuleId() {
        return moduleId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
