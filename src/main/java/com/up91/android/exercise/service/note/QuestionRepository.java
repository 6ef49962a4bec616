/*
 * Fetches exercise, error-question and collected-question data from the remote API, caches it
 * locally as ActiveAndroid models, and uploads answers and grading requests for a serial. Each
 * fetch path calls the API, calls throwExceptionIfError before reading data, then passes the ids
 * to a cache helper. The cache helper loads details and collect status for at most the first ten
 * ids, saves them in one transaction, and then calls syncLastSerialAnswers to pull earlier answers
 * for subjective questions. The submit paths upload objective answers directly and send cached,
 * changed subjective answers to gradeSubject. Every method reads the course id and user id from
 * AssistModule.INSTANCE's user state, and cached rows are keyed by that user id written as a
 * string uid.
 */
package com.up91.android.exercise.service.note;

import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.nd.android.lesson.util.TextSanitizer;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.base.ModelRepository;
import com.nd.hy.android.hermes.frame.data.ModelDao;
import com.nd.hy.android.hermes.frame.data.sql.WhereClause;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;
import com.nd.hy.android.hermes.frame.action.None;
import com.up91.android.exercise.config.ExerciseConfig;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerStateUpdater;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.LastSerialId;
import com.up91.android.exercise.service.model.MarkListEntry;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.SerialUserAnswer;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.brush.BrushQuestion;
import com.up91.android.exercise.service.model.brush.BrushQuestionIds;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.question.SpCollectQuestion;
import com.up91.android.exercise.service.model.request.BrushAnswer;
import com.up91.android.exercise.service.model.request.ErrorQuestionId;
import com.up91.android.exercise.service.model.request.GradeSubjectiveAnswer;
import com.up91.android.exercise.service.model.request.RequestBrushAnswer;
import com.up91.android.exercise.service.model.request.RequestErrorQuestion;
import com.up91.android.exercise.service.model.request.RequestGradeSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 练习卷相关仓库操作类。
 */
