/*
 * Maps the integer question-type codes the server sends to Chinese display names, answers
 * yes-or-no questions about those codes, and keeps the fixed answer and option strings used for
 * judgment questions. Every member is static, and the private constructor blocks instances. The
 * two static blocks fill the name map and the lists when the class first loads.
 */
package com.up91.android.exercise.service.model.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 题目类型实体
 *
 */
public class QuestionType
        implements Serializable {

    /**
     * 单选
     */
    public final static int SINGLE_CHOICE = 10;

    /**
     * 多选
     */
    public final static int MULTIPLE_CHOICE = 15;

    /**
     * 不定项选择
     */
    public final static int X_CHOICE = 18;

    /**
     * 填空
     */
    public final static int COMPLETION = 20;


    /**
     * 简答
     */
    public final static int BRIEF = 25;

    /**
     * isObjective treats this code as objective and isSingleChoice treats it as not single.
     */
    public final static int GROUP = 50;

    /**
     * 是非
     */
    public final static int TRUE_OR_FALSE = 30;

    public final static String[] JUDGE_ANSWERS = {"对", "错"};

    public final static String[] OLD_JUDGE_ANSWERS = {"1", "2"};

    public final static String[] BRIEF_JUDGE_ANSWERS = {"Correct", "Wrong"};

    /**
     * Public and mutable. The static block fills it from JUDGE_ANSWERS in the same order, as it
     * does the two lists below from their arrays.
     */
    public static List<String> judgeAnswerList = new ArrayList<>();

    public static List<String> oldJudgeAnswerList = new ArrayList<>();

    public static List<String> judgeBriefAnswerList = new ArrayList<>();

    /**
     * Parallel to TYPE_NAMES: the code at index i gets the name at index i, so a new type must go
     * into both arrays at the same spot.
     */
    private final static int[] TYPE_CODES = {SINGLE_CHOICE, MULTIPLE_CHOICE, X_CHOICE, COMPLETION,BRIEF, TRUE_OR_FALSE, GROUP};

    private final static String[] TYPE_NAMES = {"单选题", "多选题", "不定项选择题", "填空题", "简答题", "判断题", "套题"};

    /**
     * Filled by the static block below, which must stay after the arrays it reads because static
     * initializers run in source order.
     */
    private static Map<Integer, String> QUESTION_TYPES = new HashMap<>();

    static {
        for (int i = 0; i < TYPE_CODES.length; i++) {
            QUESTION_TYPES.put(TYPE_CODES[i], TYPE_NAMES[i]);
        }

        judgeAnswerList.add(JUDGE_ANSWERS[0]);
        judgeAnswerList.add(JUDGE_ANSWERS[1]);

        oldJudgeAnswerList.add(OLD_JUDGE_ANSWERS[0]);
        oldJudgeAnswerList.add(OLD_JUDGE_ANSWERS[1]);

        judgeBriefAnswerList.add(BRIEF_JUDGE_ANSWERS[0]);
        judgeBriefAnswerList.add(BRIEF_JUDGE_ANSWERS[1]);
    }

    /**
     * Shared by every SubQuestion.getOptions call, so a caller that changes one of these lists
     * changes it for all.
     */
    public final static List<String> OBJECTIVE_OPTIONS = new ArrayList<String>();
    public final static List<String> TRUE_OR_FALSE_OPTIONS = new ArrayList<String>();
    static {
        OBJECTIVE_OPTIONS.add("这题我会");
        TRUE_OR_FALSE_OPTIONS.add("对");
        TRUE_OR_FALSE_OPTIONS.add("错");
    }

    private QuestionType() {
    }

    /**
     * 是否是客观题
     */
    public static boolean isObjective(int type) {
        // Everything except COMPLETION and BRIEF counts as objective, including GROUP and codes
        // not defined here.
        switch (type) {
            case COMPLETION:
            case BRIEF:
                return false;
            default:
                return true;
        }
    }

    /**
     * 是否是选择题
     */
    public static boolean isChoice(int type) {
        switch (type) {
            case SINGLE_CHOICE:
            case MULTIPLE_CHOICE:
            case X_CHOICE:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否为是多选题
     */
    public static boolean isMultiChoice(int type) {
        switch (type) {
            case MULTIPLE_CHOICE:
            case X_CHOICE:
                return true;
            default:
                return false;
        }
    }

    /**
     * 是单选题
     */
    public static boolean isSingleChoice(int type) {
        // Defined by exclusion, so TRUE_OR_FALSE, COMPLETION, BRIEF and any unknown code all
        // return true.
        switch (type) {
            case MULTIPLE_CHOICE:
            case X_CHOICE:
            case GROUP:
                return false;
            default:
                return true;
        }
    }

    public static String getTypeName(int type) {
        // A code not in TYPE_CODES, say 99, falls back to the 未定义题型 label.
        String name = QUESTION_TYPES.get(type);
        return name == null ? "未定义题型" : name;
    }
}
