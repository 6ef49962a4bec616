/*
 * A read-only Jackson model of one knowledge-point statistic: a name, a question count and three
 * correct-rate doubles, each read from its own key. The class neither relates the three rates nor
 * limits their range, so whether a rate is a fraction or a percentage depends on the server.
 */
package com.up91.android.exercise.service.model.race;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 知识点统计：题数、平均正确率与本人正确率。
 */
public class CatalogStat implements Serializable {

    @JsonProperty("CatalogName")
    private String catalogName;
    @JsonProperty("QuestionCount")
    private int questionCount;
    @JsonProperty("AvgCorrectRate")
    private double avgCorrectRate;
    @JsonProperty("MyCorrectRate")
    private double myCorrectRate;
    @JsonProperty("UserCorrectRate")
    private double userCorrectRate;

    public String getCatalogName() {
        return catalogName;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public double getAvgCorrectRate() {
        return avgCorrectRate;
    }

    public double getMyCorrectRate() {
        return myCorrectRate;
    }

    public double getUserCorrectRate() {
        return userCorrectRate;
    }
}
