/*
 * Models an exam paper. The fields with JsonProperty keys carry the server's paper data, and the
 * rest hold local answering state such as mode, status, answer serial and the flat list of
 * question ids. genQuestionIds builds the flat id list from the parts in their order. Together
 * with an answer serial, that list marks the paper as built and lets generateExerciseStatus report
 * total, done and right counts. copyStatus moves the answering state from one instance to another.
 */
package com.up91.android.exercise.service.model.paper;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.up91.android.exercise.service.model.ExerciseStatus;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 试卷业务模型
 */
public class Paper implements Serializable {

    /**
     * Each JsonProperty string must match the server's key exactly; the Java field names can
     * change freely.
     */
    @JsonProperty("Id")
    private int paperId;
    @JsonProperty("Title")
    private String title;
    @JsonProperty("Year")
    private int year;
    @JsonProperty("BankId")
    private int bankId;
    @JsonProperty("AreaIds")
    private List<Integer> areaIds;
    @JsonProperty("QuestionCount")
    private int quizCount;
    @JsonProperty("SubQuestionCount")
    private int subQuizCount;
    @JsonProperty("TotalScore")
    private float totalScore;
    @JsonProperty("CompletionSeconds")
    private int completionSeconds;
    @JsonProperty("CreateTime")
    private String createTime;
    @JsonProperty("JoinedCount")
    private int joinCount;

    /**
     * userScore has no JsonProperty key; it is set through setUserScore.
     */
    private float userScore;
    /**
     * 所有试题的id
     */
    private List<Integer> questionIds;
    @JsonProperty("PaperPart")
    private List<PaperPart> paperPart;
    /**
     * Kept alongside paperPart as a String; this class only reads and writes it through its
     * accessors.
     */
    private String paperPartsCache;

    private PaperAnswerSerial answerSerial;
    private PaperMode paperMode;
    /**
     * Zero means the paper is being answered for the first time, as isFirstAnswer checks.
     */
    private int paperStatus;

    @JsonProperty("QuestionScores")
    private List<QuestionScore> questionScoreList;

    // 最近一次开始答题的类型
    private ExerciseType lastExerciseType;

    public ExerciseType getLastExerciseType() {
        return lastExerciseType;
    }

    public void setLastExerciseType(ExerciseType lastExerciseType) {
        this.lastExerciseType = lastExerciseType;
    }

    public List<QuestionScore> getQuestionScoreList() {
        return questionScoreList;
    }

    public void setQuestionScoreList(List<QuestionScore> questionScoreList) {
        this.questionScoreList = questionScoreList;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public float getUserScore() {
        return userScore;
    }

    public void setUserScore(float userScore) {
        this.userScore = userScore;
    }

    /**
     * Leaves paperMode null, unlike the other two constructors.
     */
    public Paper() {
    }

    /**
     * Defaults the mode to EXERCISE.
     */
    public Paper(int paperId, int paperStatus) {
        this.paperId = paperId;
        this.paperMode = PaperMode.EXERCISE;
        this.paperStatus = paperStatus;
    }

    public Paper(int paperId, int paperStatus, PaperMode paperMode) {
        this.paperId = paperId;
        this.paperMode = paperMode;
        this.paperStatus = paperStatus;
    }

    /**
     * Copies references, so both papers then share the same PaperAnswerSerial object, and answers
     * later recorded through one show in the other. Returns this for chaining.
     */
    public Paper copyStatus(Paper p) {
        this.paperMode = p.paperMode;
        this.paperStatus = p.paperStatus;
        this.answerSerial = p.answerSerial;
        return this;
    }

    /**
     * Both the flat id list and the answer serial must be present before generateExerciseStatus
     * can run.
     */
    public boolean hasBuild() {
        return this.getQuestionIds() != null && this.answerSerial != null;
    }

    /**
     * 判断当前进入的是否是初次答题
     */
    public boolean isFirstAnswer() {
        return paperStatus == 0;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public void setPaperMode(PaperMode paperMode) {
        this.paperMode = paperMode;
    }

    public PaperMode getPaperMode() {
        return paperMode;
    }

    /**
     * 判断是否已经加载完试卷详情
     */
    public boolean hasPaperDetail() {
        // Checks only questionIds, so a paper whose ids are set but whose serial is missing counts
        // as detailed yet not built.
        return questionIds != null;
    }

    public List<Integer> getQuestionIds() {
        return this.questionIds;
    }

    /**
     * 按分组顺序生成试卷的questionIds
     */
    public void genQuestionIds() {
        // paperPart must be non-null. Ids are concatenated in part order with duplicates kept,
        // e.g. parts [11, 12] and [13] give [11, 12, 13]. The result replaces any earlier list.
        List<Integer> allIds = new ArrayList<>();
        for (PaperPart part : paperPart) {
            List<Integer> ids = part.getPartQuizIds();
            allIds.addAll(ids);
        }
        questionIds = allIds;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setAreaIds(List<Integer> areaIds) {
        this.areaIds = areaIds;
    }
    public List<Integer> getAreaIds() {
        return areaIds;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public void setQuizCount(int quizCount) {
        this.quizCount = quizCount;
    }

    public int getSubQuizCount() {
        return subQuizCount;
    }

    public void setSubQuizCount(int subQuizCount) {
        this.subQuizCount = subQuizCount;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public int getCompletionSeconds() {
        return completionSeconds;
    }

    public void setCompletionSeconds(int completionSeconds) {
        this.completionSeconds = completionSeconds;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<PaperPart> getPaperPart() {
        return paperPart;
    }

    public void setPaperPart(List<PaperPart> paperPart) {
        this.paperPart = paperPart;
    }

    public String getPaperPartsCache() {
        return paperPartsCache;
    }

    public void setPaperPartsCache(String paperPartsCache) {
        this.paperPartsCache = paperPartsCache;
    }

    public void setQuestionIds(List<Integer> questionIds) {
        this.questionIds = questionIds;
    }

    public PaperAnswerSerial getAnswerSerial() {
        return answerSerial;
    }

    /**
     * With true, a missing serial is replaced by an empty one and kept, so later calls return that
     * same object.
     */
    public PaperAnswerSerial getAnswerSerial(boolean createSerialIfNull) {
        if (answerSerial == null && createSerialIfNull) {
            answerSerial = new PaperAnswerSerial(null);
        }
        return answerSerial;
    }

    public void setAnswerSerial(PaperAnswerSerial answerSerial) {
        this.answerSerial = answerSerial;
    }

    /**
     * 通过AnswerSerial构造试题的状态列表
     */
    public ExerciseStatus generateExerciseStatus() {
        // Needs questionIds and answerSerial set, as hasBuild checks. Example: 10 ids and a serial
        // with 4 entries, 3 of them RIGHT, give total 10, done 4, right 3.
        List<Integer> questions = this.getQuestionIds();
        ExerciseStatus status = new ExerciseStatus();
        status.setTotal(questions.size());
        status.setDone(answerSerial.getDoneCount());
        status.setRight(answerSerial.computeRightCount());
        return status;
    }

    /**
     * One titled section of the paper with its question ids, read from the Title and QuestionIds
     * keys.
     */
    public static class PaperPart implements Serializable {
        @JsonProperty("Title")
        private String partTitle;
        @JsonProperty("QuestionIds")
        private List<Integer> partQuizIds;

        public String getPartTitle() {
            return partTitle;
        }

        public List<Integer> getPartQuizIds() {
            return partQuizIds;
        }
    }
}
