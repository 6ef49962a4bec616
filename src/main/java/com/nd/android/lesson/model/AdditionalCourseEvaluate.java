/*
 * Jackson model for a follow-up review. The empty constructor serves deserialization, and the
 * one-argument constructor fills the content directly.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 追加评价
 */
public class AdditionalCourseEvaluate implements Serializable {

    @JsonProperty("additional_content")
    private String content;

    public AdditionalCourseEvaluate() {
    }

    public AdditionalCourseEvaluate(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