public class QuestionRepository
{
    /**
     * 获取错题列表和错题详情。
     *
     * @param type
     *         错题类型。
     * @param qualityLessonId
     *         节点id。
     * @return 错题列表。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static RequestErrorQuestion fetchErrorQuestions(int type, int qualityLessonId) throws BizException {
        // Stays null when both arguments are negative, or when the server returns no error groups,
        // so callers must handle a null result.
        RequestErrorQuestion errorQuestionEntry = null;
        // A negative argument means that filter is not set, and the remote call is made only when
        // at least one filter is set. For example, type -1 with qualityLessonId 3 skips the first
        // endpoint and queries by catalog.
        if (type >= 0 || qualityLessonId >= 0) {
            // 从网络获取错题信息。
            int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
            BaseEntry<List<ErrorQuestion>> entry;
            // Chooses one of three endpoints by which of the two filters is non-negative.
            if (type >= 0 && qualityLessonId >= 0) {
                // 如果局部类型和节点ID都有指定。
                entry = AppClient.INSTANCE.getApi().fetchErrorQuestions(type, qualityLessonId, courseId);
            } else if (qualityLessonId >= 0) {
                // 只指定了节点ID。
                entry = AppClient.INSTANCE.getApi().fetchErrorQuestionsByCatalog(qualityLessonId, courseId);
            } else {
                // 只指定了局部类型参数。
                entry = AppClient.INSTANCE.getApi().fetchErrorQuestionsByType(type, courseId);
            }
            // Throws BizException on a server error before any data is read, so nothing is cached
            // for a failed request.
            entry.throwExceptionIfError();
            List<ErrorQuestion> errorQuestionList = entry.getData();
            // Caching runs before the result object is built, so an exception during caching
            // leaves the caller with no list.
            if (errorQuestionList != null && errorQuestionList.size() > 0) {

                // 加载错题前10条缓存。
                cacheErrorQuestions(errorQuestionList);

                errorQuestionEntry = new RequestErrorQuestion();

                errorQuestionEntry.setErrorQuestionList(errorQuestionList);
            }
        }
        return errorQuestionEntry;
    }

    /**
     * 缓存错题列表。
     */
    private static void cacheErrorQuestions(List<ErrorQuestion> errorQuestionList) throws BizException {

        // The course id from user state is used for the collect-status call below.
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        // Gathers question ids from every error group, keeping the order of the groups and
        // duplicate ids.
        List<Integer> questionIdList = new ArrayList<Integer>();
        String preSerialId = "";
        for (ErrorQuestion errorQuestion : errorQuestionList) {
            if (errorQuestion.getQuestionId() != null
                    && errorQuestion.getQuestionId().size() > 0) {
                questionIdList.addAll(errorQuestion.getQuestionId());
            }
            // Keeps the last non-empty serial id seen. For groups with serial ids "a", "" and "b",
            // preSerialId ends as "b". If no group has one, it stays empty.
            preSerialId = !TextUtils.isEmpty(errorQuestion.getSerialId()) ? errorQuestion.getSerialId() : preSerialId;
        }
        // 如果包含至少一道错题，预加载错题的前10道。
        if (questionIdList != null && questionIdList.size() > 0) {
            // 最多加载前10道题。
            List<Integer> questionIds = new ArrayList<Integer>();
            // Caps the batch at ten ids. subList(0, 10) is copied into a new list, so the full id
            // list is not changed.
            if (questionIdList.size() > 10) {
                questionIds.addAll(questionIdList.subList(0, 10));
            } else {
                questionIds.addAll(questionIdList);
            }
            // 获取错题详情。
            BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi()
                    .fetchQuestions(AssistModule.INSTANCE.getUserState().getCourseId(), questionIds);
            // Both the detail request and the collect-status request must succeed before anything
            // is saved.
            entry.throwExceptionIfError();
            // 获取错题收藏状态。
            BaseEntry<List<CollectResult>> collectStatusEntry = AppClient.INSTANCE.getApi()
                    .fetchCollectResults(courseId, questionIds);
            collectStatusEntry.throwExceptionIfError();
            List<Question> questionList = entry.getData();
            if (questionList != null && questionList.size() > 0) {
                // Maps question id to collect result. If an id appears twice in the response, the
                // later entry wins.
                Map<Integer, Integer> collectResultMap = new HashMap<Integer, Integer>();
                if (collectStatusEntry.getData() != null && collectStatusEntry.getData().size() > 0) {
                    for (CollectResult collectResult : collectStatusEntry.getData()) {
                        collectResultMap.put(collectResult.getQuestionId(), collectResult.getResult());
                    }
                }
                // 设置UID。
                for (Question question : questionList) {
                    // 设置UID作为缓存标识。
                    question.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                    // The first error group that contains this question decides its error type,
                    // because of the break. A question with no matching group keeps its existing
                    // type.
                    for (ErrorQuestion errorQuestion : errorQuestionList) {
                        if (errorQuestion.getQuestionId() != null
                                && errorQuestion.getQuestionId().size() > 0
                                && errorQuestion.getQuestionId().contains(question.getQuestionId())) {
                            question.setErrorQuestionType(errorQuestion.getType());
                            break;
                        }
                    }
                    // Every cached question gets the single preSerialId, whichever group it came
                    // from.
                    question.setSerialId(preSerialId);
                    if (collectResultMap.get(question.getQuestionId()) != null) {
                        question.setCollectResult(collectResultMap.get(question.getQuestionId()));
                    } else {
                        // -1 is stored when the server returned no collect status for the
                        // question.
                        question.setCollectResult(-1);
                    }
                }
                // 保存题目，并收集主观题。
                ActiveAndroid.beginTransaction();
                // These two lists stay in matching order: ids and question objects for subjective
                // questions only.
                List<Integer> answerQuestionIds = new ArrayList<Integer>();
                List<Question> answerQuestionList = new ArrayList<Question>();
                try {
                for (Question question : questionList) {
                    // A question counts as subjective only when its first sub-question is not
                    // objective. Later sub-questions are not checked.
                    if (question.getSubQuestions() != null && question.getSubQuestions().size() > 0
                            && !question.getSubQuestions().get(0).isObjective()) {
                        answerQuestionIds.add(question.getQuestionId());
                        answerQuestionList.add(question);
                    }
                    // Every question is saved, subjective or not. Collecting subjective ones only
                    // decides which ones get their answers synced.
                    question.save();
                }
                // Without this call, endTransaction in the finally block rolls back all saves.
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
                // Runs after the transaction has closed, so its network calls do not hold the
                // database transaction open.
                syncLastSerialAnswers(preSerialId, answerQuestionIds, answerQuestionList);
            }
        }
    }

    /**
     * 更新错题标记状态。
     *
     * @return 标记状态是否更新成功。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static boolean updateErrorQuestionState(ErrorQuestionId errorQuestionId) throws BizException {

        // Writes the current course id into the caller's object before it is used as the request's
        // course id.
        errorQuestionId.setCourseId(AssistModule.INSTANCE.getUserState().getCourseId());
        BaseEntry<RequestBooleanResult> entry = AppClient.INSTANCE.getApi()
                .markErrorQuestion(errorQuestionId.getCourseId(), errorQuestionId.getQuestionId(),
                        errorQuestionId.getState());
        entry.throwExceptionIfError();
        // Returns the boolean the server reports for the mark request.
        return entry != null ? entry.getData().getResult() : false;
    }

    /**
     * 提交用户答案。客观题直接提交答案，主观题提交判题请求。
     *
     * @return 是否提交成功。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static boolean commitAnswer(Question question) throws BizException {

        // 查询本地的用户做题记录。
        WhereCondition where = new WhereCondition("uid",
                AssistModule.INSTANCE.getUserState().getUserId())
                .and("questionId", question.getQuestionId()).and("serialId", question.getSerialId());
        // Looks up the local answer record by uid, question id and serial id. executeSingle yields
        // null when no row matches.
        UserAnswer answer = new Select().from(UserAnswer.class)
                .where(where.getClause(), where.getArgs()).executeSingle();
        // When no local record exists, nothing is sent and nothing is saved, yet the method still
        // returns true.
        if (answer != null) {
            // Objective answers are built from question.getUserAnswer(), not from the stored
            // record. Subjective answers are graded from the stored record.
            if (!question.isSubjectQuestion()) {
                // 发送用户的答题情况到服务器。
                SerialUserAnswer userAnswer = new SerialUserAnswer(question.getSerialId(),
                        question.getQuestionId(),
                        question.getUserAnswer().genAnswerList(),
                        question.getUserAnswer().getCostSeconds(),
                        ExerciseConfig.courseId);
                // The course id from user state goes in the call, and ExerciseConfig.courseId goes
                // in the request body. The literal 6 is passed to every answer endpoint in this
                // class.
                AppClient.INSTANCE.getApi()
                        .saveSerialAnswer(AssistModule.INSTANCE.getUserState().getCourseId(),
                                6, userAnswer)
                        .throwExceptionIfError();
            } else {
                gradeSubjectAnswer(answer);
            }
            // The record is marked committed only after the upload or grade call succeeds. A
            // thrown BizException skips this save.
            answer.setIsCommit(true);
            answer.save();
        }
        return true;
    }

    /**
     * 刷题答题批量请求提交答案。
     *
     * @return 是否提交成功。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static Boolean submitBrushAnswers(List<BrushAnswer> brushAnswerList)
            throws BizException {
        // The list must be non-empty, and the whole batch is sent under the first entry's serial
        // id.
        String serialId = brushAnswerList.get(0).getSerialId();
        // An empty serial id returns false without any request.
        if (TextUtils.isEmpty(serialId)) {
            return false;
        } else {
            // 请求批量上传答题接口。
            int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
            // The body carries ExerciseConfig.courseId, while the path argument uses the
            // user-state course id.
            RequestBrushAnswer requestBrushAnswer = new RequestBrushAnswer(serialId,
                    ExerciseConfig.courseId, brushAnswerList);
            BaseEntry<List<UserAnswer>> entry = AppClient.INSTANCE.getApi()
                    .saveBrushAnswers(courseId, 6, requestBrushAnswer);
            entry.throwExceptionIfError();
            List<UserAnswer> answerList = entry.getData();
            // Success means the server echoed back at least one answer record.
            return answerList != null && answerList.size() > 0 ? true : false;
        }
    }

    /**
     * 刷题界面刷新缓存的题目信息，并且提交答题记录。
     *
     * @param answerHashMap
     *         未提交过的问题答案map集合。
     * @param pageType
     *         刷题界面类型。
     * @param count
     *         请求生成的练习卷题量。
     * @param strategy
     *         答题策略。
     * @return 刷新后的题目信息。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static RefreshQuestion refreshBrushQuestions(HashMap<Integer, ArrayList<BrushAnswer>> answerHashMap,
                                                               int pageType, int count, int strategy)
            throws BizException {

        // Stays null when there are no pending answers, in which case no refresh request is made.
        RefreshQuestion refreshQuestion = null;
        // 上传答题日志提交答案逻辑。
        if (answerHashMap != null && answerHashMap.size() > 0) {
            // Reads keys 0 to size-1 with get(i), so the map's keys are expected to be those
            // consecutive integers. Each batch is uploaded before the new questions are requested.
            for (int i = 0; i < answerHashMap.size(); i++) {
                submitBrushAnswers(answerHashMap.get(i));
            }
            // 刷新刷题试卷。
            int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
            // The final flag is true only when pageType is 0.
            BaseEntry<RefreshQuestion> entry = AppClient.INSTANCE.getApi()
                    .fetchSpreadQuestions(courseId, pageType, count, strategy, pageType == 0);
            entry.throwExceptionIfError();
            // Answers are uploaded in order and any failure throws, so the refresh only happens
            // after every batch has been accepted.
            refreshQuestion = entry.getData();
        }
        return refreshQuestion;
    }

    /**
     * 刷题界面提交考试相关接口。
     *
     * @param serialId
     *         提交的答题卡id。
     * @param answerHashMap
     *         未提交过的问题答案map集合。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static None submitBrushSerial(String serialId,
                                         HashMap<Integer, ArrayList<BrushAnswer>> answerHashMap)
            throws BizException {
        // 上传答题日志提交答案逻辑。
        if (!TextUtils.isEmpty(serialId)) {
            // Pending batches are uploaded first, so grading below sees the server with all
            // objective answers saved. Keys are read as 0 to size-1.
            if (answerHashMap != null && answerHashMap.size() > 0) {
                for (int i = 0; i < answerHashMap.size(); i++) {
                    submitBrushAnswers(answerHashMap.get(i));
                }
            }
            // 提交主观题判题。
            gradeSubjectiveAnswers(serialId);
        }
        // None has no value here, so the method returns null whether or not work was done.
        return null;
    }

    /**
     * 答案刷题界面保存未答题目的答案。
     *
     * @param serialId
     *         需要保存的答题卡id。
     * @param answerList
     *         未提交过的问题答案集合。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static boolean saveBrushAnswers(String serialId, List<BrushAnswer> answerList)
            throws BizException {
        // Same request as submitBrushAnswers, but the serial id is passed in and is not checked
        // for emptiness.
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        RequestBrushAnswer requestBrushAnswer = new RequestBrushAnswer(serialId,
                ExerciseConfig.courseId, answerList);
        BaseEntry<List<UserAnswer>> entry = AppClient.INSTANCE.getApi()
                .saveBrushAnswers(courseId, 6, requestBrushAnswer);
        entry.throwExceptionIfError();
        List<UserAnswer> answers = entry.getData();
        // True when the server returns at least one stored answer.
        return answers != null && answers.size() > 0 ? true : false;
    }

    /**
     * 获取刷题题目id列表。
     *
     * @param nodeId
     *         节点ID。
     * @param serialId
     *         答题卡ID。
     * @param pageType
     *         页面类型。
     * @param count
     *         请求数量。
     * @return 题目id列表和答题卡id，没有题目时返回null。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static BrushQuestionIds fetchBrushQuestionIds(int nodeId, String serialId, int pageType, int count)
            throws BizException {
        // Returned only when the server supplies at least one id; every other case returns null.
        BrushQuestionIds questionIds = new BrushQuestionIds();
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        // The last argument, -1, and the caller's serialId are forwarded unchanged to
        // buildBrushQuestions.
        BaseEntry<BrushQuestion> entry = AppClient.INSTANCE.getApi()
                .buildBrushQuestions(courseId, nodeId, serialId, pageType, count, -1);
        entry.throwExceptionIfError();
        // Only the first ten ids are cached, but the full id list and the server's serial id are
        // returned. Subjective answers are cached only when count equals 2.
        if (entry.getData() != null) {
            List<Integer> questionList = entry.getData().getQuestionIds();
            if (questionList != null && questionList.size() > 0) {
                // 第四个参数为2时同时缓存主观题的答题记录。
                cacheBrushQuestions(questionList, entry.getData().getSerialId(),
                        2 == count);
                questionIds.setQuestionIds((ArrayList<Integer>) entry.getData().getQuestionIds());
                questionIds.setSerialId(entry.getData().getSerialId());
                return questionIds;
            }
        }
        // A missing entry or an empty id list returns null rather than an empty BrushQuestionIds.
        return null;
    }

    /**
     * 加载刷题界面缓存。
     */
    private static void cacheBrushQuestions(List<Integer> questionIdList, String serialId,
                                            boolean cacheAnswer) throws BizException {

        // The course id is used for the collect-status call. The detail call reads user state
        // again.
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        // 最多加载前10道题。
        List<Integer> questionIds = new ArrayList<Integer>();
        // Caps the batch at ten ids, copied out of the caller's list. For 25 ids, only ids 0
        // through 9 are fetched and saved.
        if (questionIdList.size() > 10) {
            questionIds.addAll(questionIdList.subList(0, 10));
        } else {
            questionIds.addAll(questionIdList);
        }
        // 获取题目详情。
        BaseEntry<List<Question>> entry = AppClient.INSTANCE.getApi()
                .fetchQuestions(AssistModule.INSTANCE.getUserState().getCourseId(), questionIds);
        entry.throwExceptionIfError();
        // 获取题目收藏状态。
        BaseEntry<List<CollectResult>> collectStatusEntry = AppClient.INSTANCE
                .getApi().fetchCollectResults(courseId, questionIds);
        collectStatusEntry.throwExceptionIfError();
        List<Question> questionList = entry.getData();
        // When the server returns no question details, nothing is saved and no answers are synced.
        if (questionList != null && questionList.size() > 0) {
            Map<Integer, Integer> collectResultMap = new HashMap<Integer, Integer>();
            if (collectStatusEntry.getData() != null && collectStatusEntry.getData().size() > 0) {
                for (CollectResult collectResult : collectStatusEntry.getData()) {
                    collectResultMap.put(collectResult.getQuestionId(), collectResult.getResult());
                }
            }
            // 设置UID。
            for (Question question : questionList) {
                // 设置UID作为缓存标识。
                question.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                // All cached questions are tagged with the serial id passed in. Unlike the
                // error-question path, the error type is not set.
                question.setSerialId(serialId);
                if (collectResultMap.get(question.getQuestionId()) != null) {
                    question.setCollectResult(collectResultMap.get(question.getQuestionId()));
                } else {
                    question.setCollectResult(-1);
                }
            }
            // 保存题目，并收集主观题。
            ActiveAndroid.beginTransaction();
            List<Integer> answerQuestionIds = new ArrayList<Integer>();
            List<Question> answerQuestionList = new ArrayList<Question>();
            try {
            for (Question question : questionList) {
                // When cacheAnswer is false, both lists stay empty, and syncLastSerialAnswers then
                // returns without any request.
                if (cacheAnswer && question.getSubQuestions() != null && question.getSubQuestions().size() > 0
                        && !question.getSubQuestions().get(0).isObjective()) {
                    answerQuestionIds.add(question.getQuestionId());
                    answerQuestionList.add(question);
                }
                question.save();
            }
            // Marks the saves to commit. Without it, endTransaction rolls them back.
            ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
            // Answers are synced after the questions are committed, outside the transaction.
            syncLastSerialAnswers(serialId, answerQuestionIds, answerQuestionList);
        }
    }

    /**
     * 从服务器获取收藏的题目列表，并缓存到本地。
     *
     * @param courseId
     *         章ID。
     * @return 题目ID列表。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static ArrayList<Integer> fetchCollectQuestionIds(int courseId) throws BizException {
        // The parameter courseId is passed as the bank argument. The request's own course id comes
        // from user state.
        int currentCourseId = AssistModule.INSTANCE.getUserState().getCourseId();
        // The values 7 and null are forwarded to buildSerialByBank unchanged. The response
        // supplies both the serial id and the question ids.
        BaseEntry<ExerciseSerial> entry = AppClient.INSTANCE.getApi().buildSerialByBank(currentCourseId, courseId, 7, null);
        entry.throwExceptionIfError();
        if (entry.getData() != null) {
            List<Integer> questionIds = entry.getData().getQuestionIds();
            if (questionIds != null && questionIds.size() > 0) {
                // 获取题目详情。
                BaseEntry<List<Question>> questionEntry = AppClient.INSTANCE.getApi().fetchQuestions(
                        currentCourseId,
                        questionIds);
                // Details and collect status must both succeed before anything is written.
                questionEntry.throwExceptionIfError();
                // 获取题目收藏状态。
                BaseEntry<List<CollectResult>> collectStatusEntry = AppClient
                        .INSTANCE.getApi().fetchCollectResults(currentCourseId, questionIds);
                collectStatusEntry.throwExceptionIfError();
                if (questionEntry != null) {
                    List<Question> questionList = new ArrayList<Question>();
                    // Copied into a new list because collect-type copies are appended to it below.
                    questionList.addAll(questionEntry.getData());
                    if (questionList != null && questionList.size() > 0) {
                        Map<Integer, Integer> collectResultMap = new HashMap<Integer, Integer>();
                        if (collectStatusEntry.getData() != null
                                && collectStatusEntry.getData().size() > 0) {
                            for (CollectResult collectResult : collectStatusEntry.getData()) {
                                collectResultMap.put(collectResult.getQuestionId(),
                                        collectResult.getResult());
                            }
                        }
                        // 设置UID。
                        for (Question question : questionList) {
                            // 设置UID作为缓存标识。
                            question.setUid("" + AssistModule.INSTANCE.getUserState().getUserId());
                            // Every question is tagged with the serial id from the built serial.
                            question.setSerialId(entry.getData().getSerialId());
                            if (collectResultMap.get(question.getQuestionId()) != null) {
                                question.setCollectResult(collectResultMap.get(question.getQuestionId()));
                            } else {
                                question.setCollectResult(-1);
                            }
                        }
                        // 为每道题额外生成一份收藏类型的副本。
                        List<Question> questionCacheList = new ArrayList<Question>();
                        // Each copy carries only uid, question id, collect result, serial id and
                        // the collect-type flag. Content fields are left unset.
                        for (Question question : questionList) {
                            Question cacheQuestion = new Question();
                            cacheQuestion.setUid(question.getUid());
                            cacheQuestion.setQuestionId(question.getQuestionId());
                            cacheQuestion.setCollectResult(question.getCollectResult());
                            cacheQuestion.setIsCollectType(true);
                            cacheQuestion.setSerialId(question.getSerialId());
                            questionCacheList.add(cacheQuestion);
                        }
                        // The saved list is twice the fetched size; for example, 3 fetched
                        // questions become 6 rows.
                        questionList.addAll(questionCacheList);

                        // The replacement is scoped by a where clause on the current user's uid.
                        WhereCondition where = new WhereCondition("uid",
                                AssistModule.INSTANCE.getUserState().getUserId());

                        // The detail rows and their collect-type copies are written through one
                        // replaceAll call.
                        new ModelRepository<Question>(Question.class, where.getClause(), where.getArgs())
                                .replaceAll(questionList);

                        // Returns the server's full id list, not the cached question objects.
                        return (ArrayList<Integer>) entry.getData().getQuestionIds();

                    }
                }
            }
        }
        // Null covers a missing serial, an empty id list and empty question details alike.
        return null;
    }

    /**
     * 从服务器获取答题记录并存入缓存。
     *
     * @param serialId
     *         答题卡ID。
     * @param questionIds
     *         题目ID列表。
     * @return 是否同步成功。
     *
     * @throws BizException
     *         如果请求错误。
     */
    public static boolean syncUserAnswers(String serialId, ArrayList<Integer> questionIds)
            throws BizException {
        // Reads answer records for the given ids within one serial. The true flag and the 6 are
        // forwarded as is.
        int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
        BaseEntry<List<UserAnswer>> entry = AppClient.INSTANCE.getApi()
                .fetchSerialUserAnswersByIds(courseId, serialId, questionIds, true, 6);
        entry.throwExceptionIfError();
        // Returns false for a missing or empty answer list, and true only after the records are
        // stored.
        if (entry.getData() != null) {
            List<UserAnswer> userAnswerList = new ArrayList<UserAnswer>();
            userAnswerList.addAll(entry.getData());
            if (userAnswerList != null && userAnswerList.size() > 0) {
                // 将读取的答题记录对题目状态进行更新。
                AnswerStateUpdater.updateAnswerStates(userAnswerList);
                // 将用户的答题信息存入缓存。
                ModelDao<UserAnswer> dao = new ModelDao<UserAnswer>(UserAnswer.class);
                // Scopes the replacement to rows whose uid equals the current user id, written as
                // a string.
                dao.setWhere(WhereClause.buildWhereClause("uid"));
                dao.setWhereArgs(new String[]{""
                                + AssistModule.INSTANCE.getUserState().getUserId()
                });
                // The second argument comes from ExerciseDao.countUserAnswers and is passed
                // unchanged to replaceAll.
                dao.replaceAll(userAnswerList, ExerciseDao.countUserAnswers());
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 获取题目在其最近答题卡中的答题记录，并以指定答题卡id存入缓存；
     * 服务器未返回答题记录的题目，将其本地答案标记为已提交。
     *
     * @param preSerialId
     *         答题记录要归入的答题卡id。
     * @param questionIdList
     *         需要查询的题目ID集合。
     * @param questionList
     *         需要查询的题目集合。
     *
     * @throws com.nd.hy.android.hermes.assist.base.BizException
     *         如果请求错误。
     */
    public static void syncLastSerialAnswers(String preSerialId, List<Integer> questionIdList,
                                              List<Question> questionList) throws BizException {
        // Empty or null id lists return at once with no request and no local changes.
        if (questionIdList != null && questionIdList.size() > 0) {
            if (questionIdList != null && questionIdList.size() > 0) {
                // Requests each question's most recent serial id in one call.
                int courseId = AssistModule.INSTANCE.getUserState().getCourseId();
                // 从服务器获取题目对应的最近答题卡ID。
                BaseEntry<List<LastSerialId>> serialIdsEntry = AppClient.INSTANCE.getApi()
                        .fetchLastSerialIds(courseId, questionIdList);
                serialIdsEntry.throwExceptionIfError();
                List<LastSerialId> serialIds = serialIdsEntry.getData();
                // Entries without a serial id are removed here, so no per-question request is made
                // for them. Those questions fall to the local-commit step below.
                if (serialIds != null && serialIds.size() > 0) {
                    // 去掉答题卡ID为空的项。
                    Iterator<LastSerialId> it = serialIds.iterator();
                    while (it.hasNext()) {
                        LastSerialId tmpSerialId = it.next();
                        if (TextUtils.isEmpty(tmpSerialId.getSerialId())) {
                            it.remove();
                        }
                    }
                }
                List<UserAnswer> userAnswerList = new ArrayList<UserAnswer>();
                // 题目id集合
                List<Integer> needIdList = new ArrayList<Integer>();
                if (serialIds != null && serialIds.size() > 0) {
                    // One request per question, each with a single-id list and that question's own
                    // last serial id and type. For 3 questions this makes 3 calls.
                    for (LastSerialId serialId : serialIds) {
                        List<Integer> qIdList = new ArrayList<Integer>();
                        qIdList.add(serialId.getQuestionId());
                        BaseEntry<List<UserAnswer>> entry = AppClient.INSTANCE.getApi().fetchSerialUserAnswers(
                                courseId,
                                serialId.getSerialId(),
                                serialId.getType(),
                                qIdList, true, 6);
                        // Any failing request throws, and nothing gathered so far is stored.
                        entry.throwExceptionIfError();
                        if (entry.getData() != null && entry.getData().size() > 0) {
                            userAnswerList.addAll(entry.getData());
                        }
                    }
                    if (userAnswerList.size() > 0) {
                        for (UserAnswer userAnswer : userAnswerList) {
                            // Answers from earlier serials are re-tagged with preSerialId and
                            // marked committed and explained, so they appear under the current
                            // serial.
                            userAnswer.setSerialId(preSerialId);
                            userAnswer.setIsCommit(true);
                            userAnswer.setShowExplanation(true);
                            // Records which question ids received server answers, for the local
                            // step below.
                            needIdList.add(userAnswer.getQuestionId());
                        }
                        // 将读取的答题记录对题目状态进行更新。
                        AnswerStateUpdater.updateAnswerStates(userAnswerList);
                        // 将用户的答题信息存入缓存。
                        ModelDao<UserAnswer> dao = new ModelDao<UserAnswer>(UserAnswer.class);
                        dao.setWhere(WhereClause.buildWhereClause("uid"));
                        dao.setWhereArgs(new String[]{""
                                +
                                AssistModule.INSTANCE
                                        .getUserState()
                                        .getUserId()
                        });
                        // Stores the gathered answers for the current uid, using the same
                        // replaceAll call as syncUserAnswers.
                        dao.replaceAll(userAnswerList, ExerciseDao.countUserAnswers());
                    }
                }
                // Local answer updates below are saved in their own transaction.
                ActiveAndroid.beginTransaction();
                try {
                // 服务器未返回答题记录的题目，直接将本地答案标记为已提交。
                if (questionIdList.size() != userAnswerList.size()) {
                    for (Question question : questionList) {
                        if (!needIdList.contains(question.getQuestionId())) {
                            // The local answer is committed under preSerialId without any upload.
                            question.getUserAnswer().setIsCommit(true);
                            question.getUserAnswer().setShowExplanation(true);
                            question.getUserAnswer().setSerialId(preSerialId);
                            question.getUserAnswer().save();
                        }
                    }
                }
                // Without this call, endTransaction rolls back the local answer saves.
                ActiveAndroid.setTransactionSuccessful();
                } finally {
                    ActiveAndroid.endTransaction();
                }
            }
        }
    }

    /**
     * 提交答题卡中已改动的主观题答案，请求判题。
     */
    public static None gradeSubjectiveAnswers(String serialId) throws BizException {
        // An empty serial id makes this a no-op that returns null.
        if (!TextUtils.isEmpty(serialId)) {
            // 批量提交主观题答案。
            WhereCondition wherecr = new WhereCondition("uid",
                    AssistModule.INSTANCE.getUserState().getUserId()).and("serialId",
                    serialId);
            // Loads every cached question for this user and serial to find which ones are
            // subjective.
            List<Question> questionList = new Select().from(Question.class)
                    .where(wherecr.getClause(), wherecr.getArgs()).execute();
            if (questionList != null && questionList.size() > 0) {
                List<Integer> subQuestionIds = new ArrayList<Integer>();
                for (Question question : questionList) {
                    // Uses isSubjectQuestion here, unlike the cache helpers, which check the first
                    // sub-question.
                    if (question.isSubjectQuestion()) {
                        subQuestionIds.add(question.getQuestionId());
                    }
                }
                // 只取出答题状态改变的项。
                wherecr.and("isAnswerChange", true);
                // The same condition object was extended with isAnswerChange, so this query
                // matches uid, serial id and changed answers.
                List<UserAnswer> currentUserAnswers = new Select().from(UserAnswer.class)
                        .where(wherecr.getClause(), wherecr.getArgs()).execute();
                if (currentUserAnswers != null && currentUserAnswers.size() > 0) {
                    List<GradeSubjectiveAnswer> answerList = new ArrayList<GradeSubjectiveAnswer>();
                    for (UserAnswer userAnswer : currentUserAnswers) {
                        // Only changed answers that belong to subjective questions of this serial
                        // are graded.
                        if (subQuestionIds.size() > 0
                                && subQuestionIds.contains(userAnswer.getQuestionId())) {
                            // 请求主观题判题。
                            GradeSubjectiveAnswer tmpAnswer = new GradeSubjectiveAnswer();
                            tmpAnswer.setQuestionId(userAnswer.getQuestionId());
                            tmpAnswer.setIncludeAnswer(true);
                            // Scores and answers are built as parallel lists in sub-answer order.
                            // Non-empty answers that TextSanitizer flags are replaced by their
                            // sanitized form.
                            List<UserAnswer.SubUserAnswer> userAnsweies = userAnswer.getSubUserAnswers();
                            if (userAnsweies != null && userAnsweies.size() > 0) {
                                List<Float> scores = new ArrayList<Float>();
                                List<String> answers = new ArrayList<String>();
                                for (UserAnswer.SubUserAnswer subUserAnswer : userAnsweies) {
                                    scores.add(subUserAnswer.getScore());
                                    if (!TextUtils.isEmpty(subUserAnswer.getAnswer())
                                            && TextSanitizer.needsSanitize(subUserAnswer
                                            .getAnswer())) {
                                        answers.add(TextSanitizer.sanitize(subUserAnswer.getAnswer()));
                                    } else {
                                        answers.add(subUserAnswer.getAnswer());
                                    }
                                }
                                tmpAnswer.setScoreList(scores);
                                tmpAnswer.setAnswerList(answers);
                            }
                            // An answer with no sub-answers is still sent, with its score and
                            // answer lists left unset.
                            answerList.add(tmpAnswer);
                        }
                    }
                    // All qualifying answers go in one batched grade request, and none is sent
                    // when the list is empty.
                    if (answerList.size() > 0) {
                        RequestGradeSubject subjectQuestion = new RequestGradeSubject(serialId,
                                ExerciseConfig.courseId, answerList);
                        AppClient.INSTANCE.getApi().gradeSubject(subjectQuestion).throwExceptionIfError();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 主观题判题。
     */
    private static void gradeSubjectAnswer(UserAnswer userAnswer) throws BizException {
        // A null record sends nothing.
        if (userAnswer != null) {
            List<GradeSubjectiveAnswer> answerList = new ArrayList<GradeSubjectiveAnswer>();
            GradeSubjectiveAnswer tmpAnswer = new GradeSubjectiveAnswer();
            tmpAnswer.setQuestionId(userAnswer.getQuestionId());
            tmpAnswer.setIncludeAnswer(true);
            // Builds the same per-sub-answer score and sanitized answer lists as
            // gradeSubjectiveAnswers, but for one record.
            List<UserAnswer.SubUserAnswer> userAnsweies = userAnswer.getSubUserAnswers();
            if (userAnsweies != null && userAnsweies.size() > 0) {
                List<Float> scores = new ArrayList<Float>();
                List<String> answers = new ArrayList<String>();
                for (UserAnswer.SubUserAnswer subUserAnswer : userAnsweies) {
                    scores.add(subUserAnswer.getScore());
                    if (!TextUtils.isEmpty(subUserAnswer.getAnswer())
                            && TextSanitizer.needsSanitize(subUserAnswer.getAnswer())) {
                        answers.add(TextSanitizer.sanitize(subUserAnswer.getAnswer()));
                    } else {
                        answers.add(subUserAnswer.getAnswer());
                    }
                }
                tmpAnswer.setScoreList(scores);
                tmpAnswer.setAnswerList(answers);
            }
            answerList.add(tmpAnswer);
            // Grading uses the record's own serial id and ExerciseConfig.courseId.
            RequestGradeSubject subjectQuestion = new RequestGradeSubject(
                    userAnswer.getSerialId(), ExerciseConfig.courseId, answerList);
            AppClient.INSTANCE.getApi().gradeSubject(subjectQuestion).throwExceptionIfError();
        }
    }

    /**
     * Builds a serial with the values 5, an empty string and -1, and returns its id. The response
     * data is assumed to be present.
     */
    public static String fetchSerialId(int courseId, int qualityLessonId)
            throws BizException {

        int currentCourseId = AssistModule.INSTANCE.getUserState().getCourseId();
        // 获取试卷。
        BaseEntry<ExerciseSerial> entry = AppClient.INSTANCE.getApi().buildExerciseSerial(currentCourseId, courseId,
                5,
                qualityLessonId, "", -1);
        entry.throwExceptionIfError();
        String serialId = entry.getData().getSerialId();
        return serialId;
    }

    /**
     * 获取收藏试卷Id,获取试卷，然后手动保存收藏题并且映射为刷题界面数据结构。
     */
    public static ExerciseSerial fetchCollectSerial(int qualityLessonId, int courseId,
                                                           SpCollectQuestion spCollect)
            throws BizException {
        // Stays null when the user has no collected questions.
        ExerciseSerial exerciseSerial = null;
        int currentCourseId = AssistModule.INSTANCE.getUserState().getCourseId();
        // 分页获取收藏题列表，每页50条。
        List<CollectResult> collectResults = new ArrayList<CollectResult>();
        // The serial is built before paging, so its id is available for caching.
        String serialId = fetchSerialId(courseId, qualityLessonId);
        int totalCount = -1;
        int startPage;
        do {
            // The page index comes from how many results are already held. With a total of 120,
            // totalCount is (120 - 1) / 50 = 2, so pages 0, 1 and 2 are requested, and the loop
            // stops once startPage reaches 2.
            startPage = collectResults.size() / 50;
            BaseEntry<MarkListEntry> collectEntry = AppClient.INSTANCE.getApi().fetchMarkList(currentCourseId,
                    qualityLessonId,
                    courseId, startPage,
                    50);
            collectEntry.throwExceptionIfError();
            if (collectEntry.getData() != null) {
                collectResults.addAll(collectEntry.getData().getMarkList());
            }
            if (totalCount < 0) {
                // Set only from the first response. A total of 50 or less gives 0, so only one
                // page is fetched.
                totalCount = (collectEntry.getData().getTotalCount() - 1) / 50;
            }
        } while (totalCount > 0 && startPage < totalCount);
        if (collectResults != null && collectResults.size() > 0) {
            List<Integer> questionIds = new ArrayList<Integer>();
            for (CollectResult collectResult : collectResults) {
                questionIds.add(collectResult.getQuestionId());
            }
            exerciseSerial = new ExerciseSerial();
            // Fills the last-answer position on exerciseSerial and returns a window of at most ten
            // ids around it, which is what gets cached.
            List<Integer> tmpQuestionIds = pageAroundQuestion(questionIds, spCollect,
                    exerciseSerial);
            // cacheBrushQuestions caps at ten again and syncs subjective answers because the flag
            // is true.
            cacheBrushQuestions(tmpQuestionIds, serialId, true);
            exerciseSerial.setSerialId(serialId);
            // The serial holds the full collected id list, while only the window was cached.
            exerciseSerial.setQuestionIds(questionIds);
        }
        return exerciseSerial;
    }

    /**
     * 根据上次答题的位置，截取其前后五道题目，并记录该位置。
     */
    private static List<Integer> pageAroundQuestion(List<Integer> questionIds,
                                                           SpCollectQuestion spCollect,
                                                           ExerciseSerial exerciseSerial) {
        // Without a saved list and a non-negative saved id, the position is -1 and the full list
        // is returned unchanged.
        if (spCollect != null
                && spCollect.getQuestionIdList() != null && spCollect.getQuestionIdList().size() > 0
                && spCollect.getQuestionId() >= 0) {
            int index = -1;
            // 上次的题目已不在收藏列表中时，向后查找第一道仍在列表中的题目。
            if (!questionIds.contains(spCollect.getQuestionId())) {
                // Searches the saved list forward from the saved index; the id found is mapped to
                // its position in the current list.
                for (int i = spCollect.getQuestionIdIndex(); i < spCollect.getQuestionIdList().size(); i++) {
                    // Maps the first saved id that is still collected to its index in the current
                    // list.
                    if (questionIds.contains(spCollect.getQuestionIdList().get(i))) {
                        index = questionIds.indexOf(spCollect.getQuestionIdList().get(i));
                        break;
                    }
                }
            } else {
                // The saved question is still collected, so its current index is used directly.
                index = questionIds.indexOf(spCollect.getQuestionId());
            }
            // When no saved id is still collected, the position is -1 and the full list is
            // returned.
            if (index < 0) {
                exerciseSerial.setLastAnswerQuestionPosition(-1);
            } else {
                List<Integer> tmpQuestionIds = new ArrayList<Integer>();
                int start = 0;
                int end;
                // Picks a ten-id window. With 30 ids: index 3 gives 0 to 10, index 27 gives 20 to
                // 30, and index 12 gives 7 to 17. With 12 ids and index 8, the result is 2 to 12.
                if (index - 5 <= 0) {
                    end = 10 > questionIds.size() ?
                            questionIds.size() : 10;
                } else if (index + 5 >= questionIds.size()) {
                    end = questionIds.size();
                    start = (questionIds.size() - 10) < 0 ?
                            0 : (questionIds.size() - 10);
                } else if (index - 5 <= 0 && index + 5 >= questionIds.size()) {
                    start = 0;
                    end = questionIds.size();
                } else {
                    start = index - 5;
                    end = index + 5;
                }
                // The stored position indexes the full list, not the window.
                exerciseSerial.setLastAnswerQuestionPosition(index);
                tmpQuestionIds.addAll(questionIds.subList(start, end));
                // Only the local reference is replaced, so the caller's full list is unchanged.
                questionIds = tmpQuestionIds;
            }
        } else {
            // No saved state to restore from, so the position is -1.
            exerciseSerial.setLastAnswerQuestionPosition(-1);
        }

        // Returns either the window or the caller's original list.
        return questionIds;
    }
}
