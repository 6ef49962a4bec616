/*
 * A Jackson wrapper for a single Children list of AnswerSpreadData nodes. The list is null when
 * the response has no Children key.
 */
package com.up91.android.exercise.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 题库知识点树（graspQuestion/getSpread）：各知识点的做题情况及其子节点。
 */
public class RefreshQuestion implements Serializable {

    @JsonProperty("Children")
    private List<AnswerSpreadData> children;

    public List<AnswerSpreadData> getChildren() {
        return children;
    }
}
