/*
 * Builds Intents that open the exercise module's screens: race answering and results, papers,
 * collections, smart exercises, notes and wrong-question practice. The race entry points all
 * target ExerciseActivity and put an ExerciseType under EXERCISE_TYPE and a RaceParam under
 * EXERCISE_RACE_PARAM inside a Bundle, which is stored as the EXERCISE_ACTIVITY_INTENT extra.
 * fromBundle reads that Bundle back into a RaceExercise, so these key names must stay the same on
 * both sides. The other screens get their data either nested the same way or as flat extras,
 * depending on the method. Most entry points log or quietly return on null input instead of
 * launching.
 */
package com.up91.android.exercise.view.exercise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.RaceParam;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.activity.CollectExerciseActivity;
import com.up91.android.exercise.view.activity.ErrorQuestionExerciseActivity;
import com.up91.android.exercise.view.activity.EvaluationResultActivity;
import com.up91.android.exercise.view.activity.ExerciseActivity;
import com.up91.android.exercise.view.activity.MyNoteExerciseActivity;
import com.up91.android.exercise.view.activity.PaperEvaluationResultActivity;
import com.up91.android.exercise.view.activity.PaperExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseActivity;
import com.up91.android.exercise.view.activity.SmartExerciseEvaluationResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 习题模块统一启动类
 */
public class ExerciseLauncher {

    private static final String LOG_TAG = "LLL" + ExerciseLauncher.class.getName();

