/*
 * Jackson model returned by NoteManager.getNoteQuestionIds: a total count of matching questions
 * and the ids of the requested page. totalCount can be larger than the list, since only the first
 * page is requested.
 */
package com.hy.up91.android.edu.service.model.note;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 笔记搜索得到的题目Id列表
 */
public class NoteQuestionList implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("QuestionIds")
    private List<Integer> questionIds;

    public int getTotalCount() {
        return totalCount;
    }

    public List<Integer> getQuestionIds() {
        return questionIds;
    }
}
