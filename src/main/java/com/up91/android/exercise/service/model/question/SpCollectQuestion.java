/*
 * A mutable bookmark for the collected-question exercise: the current question id and the list of
 * ids it belongs to.
 */
package com.up91.android.exercise.service.model.question;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏练习的断点：当前题目及题目列表（缓存于 ObjectCache）。
 */
public class SpCollectQuestion implements Serializable {

    private int questionId;
    private List<Integer> questionIdList;

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public List<Integer> getQuestionIdList() {
        return questionIdList;
    }

    public void setQuestionIdList(List<Integer> questionIdList) {
        this.questionIdList = questionIdList;
    }

    /**
     * 当前题目在题目列表中的位置
     */
    @JsonIgnore
    public int getQuestionIdIndex() {
        // The int is boxed, so indexOf searches by value rather than by index. With the list [7,
        // 3, 9] and questionId 3 the result is 1, while id 5 or a null list gives -1. JsonIgnore
        // keeps this value out of the JSON.
        return questionIdList == null ? -1 : questionIdList.indexOf(questionId);
    }
}