    /**
     * Starts a fresh race in normal-response mode, with the RaceParam at question position 0. A
     * null race is logged and nothing is launched.
     */
    public static void startRaceExercise(Context context, Race race) {
        if (race == null) {
            Log.e("TAG", "finishRace param is null!");
            return;
        }
        final Intent intent = new Intent(context, ExerciseActivity.class);
        Bundle data = new Bundle();
        ExerciseType exerciseType = ExerciseType.RACE_NORMAL_RESPONSE;
        data.putSerializable("EXERCISE_TYPE", exerciseType);
        data.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(race, 0));
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", data);
        context.startActivity(intent);
    }

    /**
     * Same flow as startRaceExercise, but wraps a FinishRace and is typed RACE_FINISH_RESPONSE,
     * again starting at position 0.
     */
    public static void startFinishRaceExercise(Context context, FinishRace finishRace) {
        if (finishRace == null) {
            Log.e("TAG", "finishRace is null!");
            return;
        }
        final Intent intent = new Intent(context, ExerciseActivity.class);
        Bundle data = new Bundle();
        ExerciseType exerciseType = ExerciseType.RACE_FINISH_RESPONSE;
        data.putSerializable("EXERCISE_TYPE", exerciseType);
        data.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(finishRace, 0));
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", data);
        context.startActivity(intent);
    }

    public static void startContinueRaceExercise(Context context, Race race, int position) {
        if (race == null) {
            Log.e("TAG", "finishRace param is null!");
            return;
        }
        // Negative positions are rejected before any Intent is built. No upper bound is checked
        // here.
        if (position < 0) {
            Log.e("TAG", "position param is not legal!");
            return;
        }
        final Intent intent = new Intent(context, ExerciseActivity.class);
        Bundle data = new Bundle();
        ExerciseType exerciseType = ExerciseType.RACE_CONTINUE_UNUSUAL_NORMAL_RESPONSE;//习题续做
        data.putSerializable("EXERCISE_TYPE", exerciseType);
        data.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(race, position));
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", data);
        context.startActivity(intent);
    }

    /**
     * History counterpart of the resume entry: wraps a FinishRace resumed at the given position
     * and is typed RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE.
     */
    public static void startContinueFinishRaceExercise(Context context, FinishRace finishRace, int position) {
        if (finishRace == null) {
            Log.e("TAG", "finishRace param is null!");
            return;
        }
        if (position < 0) {
            Log.e("TAG", "position param is not legal!");
            return;
        }
        final Intent intent = new Intent(context, ExerciseActivity.class);
        Bundle data = new Bundle();
        ExerciseType exerciseType = ExerciseType.RACE_CONTINUE_UNUSUAL_FINISH_RESPONSE; //历史做题续做
        data.putSerializable("EXERCISE_TYPE", exerciseType);
        data.putSerializable("EXERCISE_RACE_PARAM", new RaceParam(finishRace, position));
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", data);
        context.startActivity(intent);
    }

    /**
     * Picks the extra key by response kind: normal-response exercises pass their Race as "race",
     * and all others pass their FinishRace as "finish_race", so the result screen receives exactly
     * one of the two. The extras are flat, not nested. baseExercise is dereferenced without a
     * check, so it must be non-null.
     */
    public static void startEvaluationResult(Context context, BaseExercise baseExercise){
        final Intent intent = new Intent(context, EvaluationResultActivity.class);
        Bundle bundle = new Bundle();
        if (baseExercise.getExerciseType().isNormalResponse()) {
            bundle.putSerializable("race", baseExercise.getRace());
        } else {
            bundle.putSerializable("finish_race", baseExercise.getFinishRace());
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * 已提交或已结束的竞赛：打开它的成绩页
     */
    public static void launch(Activity activity, BaseExercise baseExercise) {
        // Delegates directly; the Activity is used only as a Context.
        startEvaluationResult(activity, baseExercise);
    }

    /**
     * General form of the race entry points: the caller supplies both the type and the RaceParam,
     * and neither is null-checked.
     */
    public static void startExercise(Context context, ExerciseType exerciseType, RaceParam raceParam){
        final Intent intent = new Intent(context, ExerciseActivity.class);
        Bundle data = new Bundle();
        data.putSerializable("EXERCISE_TYPE", exerciseType);
        data.putSerializable("EXERCISE_RACE_PARAM", raceParam);
        intent.putExtra("EXERCISE_ACTIVITY_INTENT", data);
        context.startActivity(intent);
    }

    /**
     * Queries ExerciseDao on each call; nothing is cached here.
     */
    public static RaceUnusualState getRaceUnusualState() {
        return ExerciseDao.queryRaceUnusualState();
    }

    /**
     * Counterpart of the race entry points. It expects the Bundle stored under
     * EXERCISE_ACTIVITY_INTENT, not the Intent's top-level extras. It returns null for a null
     * Bundle; otherwise it returns a RaceExercise whose constructor sets the show policy from the
     * stored type.
     */
    public static BaseExercise fromBundle(Bundle data) {
        BaseExercise baseExercise = null;
        if (data != null) {
            ExerciseType exerciseType = (ExerciseType) data.get("EXERCISE_TYPE");
            if (exerciseType.isResponse()) {
                RaceParam raceParam = (RaceParam) data.get("EXERCISE_RACE_PARAM");
                baseExercise = new RaceExercise(exerciseType, raceParam);
            } else {
                RaceParam raceParam = (RaceParam) data.get("EXERCISE_RACE_PARAM");
                baseExercise = new RaceExercise(exerciseType, raceParam);
            }
        }
        return baseExercise;
    }
    



    /**
     * 试卷做题入口
     */
    public static void startPaperExercise(Context context, Paper paper, ExerciseType exerciseType) {
        // A null paper launches nothing; the paper travels under PAPER together with the caller's
        // exercise type, nested like the race entries.
        if (paper != null) {
            final Intent intent = new Intent(context, PaperExerciseActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("EXERCISE_TYPE", exerciseType);
            data.putSerializable("PAPER", paper);
            intent.putExtra("EXERCISE_ACTIVITY_INTENT", data);
            context.startActivity(intent);
        }
    }

    /**
     * 练习评估
     */
    public static void startPaperEvaluationResult(Context context, Paper paperHasFinish) {
        // Unlike the paper entry, this result screen gets flat extras rather than the nested
        // EXERCISE_ACTIVITY_INTENT Bundle.
        if (paperHasFinish != null) {
            final Intent intent = new Intent(context, PaperEvaluationResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("paper_has_finish", paperHasFinish);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    /**
     * 收藏练习
     */
    public static void startCollectExercise(Context context, CollectCataloge catalog) {
        // There is no null check: a null catalog is still put in the Bundle and the screen is
        // launched.
        final Intent intent = new Intent(context, CollectExerciseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("collect_catalog", catalog);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 智能练习
     */
    public static void startSmartExercise(Context context, SmartExerciseData smartExerciseData) {
        // The smart exercise and its result screen share the payload key SMART_EXERCISE_DATA,
        // nested under EXERCISE_ACTIVITY_INTENT.
        if (smartExerciseData != null) {
            final Intent intent = new Intent(context, SmartExerciseActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("SMART_EXERCISE_DATA", smartExerciseData);
            intent.putExtra("EXERCISE_ACTIVITY_INTENT", data);
            context.startActivity(intent);
        }
    }

    /**
     * 智能练习评估结果
     */
    public static void startSmartEvaluationResult(Context context, SmartExerciseData smartExerciseData) {
        if (smartExerciseData != null) {
            final Intent intent = new Intent(context, SmartExerciseEvaluationResultActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("SMART_EXERCISE_DATA", smartExerciseData);
            intent.putExtra("EXERCISE_ACTIVITY_INTENT", data);
            context.startActivity(intent);
        }
    }

    /**
     * 我的笔记中题目
     *
     * @param context 上下文
     * @param position 当前题目
     * @param myNoteIds id列表
     */
    public static void startMyNoteExercise(Context context, int position, List<Integer> myNoteIds, boolean load) {
        // Nothing is launched for a null or empty id list.
        if (myNoteIds != null && myNoteIds.size() > 0) {
            final Intent intent = new Intent(context, MyNoteExerciseActivity.class);
            Bundle data = new Bundle();
            data.putInt("QUESTION_ID", position);
            if (myNoteIds != null && myNoteIds.size() > 0) {
                // The list is cast to ArrayList so it can be stored as Serializable, so any other
                // List implementation fails here with a ClassCastException.
                data.putSerializable("QUESTION_IDS", (ArrayList<Integer>) myNoteIds);
            }
            data.putBoolean("has_load_advertisement", load);
            intent.putExtras(data);
            context.startActivity(intent);
        }
    }


    /**
     * 启动错题练习
     */
    public static void startErrorQuestionExercise(Context context, ErrowQuestionKnowledge errowQuestionKnowledge) {
        // A null knowledge item launches nothing; the extras are flat, under
        // ERROR_QUESTION_KNOWLEDGE.
        if (errowQuestionKnowledge != null) {
            final Intent intent = new Intent(context, ErrorQuestionExerciseActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("ERROR_QUESTION_KNOWLEDGE", errowQuestionKnowledge);
            intent.putExtras(data);
            context.startActivity(intent);
        }
    }


}
