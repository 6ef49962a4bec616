/*
 * Immutable body for submitting paper answers: paper id and type, the RequestAnswer items and two
 * flags, all fixed by the constructor and read only by Jackson.
 */
package com.up91.android.exercise.service.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 提交的试卷答案：isFinal 为交卷，isAutoSave 为自动保存的草稿。
 */
public class RequestPaperAnswer implements Serializable {

    @JsonProperty("PaperId")
    private int paperId;
    @JsonProperty("PaperType")
    private int paperType;
    @JsonProperty("Answers")
    private List<RequestAnswer> answers;
    /**
     * The two flags are independent booleans, so the constructor accepts any combination and sends
     * it unchanged.
     */
    @JsonProperty("IsFinal")
    private boolean isFinal;
    @JsonProperty("IsAutoSave")
    private boolean isAutoSave;

    public RequestPaperAnswer(int paperId, int paperType, List<RequestAnswer> answers, boolean isFinal, boolean isAutoSave) {
        this.paperId = paperId;
        this.paperType = paperType;
        this.answers = answers;
        this.isFinal = isFinal;
        this.isAutoSave = isAutoSave;
    }
}
