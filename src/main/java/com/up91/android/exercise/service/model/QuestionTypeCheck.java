/*
 * Maps integer question-type codes to answer categories; each method is a switch that returns true
 * only for its listed codes. The codes are 1 and 9 for single choice, 2 and 10 for multiple
 * choice, 11 for fill-in-the-blank, and 6 and 12 for short answer.
 */
package com.up91.android.exercise.service.model;

public class QuestionTypeCheck {

    //判断是否是单选题
    public static boolean isSingleChoice(int questionType) {
        boolean result = false;
        // No code appears in two sets, so at most one of these methods is true for a given type.
        // Codes such as 30 match none of them.
        switch (questionType) {
            case 1:
            case 9:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    //判断是否是点选题
    public static boolean isMultipleChoice(int questionType) {
        boolean result = false;
        switch (questionType) {
            case 2:
            case 10:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    //判断是否是填空题
    public static boolean isFillBlank(int questionType) {
        boolean result = false;
        switch (questionType) {
            case 11:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
    //判断是否是简答题
    public static boolean isShortAnswer(int questionType) {
        boolean result = false;
        switch (questionType) {
            case 6:
                result = true;
                break;
            // Both codes count as short answer: isShortAnswer(12) is true while isFillBlank(12) is
            // false.
            case 12:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
