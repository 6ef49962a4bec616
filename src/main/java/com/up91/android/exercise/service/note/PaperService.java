/*
 * Loads an exam paper from the server, caches its questions and the user's answers in the local
 * database, and submits answers back in draft or final form. fetchPaperInfo drives the main flow:
 * it reads the paper's parts, caches a window of questions around the one to be shown, saves an
 * ExerciseSerial, and can then fetch answers and apply per-question maximum scores. Cached
 * Question rows are found again by uid plus serialId equal to the race id, so applyScores and
 * submitPaperAnswers only see questions that cachePaperQuestions stored first. The remaining
 * methods are thin wrappers over single API calls for statistics, ranks, collect flags and paper
 * state.
 */
package com.up91.android.exercise.service.note;

import android.text.TextUtils;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.frame.data.ModelDao;
import com.nd.hy.android.hermes.frame.data.sql.WhereClause;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.config.ExerciseConfig;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerState;
import com.up91.android.exercise.service.model.AnswerStateUpdater;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserAnswer.SubUserAnswer;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperInfo;
import com.up91.android.exercise.service.model.paper.PaperRank;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.paper.QuestionScore;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.service.model.request.RequestPaperAnswer;
import com.up91.android.exercise.view.common.TimeSync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaperService {
    /**
     * Returns null when raceId is not positive, the server returns no paper, the first paper has
     * no parts, or the parts hold no question ids; otherwise it returns a PaperInfo built from the
     * first paper only. Server errors surface as BizException from throwExceptionIfError before
     * any caching happens.
     */
    public static PaperInfo fetchPaperInfo(int raceId, boolean isAutoSave, int showQuestionIndex, boolean isContainAnswer) throws BizException {
        PaperInfo paperInfo = null;
        long uid = 0;
        if (raceId > 0) {
            int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
            uid = AssistModule.INSTANCE.getUserState().getUserId();
            // 1.获取试卷中的题目
            BaseEntry<List<Paper>> paperEntry = AppClient.INSTANCE.getApi().fetchPaperDetail(courseId, raceId);
            paperEntry.throwExceptionIfError();
            // Only element 0 of the returned list is read; any further papers in the response are
            // ignored.
            if (paperEntry.getData() != null && paperEntry.getData().size() > 0) {
                List<Paper.PaperPart> paperPartList = paperEntry.getData().get(0).getPaperPart();
                if (paperPartList != null && paperPartList.size() > 0) {
                    List<Integer> questionIds = new ArrayList<>();
                    List<String> paperPartTitle = new ArrayList<>();
                    // Keyed by part title, so two parts with the same title leave only the later
                    // part's ids in the map, while questionIds still holds the ids of both parts
                    // in part order.
                    HashMap<String, List<Integer>> categoryMap = new HashMap<>();
                    for (Paper.PaperPart paperPart : paperPartList) {
                        questionIds.addAll(paperPart.getPartQuizIds());
                        paperPartTitle.add(paperPart.getPartTitle());
                        categoryMap.put(paperPart.getPartTitle(), paperPart.getPartQuizIds());
                    }

                    if (questionIds != null && questionIds.size() > 0) {
                        // Runs before the answer and score steps because applyScores looks up
                        // cached Question rows by serialId, which cachePaperQuestions sets to this
                        // raceId.
                        cachePaperQuestions(raceId, questionIds, isAutoSave, showQuestionIndex);
                        // 2.生成试卷
                        ExerciseSerial paperSerial = new ExerciseSerial();
                        paperSerial.setQuestionIds(questionIds);
                        paperSerial.setUid("" + uid);
                        paperSerial.setCourseId(courseId);
                        paperSerial.setRaceId(raceId);
                        // The serial stores the full ordered id list for this user, course and
                        // race, not just the cached window.
                        paperSerial.save();

                        paperInfo = new PaperInfo();
                        paperInfo.setQuestionIds(questionIds);
                        paperInfo.setQuestionScoreList(paperEntry.getData().get(0).getQuestionScoreList());
                        paperInfo.setPaperPartTitle(paperPartTitle);
                        paperInfo.setPaperPartQuestionCategory(categoryMap);

                        // 3.缓存题目答案
                        if (isContainAnswer) {
                            // Answers are fetched for every question id in the paper, not only the
                            // cached window, and the scores are applied after that to the cached
                            // rows.
                            fetchAndCacheUserAnswers(raceId, questionIds);
                            // 应用得分
                            applyScores(raceId, paperInfo.getQuestionScoreList());
                        }

                        return paperInfo;
                    } else {
                        return paperInfo;
                    }
                }
            }
        }
        return paperInfo;
    }

    /**
     * Fetches and stores at most a small window of questions around showQuestionIndex rather than
     * the whole paper. With isAutoSave set, it first sends an empty non-final autosave and caches
     * nothing unless the server's boolean result is true.
     */
    private static void cachePaperQuestions(int raceId, List<Integer> questionIds, boolean isAutoSave, int showQuestionIndex) throws BizException {
        if (!isAutoSave || submitPaperAnswer(raceId, null, false, true)) {
            int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
            // 根据需要显示题目的index进行判断
            int i, j;
            // Clamps the requested index into the range 0 to questionIds.size() before the window
            // is chosen.
            if (showQuestionIndex <= 0) {
                i = 0;
            } else if (showQuestionIndex >= questionIds.size()) {
                i = questionIds.size();
            } else {
                i = showQuestionIndex;
            }

            // Near the start the window is the first seven ids, or all of them if fewer: index 2
            // in a 5-question paper gives i = 0, j = 5.
            if ((i - 3) <= 0) {
                j = (7 > questionIds.size())
                        ? questionIds.size() : 7;
                i = 0;
            } else if ((i + 3) >= questionIds.size()) {
                // Near the end the window is the last seven ids: index 28 in a 30-question paper
                // gives i = 23, j = 30; with fewer than seven ids i stays 0.
                j = questionIds.size();
                i = ((questionIds.size() - 7) < 0)
                        ? 0 : (questionIds.size() - 7);
            } else if ((i - 3) <= 0 && (i + 3) >= questionIds.size()) {
                j = questionIds.size();
                i = 0;
            } else {
                // Middle case: index 10 in a 30-question paper gives i = 7, j = 13, so ids at
                // positions 7 to 12 are fetched.
                i = i - 3;
                j = i + 6;
            }

            List<Integer> tempQuestionIds = new ArrayList<>();
            // subList's end is exclusive, so j is one past the last id fetched; the copy keeps the
            // request list independent of questionIds.
            tempQuestionIds.addAll(questionIds.subList(i, j));
            // 获取题目
            BaseEntry<List<Question>> questionBaseEntry = AppClient.INSTANCE.getApi().fetchQuestions(AssistModule.INSTANCE.getUserState().getCourseId(), tempQuestionIds);
            questionBaseEntry.throwExceptionIfError();

            //获取收藏信息
            BaseEntry<List<CollectResult>> collectEntry = AppClient.INSTANCE.getApi().fetchCollectResults(courseId, tempQuestionIds);
            collectEntry.throwExceptionIfError();

            List<Question> questions = questionBaseEntry.getData();
            if (questions != null && questions.size() > 0) {

                // Maps question id to its collect result; a question id that appears twice in the
                // response keeps the last value.
                HashMap<Integer, Integer> collectIdMapper = new HashMap<>();
                if (collectEntry.getData() != null && collectEntry.getData().size() > 0) {
                    for (CollectResult cr : collectEntry.getData()) {
                        collectIdMapper.put(cr.getQuestionId(), cr.getResult());
                    }
                }

                for (Question question : questions) {
                    question.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                    // Questions with no collect entry get -1 so they can be told apart from any
                    // result the server sent.
                    if (collectIdMapper.get(question.getQuestionId()) != null) {
                        question.setCollectResult(collectIdMapper.get(question.getQuestionId()));
                    } else {
                        question.setCollectResult(-1);
                    }
                }

                // All questions are saved in one transaction; endTransaction in finally rolls back
                // if any save throws before setTransactionSuccessful.
                ActiveAndroid.beginTransaction();
                try {
                for (Question question : questions) {
                    // serialId is the race id as a string, which is the key applyScores and
                    // submitPaperAnswers later query on together with uid.
                    question.setSerialId(String.valueOf(raceId));
                    question.save();
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

        }
    }

    /**
     * Returns false at once for a non-positive raceId without calling the server. A non-final
     * submission goes through submitPaperAnswer and returns the server's boolean result; a final
     * one goes through savePaperAnswer and returns true whenever statistics come back non-null.
     */
    public static boolean submitPaperAnswer(int raceId, List<RequestAnswer> answers, boolean isFinal, boolean isAutoSave) throws BizException {
        if (raceId <= 0) {
            return false;
        }
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();

        RequestPaperAnswer answ = new RequestPaperAnswer(raceId, ExerciseConfig.paperType, answers, isFinal, isAutoSave);
        if (!isFinal) {
            BaseEntry<RequestBooleanResult> configEntry = AppClient.INSTANCE.getApi().submitPaperAnswer(courseId, answ, 6);
            configEntry.throwExceptionIfError();
            return configEntry.getData().getResult();
        } else {
            BaseEntry<PaperStatistics> statistics = AppClient.INSTANCE.getApi().savePaperAnswer(courseId, answ, 6);
            statistics.throwExceptionIfError();
            return statistics.getData() != null;
        }
    }

    /**
     * 提交试卷
     *
     * @return null or the ids of the cached subjective questions
     * @throws BizException
     */
    public static List<Integer> submitPaperAnswers(int raceId, Map<Integer, ArrayList<RequestAnswer>> answers, ArrayList<QuestionScore> scoreList, boolean isCache) throws BizException {
        // Returns the ids of cached subjective questions instead of submitting when isCache is
        // false and such questions exist; otherwise it submits and returns null. A null or empty
        // answer map sends a single final submission with null answers.
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        if (answers != null && answers.size() > 0) {
            if (!isCache) {
                WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                        .and("serialId", raceId);
                List<Question> questionCache = new Select().from(Question.class).where(condition.getClause(), condition.getArgs()).execute();
                if (questionCache != null && questionCache.size() > 0) {
                    List<Integer> notAnsweredIds = new ArrayList<Integer>();
                    List<Question> needQuestions = new ArrayList<Question>();
                    for (Question question : questionCache) {
                        if (question.isSubjectQuestion()) {
                            notAnsweredIds.add(question.getQuestionId());
                            needQuestions.add(question);
                        }
                    }
                    // 将得分应用于答案
                    if (notAnsweredIds.size() > 0) {
                        // In this path nothing is sent to the server; the scores are only written
                        // to the cached answers of the subjective questions.
                        applyScoresToAnswers(needQuestions, scoreList);
                        return notAnsweredIds;
                    }
                }
            }

            // Batches are looked up by the keys 0 to answers.size() - 1, so the map is expected to
            // hold consecutive integer keys starting at 0; any other keys are not read.
            for (int i = 0; i < answers.size(); i++) {
                // Only the last batch is sent as final through savePaperAnswer; every earlier
                // batch goes through submitPaperAnswer as a non-final, non-autosave submission, so
                // with three batches keys 0 and 1 are drafts and key 2 closes the paper.
                if (i == answers.size() - 1) {
                    RequestPaperAnswer answ = new RequestPaperAnswer(raceId, ExerciseConfig.paperType, answers.get(i), true, false);
                    BaseEntry<PaperStatistics> statistics = AppClient.INSTANCE.getApi().savePaperAnswer(courseId, answ, 6);
                    statistics.throwExceptionIfError();
                } else {
                    RequestPaperAnswer answ = new RequestPaperAnswer(raceId, ExerciseConfig.paperType, answers.get(i), false, false);
                    BaseEntry<RequestBooleanResult> configEntry = AppClient.INSTANCE.getApi().submitPaperAnswer(courseId, answ, 6);
                    configEntry.throwExceptionIfError();
                }
            }
        } else {
            // With no answers the paper is still closed by a final save carrying a null answer
            // list.
            RequestPaperAnswer answ = new RequestPaperAnswer(raceId, ExerciseConfig.paperType, null, true, false);
            BaseEntry<PaperStatistics> statistics = AppClient.INSTANCE.getApi().savePaperAnswer(courseId, answ, 6);
            statistics.throwExceptionIfError();
        }
        return null;

    }

    /**
     * 应用到答案上
     */
    private static void applyScoresToAnswers(List<Question> needQuestions, List<QuestionScore> scoreList) {
        // Does nothing when either list is null or empty. Each score entry gets its own
        // transaction over all questions.
        if (scoreList != null && scoreList.size() > 0 && needQuestions != null && needQuestions.size() > 0) {
            for (QuestionScore questionScore : scoreList) {
                ActiveAndroid.beginTransaction();
                try {
                for (Question question : needQuestions) {
                    // A question is scored only when its id matches the score entry and it has a
                    // cached user answer.
                    if (question.getQuestionId() == questionScore.getQuestionId()
                            && question.getUserAnswer() != null) {
                        List<SubUserAnswer> subAnswers = question.getUserAnswer().getSubUserAnswers();
                        // Scores are applied position by position, so the sub-answer count must
                        // equal the score list length; on any mismatch no maximum scores are set
                        // for that question.
                        if (subAnswers != null && subAnswers.size() > 0
                                && questionScore.getScoreList() != null && questionScore.getScoreList().size() > 0
                                && subAnswers.size() == questionScore.getScoreList().size()) {
                            for (int i = 0; i < subAnswers.size(); i++) {
                                subAnswers.get(i).setMaxScore(questionScore.getScoreList().get(i));
                                if (!TextUtils.isEmpty(subAnswers.get(i).getAnswer())) {
                                    question.getUserAnswer().setAnswerChange(true);
                                    // 已作答的小题按满分的0.6计分，保留一位小数后向上取整
                                    float score = Float.valueOf(AppUtils.formatNumber(questionScore.getScoreList().get(i) * 0.6f, 1));
                                    // Each answered sub-question gets 60% of its maximum rounded
                                    // up: a maximum of 5 gives 3.0 and stays 3, a maximum of 7
                                    // gives 4.2 and becomes 5. Unanswered sub-questions keep their
                                    // existing score.
                                    subAnswers.get(i).setScore((float) Math.ceil(score));
                                }
                            }
                        }
                    }
                    // 更新答案状态
                    if (!question.getUserAnswer().isHasAnswerQuestion()) {
                        question.getUserAnswer().setAnswerState(AnswerState.NONE);
                    } else {
                        question.getUserAnswer().setAnswerState(AnswerState.RIGHT);
                        List<SubUserAnswer> subAnswers = question.getUserAnswer().getSubUserAnswers();
                        if (subAnswers != null && subAnswers.size() > 0) {
                            for (SubUserAnswer answer : subAnswers) {
                                if (answer.isAnswerWrong()) {
                                    question.getUserAnswer().setAnswerState(AnswerState.WRONG);
                                    break;
                                }
                            }
                        }
                    }

                    // The state update and save run for every question on every score pass, not
                    // only for the matching one: NONE when nothing is answered, WRONG if any
                    // sub-answer is wrong, otherwise RIGHT.
                    question.getUserAnswer().save();
                }
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }

        }

    }

    /**
     * 应用得分到题目缓存
     */
    public static void applyScores(int raceId, List<QuestionScore> scoreList) {
        // Does nothing for a null or empty score list. Unlike applyScoresToAnswers, this only sets
        // maximum scores and leaves answer scores and states as they are.
        if (scoreList != null && scoreList.size() > 0) {
            WhereCondition condition = new WhereCondition("uid", AssistModule.INSTANCE.getUserState().getUserId())
                    .and("serialId", raceId);
            // Only questions cached for the current user under this race id are considered; rows
            // stored under another serialId are not touched.
            List<Question> questionCache = new Select().from(Question.class).where(condition.getClause(), condition.getArgs()).execute();
            if (questionCache != null && questionCache.size() > 0) {
                for (QuestionScore questionScore : scoreList) {
                    for (Question question : questionCache) {
                        UserAnswer answerCache = question.getUserAnswer();
                        // Matching is done through the cached answer's question id rather than the
                        // question's own id.
                        if (answerCache.getQuestionId() == questionScore.getQuestionId()) {
                            List<SubUserAnswer> subAnswers = answerCache.getSubUserAnswers();
                            if (subAnswers != null && subAnswers.size() > 0
                                    && questionScore.getScoreList() != null && questionScore.getScoreList().size() > 0
                                    && subAnswers.size() == questionScore.getScoreList().size()) {
                                for (int i = 0; i < subAnswers.size(); i++) {
                                    subAnswers.get(i).setMaxScore(questionScore.getScoreList().get(i));
                                }
                                // Each matched answer is saved on its own, without a surrounding
                                // transaction, and only when the sub-answer and score counts
                                // agree.
                                answerCache.save();
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * 批量获取答案
     *
     * @throws BizException
     */
    public static boolean fetchAndCacheUserAnswers(int raceId, List<Integer> questionIds) throws BizException {// 2.根据第一步获得的题目id请求服务器获取所有题目答案(此处需要分批请求)
        // Returns false for a null or empty id list or a non-positive raceId without calling the
        // server.
        if (questionIds != null && questionIds.size() > 0 && raceId > 0) {
            int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
            // Requests go out in batches of at most 50 ids: 120 ids give 3 requests covering
            // positions 0-49, 50-99 and 100-119.
            int counts = (int) Math.ceil(questionIds.size() * 1.0f / 50);
            List<UserAnswer> answers = new ArrayList<>();
            for (int i = 0; i < counts; i++) {
                List<Integer> ids = new ArrayList<>();
                // When fewer than a full batch remain, the last batch takes everything up to the
                // end of the list.
                if ((questionIds.size() - (i + 1) * 50) <= 0) {
                    ids.addAll(questionIds.subList(i * 50, questionIds.size()));
                } else {
                    ids.addAll(questionIds.subList(i * 50, i * 50
                            + 50));
                }
                BaseEntry<List<UserAnswer>> answersEntity = AppClient.INSTANCE.getApi().fetchPaperUserAnswers(courseId, raceId, ids, 6);
                answersEntity.throwExceptionIfError();
                // A null batch result returns false and drops the answers already collected from
                // earlier batches, so nothing is cached.
                if (answersEntity.getData() == null) {
                    return false;
                }
                answers.addAll(answersEntity.getData());
            }

            // 3.将获得的答案缓存到本地
            if (answers != null && answers.size() > 0) {
                // States from AnswerStateUpdater are adjusted below: any sub-answer whose result
                // is not 1 forces WRONG, otherwise the state becomes RIGHT unless it was already
                // WRONG.
                AnswerStateUpdater.updateAnswerStates(answers);
                for (UserAnswer userAnswer : answers) {
                    userAnswer.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
                    userAnswer.setCourseId(TimeSync.screenWidth); // courseId
                    userAnswer.setRaceId(TimeSync.screenHeight);  // raceId
                    List<SubUserAnswer> subAnswers = userAnswer.getSubUserAnswers();
                    for (SubUserAnswer answer : subAnswers) {
                        if (answer.getResult() != 1) {
                            userAnswer.setAnswerState(AnswerState.WRONG);
                            break;
                        }
                    }
                    if (userAnswer.getAnswerState() != AnswerState.WRONG) {
                        userAnswer.setAnswerState(AnswerState.RIGHT);
                    }
                    // serialId ties each answer row to this race id, the same key used for the
                    // cached questions.
                    userAnswer.setSerialId(raceId + "");
                }
                // replaceAll is scoped to rows whose uid is the current user, and receives
                // ExerciseDao.countUserAnswers() as its second argument.
                ModelDao<UserAnswer> answersDao = new ModelDao<>(UserAnswer.class);
                answersDao.setWhere(WhereClause.buildWhereClause("uid"));
                answersDao.setWhereArgs(new String[]{AssistModule.INSTANCE.getUserState().getUserId() + ""});
                answersDao.replaceAll(answers, ExerciseDao.countUserAnswers());
            }
        } else {
            return false;
        }

        // True is also returned when every batch came back with an empty list and nothing was
        // cached.
        return true;
    }

    /**
     * Returns the response data cast to an ArrayList of statistics, one request covering all given
     * race ids.
     */
    public static ArrayList<PaperStatistics> fetchPaperStatistics(ArrayList<Integer> raceIds) {
        Log.i("@@@@", raceIds.toString());
        return (ArrayList) AppClient.INSTANCE.getApi().fetchPaperStatistics(AssistModule.INSTANCE.getUserState().getCourseId(), raceIds).getData();
    }

    /**
     * Builds a mixed list: all rank entries first, then at most one PaperStatistics for this race
     * at the end, so callers must tell them apart by position or type.
     */
    public static ArrayList<Object> fetchPaperRankAndInfo(int raceId, int paperRankCounts) throws BizException {
        ArrayList<Object> result = new ArrayList<>();
        BaseEntry<List<PaperRank>> races = AppClient.INSTANCE.getApi().fetchPaperRank(AssistModule.INSTANCE.getUserState().getCourseId(), raceId, paperRankCounts);
        races.throwExceptionIfError();
        result.addAll(races.getData());

        ArrayList<Integer> idlist = new ArrayList<>();
        idlist.add(raceId);
        BaseEntry statisticsEntry = AppClient.INSTANCE.getApi().fetchPaperStatistics(AssistModule.INSTANCE.getUserState().getCourseId(), idlist);
        statisticsEntry.throwExceptionIfError();
        // Only the first statistics element is used, since the request asks for a single race id.
        if (statisticsEntry.getData() != null && ((ArrayList) statisticsEntry.getData()).size() >= 1) {
            result.add(((ArrayList) statisticsEntry.getData()).get(0));
        }
        return result;
    }

    /**
     * Sends one collect result wrapped in a single-element list and returns null as the None
     * result once the server reports no error.
     */
    public static None saveCollectResult(SaveCollectResult collectResult) throws BizException {
        List<SaveCollectResult> result = new ArrayList<>();
        result.add(collectResult);
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        AppClient.INSTANCE.getApi().saveCollectResults(courseId, result).throwExceptionIfError();
        return null;
    }

    /**
     * True only when the server returns the integer result 1; any other value gives false.
     */
    public static boolean verifyPaperState(ArrayList<Integer> raceIds) throws BizException {
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        BaseEntry<RequestIntResult> res = AppClient.INSTANCE.getApi().checkPaperState(courseId, raceIds);
        res.throwExceptionIfError();
        return res.getData().getResult() == 1;
    }
}
