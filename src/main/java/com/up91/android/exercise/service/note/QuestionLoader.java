/*
 * Fetches questions from the server together with the user's collect flags and stores them in the
 * local database under the current user's uid. loadQuestions caches a whole list through
 * ModelDao.replaceAll, cacheQuestionsAround caches only a small window around a displayed
 * question, and loadQuestion caches one question tagged with a race id and error type.
 * loadQuestionWithScore builds on loadQuestion and then writes maximum scores, and for paper
 * explanations estimated scores, into that question's cached answer.
 */
package com.up91.android.exercise.service.note;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.frame.data.ModelDao;
import com.nd.hy.android.hermes.frame.data.sql.WhereClause;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserAnswer.SubUserAnswer;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.view.exercise.ExerciseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionLoader {

    /**
     * Returns the server entry itself; the Question objects inside it are the same ones given uid
     * and collect flags and then cached, so the caller sees those changes.
     */
    public static BaseEntry<List<Question>> loadQuestions(int courseId, List<Integer> questionIds, int questionCacheCount) throws BizException{
        // The cache size passed to replaceAll is double the requested count: a count of 10 gives
        // 20.
        int activeAndroidCacheCount = 2 * questionCacheCount;
        // 获取题目
        BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi().fetchQuestions(courseId, questionIds);
        entry.throwExceptionIfError();

        //获取收藏信息
        BaseEntry<List<CollectResult>> collectEntry = AppClient.INSTANCE.getApi().fetchCollectResults(courseId, questionIds);
        collectEntry.throwExceptionIfError();

        List<Question> questions = entry.getData();
        if(questions != null && questions.size() > 0) {

            HashMap<Integer, Integer> collectIdMapper = new HashMap<>();
            if (collectEntry.getData() != null && collectEntry.getData().size() > 0) {
                for (CollectResult cr : collectEntry.getData()) {
                    collectIdMapper.put(cr.getQuestionId(), cr.getResult());
                }
            }

            for (Question question : questions) {
                question.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
                // A missing collect entry is stored as -1 rather than left unset.
                if (collectIdMapper.get(question.getQuestionId()) != null) {
                    question.setCollectResult(collectIdMapper.get(question.getQuestionId()));
                } else {
                    question.setCollectResult(-1);
                }

            }

            // replaceAll is scoped by uid, so only the current user's question rows are affected.
            ModelDao<Question> questionsDao = new ModelDao<>(Question.class);
            questionsDao.setWhere(WhereClause.buildWhereClause("uid"));
            questionsDao.setWhereArgs(new String[]{AssistModule.INSTANCE.getUserState().getUserId() + ""});
            questionsDao.replaceAll(questions, activeAndroidCacheCount);
        }
        return entry;

    }

    /**
     * Uses the same window rules as PaperService.cachePaperQuestions: for index 10 in 30 ids it
     * fetches positions 7 to 12, near the start the first seven, near the end the last seven.
     * Unlike that method it sets no serialId, so these rows are not found by race-id lookups.
     */
    public static void cacheQuestionsAround(List<Integer> questionIds, int showQuestionNo) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        // 根据需要显示题目的index进行判断
        int i, j;
        if (showQuestionNo <= 0) {
            i = 0;
        } else if (showQuestionNo >= questionIds.size()) {
            i = questionIds.size();
        } else {
            i = showQuestionNo;
        }

        if ((i - 3) <= 0) {
            j = (7 > questionIds.size())
                    ? questionIds.size() : 7;
            i = 0;
        } else if ((i + 3) >= questionIds.size()) {
            j = questionIds.size();
            i = ((questionIds.size() - 7) < 0)
                    ? 0 : (questionIds.size() - 7);
        } else if ((i - 3) <= 0 && (i + 3) >= questionIds.size()) {
            j = questionIds.size();
            i = 0;
        } else {
            i = i - 3;
            j = i + 6;
        }

        List<Integer> tempQuestionIds = new ArrayList<>();
        tempQuestionIds.addAll(questionIds.subList(i, j));
        // 获取题目
        BaseEntry<List<Question>> questionBaseEntry = AppClient.INSTANCE.getApi().fetchQuestions(AssistModule.INSTANCE.getUserState().getCourseId(), tempQuestionIds);
        questionBaseEntry.throwExceptionIfError();

        //获取收藏信息
        BaseEntry<List<CollectResult>> collectEntry = AppClient.INSTANCE.getApi().fetchCollectResults(courseId, tempQuestionIds);
        collectEntry.throwExceptionIfError();

        List<Question> questions = questionBaseEntry.getData();
        if (questions != null && questions.size() > 0) {

            HashMap<Integer, Integer> collectIdMapper = new HashMap<>();
            if (collectEntry.getData() != null && collectEntry.getData().size() > 0) {
                for (CollectResult cr : collectEntry.getData()) {
                    collectIdMapper.put(cr.getQuestionId(), cr.getResult());
                }
            }

            for (Question question : questions) {
                question.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
                if (collectIdMapper.get(question.getQuestionId()) != null) {
                    question.setCollectResult(collectIdMapper.get(question.getQuestionId()));
                } else {
                    question.setCollectResult(-1);
                }
            }

            // Saves in one transaction; endTransaction in finally rolls back if a save throws
            // before it is marked successful.
            ActiveAndroid.beginTransaction();
            try {
            for (Question question : questions) {
                question.save();
            }
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
    }

    /**
     * Returns null when the server sends no question. The serialId is set to applyScoreRaceId so
     * later lookups and score application by race id find this row.
     */
    public static Question loadQuestion(int courseId, int questionId, String applyScoreRaceId,
                                        int errorQuestionType, boolean isQuestionCache) throws BizException {

        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(questionId);

        // 获取该题目
        BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi().fetchQuestions(courseId, ids);
        entry.throwExceptionIfError();

        //获取收藏信息
        BaseEntry<List<CollectResult>> collectEntry = AppClient.INSTANCE.getApi().fetchCollectResults(courseId, ids);
        collectEntry.throwExceptionIfError();

        List<Question> questions = entry.getData();
        Question question = null;
        if (questions != null && questions.size() > 0) {

            HashMap<Integer, Integer> collectIdMapper = new HashMap<>();
            if (collectEntry.getData() != null && collectEntry.getData().size() > 0) {
                for (CollectResult cr : collectEntry.getData()) {
                    collectIdMapper.put(cr.getQuestionId(), cr.getResult());
                }
            }

            for (Question entity : questions) {
                entity.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
                if (collectIdMapper.get(entity.getQuestionId()) != null) {
                    entity.setCollectResult(collectIdMapper.get(entity.getQuestionId()));
                } else {
                    entity.setCollectResult(-1);
                }
                entity.setSerialId(applyScoreRaceId);
                entity.setErrorQuestionType(errorQuestionType);
            }

            // Only the first returned question is saved and returned, even if the server sent more
            // than one.
            question = questions.get(0);
            question.save();

            List<Integer> syncIds = new ArrayList<>();
            List<Question> questionsList = new ArrayList<>();
            // Syncing only happens for subjective questions and only when isQuestionCache is set;
            // both lists passed hold just this one question.
            if (isQuestionCache && question.isSubjectQuestion()) {
                syncIds.add(question.getQuestionId());
                questionsList.add(question);
                // 将试卷中已有的作答应用于题目缓存
                QuestionRepository.syncLastSerialAnswers(applyScoreRaceId, syncIds, questionsList);
            }
        }
        return question;

    }

    /**
     * Scores are applied only when isQuestionCache is true; with a null question from
     * loadQuestion, applyScore does nothing and null is returned.
     */
    public static Question loadQuestionWithScore(int courseId, int questionId, String applyScoreRaceId,
                                                 int errorQuestionType, boolean isQuestionCache, List<QuestionScore> scoreList, ExerciseType exerciseType) throws BizException {
        Question question = loadQuestion(courseId, questionId, applyScoreRaceId, errorQuestionType, isQuestionCache);
        // 应用得分
        if (isQuestionCache) {
            applyScore(question, scoreList, exerciseType);
        }

        return question;
    }

    /**
     * Does nothing for non-subjective questions, a null question or an empty score list. Only the
     * first score entry with a matching id is used, then the loop stops.
     */
    private static void applyScore(Question question, List<QuestionScore> scoreList, ExerciseType exerciseType) {
        if (scoreList != null && scoreList.size() > 0 && question != null && question.isSubjectQuestion()) {
            for (QuestionScore questionScore : scoreList) {
                if (question.getQuestionId() == questionScore.getQuestionId()) {
                    UserAnswer answerCache = question.getUserAnswer();
                    if (answerCache != null) {
                        List<SubUserAnswer> subAnswers = answerCache.getSubUserAnswers();
                        if (subAnswers != null && subAnswers.size() > 0
                                && questionScore.getScoreList() != null && questionScore.getScoreList().size() > 0
                                && subAnswers.size() == questionScore.getScoreList().size()) {
                            for (int i = 0; i < subAnswers.size(); i++) {
                                subAnswers.get(i).setMaxScore(questionScore.getScoreList().get(i));
                                // Estimated scores are written only in paper-explain mode and only
                                // for answered sub-questions: a maximum of 7 becomes 4.2 and is
                                // rounded up to 5. In other modes only maximum scores are set.
                                if (exerciseType.isPaperExplain() && !TextUtils.isEmpty(subAnswers.get(i).getAnswer())) {
                                    // 已作答的小题按满分的0.6计分，保留一位小数后向上取整
                                    float score = Float.valueOf(AppUtils.formatNumber(questionScore.getScoreList().get(i) * 0.6f, 1));
                                    subAnswers.get(i).setScore((float) Math.ceil(score));
                                }
                            }
                            answerCache.save();
                        }
                    }
                    // The break is reached whenever the id matches, even when the answer was
                    // missing or the counts differed and nothing was saved.
                    break;
                }
            }
        }
    }
}
