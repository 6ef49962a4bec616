/*
 * Action that submits a follow-up review. execute returns fetch's result as a Serializable, and
 * fetch calls CourseEvaluateApi with the stored evaluateId and content.
 */
package com.nd.android.lesson.request;

import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.facade.CourseEvaluateApi;
import com.nd.hy.android.hermes.frame.action.Action;

import java.io.Serializable;

/**
 * 追加评价
 */
public class AdditionalEvaluateRequest implements Action {

    private int evaluateId;
    private String content;

    /**
     * There are no setters, so an instance made here submits evaluateId 0 and null content.
     */
    public AdditionalEvaluateRequest() {
    }

    public AdditionalEvaluateRequest(int evaluateId, String content) {
        this.evaluateId = evaluateId;
        this.content = content;
    }

    @Override
    public Serializable execute() throws Exception {
        return fetch();
    }

    public CourseEvaluate fetch() throws Exception {
        return CourseEvaluateApi.submitAdditionalEvaluate(evaluateId, content);
    }
}
