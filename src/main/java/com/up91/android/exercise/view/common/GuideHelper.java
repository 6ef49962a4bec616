/*
 * Decides when one-time guide dialogs appear for exercise questions. Each mark method reads the
 * single GuideUser record from ExerciseDao and returns true when no record exists or its guide's
 * flag is still set, clearing and saving that flag in the same step, so each guide shows at most
 * once per record. showGuideDialog shows a GuideDialogFragment, while the wrong-question guide
 * keeps its flag in SharedPreferences instead.
 */
package com.up91.android.exercise.view.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.GuideType;
import com.up91.android.exercise.service.model.GuideUser;
import com.up91.android.exercise.service.model.question.QuestionType;
import com.up91.android.exercise.view.fragment.ErrorQuestionGuideDialogFragment;
import com.up91.android.exercise.view.fragment.GuideDialogFragment;

public class GuideHelper {

    public static void showGuideForQuestion(FragmentActivity activity, int fsize) {
        if (QuestionType.isMultiChoice(fsize)) {
            // 先检查是否有单选/多选的引导
            if (markMultiChoiceGuideShown(activity)) {
                // 一旦show，就mark其他的。
                markGroupGuideShown(activity);
                showGuideDialog(activity, GuideType.MULTI_CHOICE);
            }
        } else if (fsize == 50) {
            if (markGroupGuideShown(activity)) {
                markMultiChoiceGuideShown(activity);
                showGuideDialog(activity, GuideType.GROUP);
            }
        }
    }

    /**
     * 组合题要点提示
     */
    public static boolean showGroupPointGuide(FragmentActivity activity, int fsize) {
        boolean showed = false;
        if (fsize == 50) {
            // Returns true only when the dialog was shown on this call.
            if (markGroupPointGuideShown(activity)) {
                showed = true;
                showGuideDialog(activity, GuideType.GROUP_POINT);
            }
        }

        return showed;
    }

    public static void showGuideDialog(FragmentActivity activity, GuideType type) {
        DialogFragment f = GuideDialogFragment.newInstance(type);
        f.show(activity.getSupportFragmentManager(), null);
    }

    private static boolean markMultiChoiceGuideShown(Context context) {
        boolean shown = false;
        GuideUser gu = ExerciseDao.queryGuideUser();
        // With no record yet, a new one is saved and true is returned, so on a fresh record the
        // first guide asked for is shown.
        if (gu == null) {
            shown = true;
            new GuideUser(false, true, true).save();
        }else{
            if (gu.isFirstMultiChoice()) {
                shown = true;
                gu.setFirstMultiChoice(false);
                gu.save();
            }
        }


        return shown;
    }

    private static boolean markGroupGuideShown(Context context) {
        boolean shown = false;
        GuideUser gu = ExerciseDao.queryGuideUser();
        if (gu == null) {
            // 首次使用
            shown = true;
            new GuideUser(true, false, true).save();
        } else {
            if (gu.isFirstGroup()) {
                shown = true;

                gu.setFirstGroup(false);
                gu.save();
            }
        }

        return shown;
    }

    private static boolean markGroupPointGuideShown(Context context) {
        boolean shown = false;
        GuideUser gu = ExerciseDao.queryGuideUser();
        if (gu == null) {
            // 首次使用
            shown = true;
            new GuideUser(true, true, false).save();
        } else {
            if (gu.isFirstGroupPoint()) {
                shown = true;
                gu.setFirstGroupPoint(false);
                gu.save();
            }
        }

        return shown;
    }

    public static void showErrorQuestionGuide(FragmentActivity activity){
        // The flag is written with commit before the dialog is shown, so it is stored even if
        // showing fails, and the guide never repeats.
        SharedPreferences settings = activity.getSharedPreferences("error_question_guide", Context.MODE_PRIVATE);
        boolean booleanValue = settings.getBoolean("error_question_guide", false);
        // 首次使用
        if (!booleanValue) {
            SharedPreferences.Editor edit = settings.edit();
            edit.putBoolean("error_question_guide", true);
            edit.commit();
            // 显示错题引导
            ErrorQuestionGuideDialogFragment f = ErrorQuestionGuideDialogFragment.newInstance(GuideType.MULTI_CHOICE);
            f.show(activity.getSupportFragmentManager(), null);
        }
    }

    public static void showChoiceGuide(FragmentActivity activity,int fsize){
        // Works like showGuideForQuestion but also covers single-choice questions, and fsize 50
        // shows the multi-choice guide here rather than the group one.
        if(fsize ==50||QuestionType.isMultiChoice(fsize)||QuestionType.isSingleChoice(fsize)){
            // 先检查是否有单选/多选的引导
            if (markMultiChoiceGuideShown(activity)) {
                // 一旦show，就mark其他的。
                markGroupGuideShown(activity);
                showGuideDialog(activity, GuideType.MULTI_CHOICE);
            }

        }
    }
}
