/*
 * Mutable holder for a list of ErrorQuestion items, with no JSON names; the getter returns the
 * same list the setter stored, and that list is null until set.
 */
package com.up91.android.exercise.service.model.request;

import com.up91.android.exercise.service.model.ErrorQuestion;

import java.io.Serializable;
import java.util.List;

/**
 * 错题列表。
 */
public class RequestErrorQuestion implements Serializable {

    private List<ErrorQuestion> errorQuestionList;

    public List<ErrorQuestion> getErrorQuestionList() {
        return errorQuestionList;
    }

    public void setErrorQuestionList(List<ErrorQuestion> errorQuestionList) {
        this.errorQuestionList = errorQuestionList;
    }
}
