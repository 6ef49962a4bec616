/*
 * Reads and deletes the signed-in user's exercise data in the local SQLite store through
 * ActiveAndroid. Every query and delete filters on the uid taken from AssistModule.INSTANCE's user
 * state at call time, so results follow whoever is signed in then. Most reads catch
 * SQLiteException, print it and return null (0 for the count), so callers must treat null as "no
 * data or failed"; queryUserAnswer and the deletes catch nothing. Answer and race-state filters
 * take course and race values from the static TimeSync.screenWidth and TimeSync.screenHeight
 * fields as they stand at call time.
 */
package com.up91.android.exercise.service.dao;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.GuideUser;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.RaceContinueState;
import com.up91.android.exercise.service.model.RaceUnusualState;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.common.TimeSync;

import java.util.List;

public class ExerciseDao {

    /**
     * Removes the user's ExerciseSerial rows and cached questions, plus only the RaceContinueState
     * rows with isCommit true, so uncommitted race states survive. The three deletes run without a
     * transaction, so if a later one throws, the earlier ones stay applied.
     */
    public static void clearUserExercises() {
        new Delete().from(ExerciseSerial.class)
                .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId() + "").execute();
        new Delete().from(Question.class)
                .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId() + "").execute();
        new Delete().from(RaceContinueState.class)
                .where("uid=? and isCommit=?", AssistModule.INSTANCE.getUserState().getUserId(), true).execute();
    }

    /**
     * Same as clearUserExercises minus the ExerciseSerial delete, so the stored question-id lists
     * are kept while the question rows are dropped.
     */
    public static void clearQuestionsAndCommittedRaces() {
        new Delete().from(Question.class)
                .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId() + "").execute();
        new Delete().from(RaceContinueState.class)
                .where("uid=? and isCommit=?", AssistModule.INSTANCE.getUserState().getUserId(), true).execute();
    }

    /**
     * Deletes only answers whose courseId equals TimeSync.screenWidth and raceId equals
     * TimeSync.screenHeight for this user; answers under any other course or race values are
     * untouched.
     */
    public static void deleteUserAnswers() {
        new Delete().from(UserAnswer.class)
                .where("uid=? and courseId=? and raceId=?",
                        AssistModule.INSTANCE.getUserState().getUserId(), TimeSync.screenWidth, TimeSync.screenHeight)
                .execute();
    }

    /**
     * Deletes every RaceUnusualState row of the user, with no course or race filter.
     */
    public static void deleteRaceUnusualState() {
        new Delete().from(RaceUnusualState.class)
                .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId()).execute();
    }

    /**
     * Loads one ExerciseSerial for user, course and race, with all three bound as strings, and
     * returns its question ids. Returns null when no row matches or the query throws; if several
     * rows match, executeSingle yields just one.
     */
    public static List<Integer> queryQuestionIds(int courseId, int raceId) {
        ExerciseSerial result = null;
        try {
            result = new Select().from(ExerciseSerial.class)
                    .where("uid=? and courseId=? and raceId=?",
                            AssistModule.INSTANCE.getUserState().getUserId() + "", courseId + "", raceId + "")
                    .executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return result != null ? result.getQuestionIds() : null;
    }

    /**
     * Returns the user's cached question with this id, or null when absent or on SQLiteException.
     */
    public static Question queryQuestion(int questionId) {
        Question result = null;
        try {
            result = new Select().from(Question.class)
                    .where("uid=? and questionId=?", AssistModule.INSTANCE.getUserState().getUserId() + "", questionId + "")
                    .executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * All answers of the user for the current TimeSync course and race values, or null if the
     * select throws SQLiteException.
     */
    public static List<UserAnswer> queryUserAnswers() {
        List<UserAnswer> results = null;
        try {
            results = new Select().from(UserAnswer.class)
                    .where("uid=? and courseId=? and raceId=?", AssistModule.INSTANCE.getUserState().getUserId(), TimeSync.screenWidth, TimeSync.screenHeight)
                    .execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Same filter as queryUserAnswers with isCommit false added, built through WhereCondition
     * instead of a literal clause.
     */
    public static List<UserAnswer> queryUncommittedAnswers() {
        List<UserAnswer> results = null;
        WhereCondition condition = new WhereCondition("uid",  AssistModule.INSTANCE.getUserState().getUserId()).
                and("courseId", TimeSync.screenWidth).and("raceId", TimeSync.screenHeight).and("isCommit", false);
        // setTransactionSuccessful is reached only when the select does not throw, and the finally
        // block always ends the transaction; on SQLiteException the transaction closes unmarked
        // and null is returned.
        ActiveAndroid.beginTransaction();
        try {
            results = new Select().from(UserAnswer.class).
                    where(condition.getClause(), condition.getArgs()).
                    execute();
            ActiveAndroid.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();
        }

        return results;
    }

    /**
     * Counts every answer of the user across all courses and races by loading the full list and
     * taking its size; a failed query leaves the count at 0.
     */
    public static int countUserAnswers() {
        int count = 0;
        List<UserAnswer> answers = null;
        try {
            answers = new Select().from(UserAnswer.class)
                    .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId()).execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (answers != null) {
            count = answers.size();
        }
        return count;
    }

    /**
     * Answers of the user marked AnswerState.RIGHT for the current TimeSync course and race
     * values; null on SQLiteException.
     */
    public static List<UserAnswer> queryRightAnswers() {
        List<UserAnswer> results = null;
        try {
            results = new Select().from(UserAnswer.class).where("uid=? and answerState=? and courseId=? and raceId=?",
                    AssistModule.INSTANCE.getUserState().getUserId(), AnswerState.RIGHT, TimeSync.screenWidth, TimeSync.screenHeight).execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * Unlike the other answer queries, courseId here comes from the user state, while raceId still
     * comes from TimeSync.screenHeight. With no try/catch, a SQLiteException reaches the caller;
     * with no match the result is null.
     */
    public static UserAnswer queryUserAnswer(int questionId, String answerUuid) {
        WhereCondition condition = new WhereCondition("uid",  AssistModule.INSTANCE.getUserState().getUserId()).
                and("courseId",  AssistModule.INSTANCE.getUserState().getCourseId()).
                and("questionId", questionId).
                and("raceId", TimeSync.screenHeight);
        // serialId is filtered only for a non-empty answerUuid; with null or "" any answer of that
        // question matches and executeSingle returns one of them.
        if (!TextUtils.isEmpty(answerUuid)) {
            condition.and("serialId", answerUuid);
        }
        return new Select().from(UserAnswer.class).where(condition.getClause(),
                condition.getArgs()).executeSingle();
    }


    /**
     * The user's guide record, or null when absent or on SQLiteException.
     */
    public static GuideUser queryGuideUser() {
        GuideUser guideUser = null;

        try {
            guideUser = new Select().from(GuideUser.class)
                    .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId() + "").executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return guideUser;
    }


    /**
     * The user's RaceUnusualState, not scoped by course or race; null when absent or on error.
     */
    public static RaceUnusualState queryRaceUnusualState() {
        RaceUnusualState race = null;
        try {
            race = new Select().from(RaceUnusualState.class)
                    .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId()+ "").executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return race;

    }


    /**
     * Race-continue state for the user and current TimeSync course and race values, committed or
     * not; null when absent or on error.
     */
    public static RaceContinueState queryRaceContinueState() {
        RaceContinueState raceContinueState = null;
        try {
            raceContinueState = new Select().from(RaceContinueState.class)
                    .where("uid=? and courseId=? and raceId=?",
                            AssistModule.INSTANCE.getUserState().getUserId(),
                            TimeSync.screenWidth, TimeSync.screenHeight).executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return raceContinueState;
    }



    /**
     * Deletes the user's notes for the course held in the user state only; notes of other courses
     * remain. SQLite errors are not caught here.
     */
    public static void deleteNotes() {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        long uid = AssistModule.INSTANCE.getUserState().getUserId();
        WhereCondition condition = new WhereCondition("uid",  uid).
                and("courseId",  courseId);
        new Delete().from(Note.class).where(condition.getClause(),condition.getArgs()).execute();

    }
    /**
     * Removes committed RaceContinueState rows of the user across all courses and races; both
     * clear methods above run this same delete as their last step.
     */
    public static void deleteCommittedRaceStates() {
        new Delete().from(RaceContinueState.class)
                .where("uid=? and isCommit=?", AssistModule.INSTANCE.getUserState().getUserId(), true).execute();
    }

}
