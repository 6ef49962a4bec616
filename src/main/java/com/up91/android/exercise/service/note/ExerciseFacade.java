/*
 * Static wrappers over AppClient's ExerciseApi for the race flow: fetching the race question
 * serial, starting, submitting, ending, reading answers, race status, server time and error
 * feedback. Each method blocks on the network, then calls throwExceptionIfError on the BaseEntry
 * before reading data, so a server-side error reaches the caller as BizException. Two methods also
 * write locally: the race serial is saved tagged with user, course and race ids, and fetched race
 * answers are handed to a DAO scoped to the current user's uid.
 */
package com.up91.android.exercise.service.note;

import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.up91.android.exercise.config.ExerciseConfig;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.dao.ExerciseDao;
import com.up91.android.exercise.service.model.AnswerStateUpdater;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.ServerTime;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.request.RequestAnswer;
import com.up91.android.exercise.service.model.request.RequestRaceAnswer;
import com.nd.hy.android.hermes.frame.data.ModelDao;
import com.nd.hy.android.hermes.frame.data.sql.WhereClause;

import java.util.List;

public class ExerciseFacade {

    /**
     * 获取模拟测试试题
     */
    public static ExerciseSerial fetchExerciseSerial(int courseId, int raceId) throws BizException{
        // The request runs on the calling thread, so callers must be off the Android main thread.
        BaseEntry<ExerciseSerial> exerciseSerialBaseEntry = AppClient.INSTANCE.getApi().fetchRaceQuestionList(courseId, raceId);
        exerciseSerialBaseEntry.throwExceptionIfError();
        ExerciseSerial serial = exerciseSerialBaseEntry.getData();
        // When the server returns no data, nothing is saved and null is returned.
        if(serial != null) {
            // The id is turned into a string by concatenation, so user 1024 becomes "1024". The
            // serial is tagged with user, course and race before save() so the stored row can be
            // found by those values.
            serial.setUid(AssistModule.INSTANCE.getUserState().getUserId() + "");
            serial.setCourseId(courseId);
            serial.setRaceId(raceId);
            serial.save();
        }
        return serial;
    }

    /**
     * 提交答案
     */
    public static RequestBooleanResult submitRaceAnswers(int courseId, int raceId, List<RequestAnswer> answers) throws BizException {
        // The request body bundles the race id, the answers and the ExerciseConfig.RAW flag. The
        // course id goes in the URL path.
        RequestRaceAnswer requestRaceAnswer = new RequestRaceAnswer(raceId, answers, ExerciseConfig.RAW);
        BaseEntry<RequestBooleanResult> result = AppClient.INSTANCE.getApi().saveRaceAnswer(courseId, requestRaceAnswer);
        result.throwExceptionIfError();
        return result.getData();
    }

    /**
     * 开始竞赛
     */
    public static RequestBooleanResult startRace(int courseId, int raceId) throws BizException {
        BaseEntry<RequestBooleanResult> result = AppClient.INSTANCE.getApi().startRaceRequest(courseId, raceId);
        result.throwExceptionIfError();
        return result.getData();
    }

    /**
     * 结束竞赛
     */
    public static RequestBooleanResult endRace(int courseId, int raceId) throws BizException {
        BaseEntry<RequestBooleanResult> result = AppClient.INSTANCE.getApi().endRaceRequest(courseId, raceId);
        result.throwExceptionIfError();
        return result.getData();
    }

    /**
     * 获取用户答案
     */
    public static BaseEntry<List<UserAnswer>> loadUserAnswers(int courseId, int raceId) throws BizException{
        // Returns the whole BaseEntry, not just its data, so callers also get the server's
        // envelope.
        BaseEntry<List<UserAnswer>> result = AppClient.INSTANCE.getApi().fetchRaceAnswerDetails(courseId, raceId);
        result.throwExceptionIfError();
        List<UserAnswer> data = result.getData();
        if(data != null) {
            // Answer states are updated before storing, so the persisted rows carry the updated
            // states.
            AnswerStateUpdater.updateAnswerStates(data);

            ModelDao<UserAnswer> userAnswerDao = new ModelDao<>(UserAnswer.class);
            // The DAO is scoped to rows whose uid equals the current user id as a string.
            // replaceAll then gets the fresh list together with ExerciseDao.countUserAnswers().
            userAnswerDao.setWhere(WhereClause.buildWhereClause("uid"));
            userAnswerDao.setWhereArgs(new String[]{AssistModule.INSTANCE.getUserState().getUserId() + ""});
            userAnswerDao.replaceAll(data, ExerciseDao.countUserAnswers());
        }
        return result;
    }

    /**
     * 提交错误反馈
     */
    public static String submitErrorFeedback(int courseId, int qustionId, String feedback, List<Integer> feedbackType) throws BizException{
        // The response body is not used. After a successful check the method returns null, and on
        // error it throws.
        BaseEntry<Object> result = AppClient.INSTANCE.getApi().saveErrorQuestion(courseId, qustionId, feedback, feedbackType);
        result.throwExceptionIfError();
        return null;
    }

    /**
     * 用户竞赛状态
     */
    public static UserRaceState getUserRaceState(int courseId, int raceId) throws BizException{
        // Server errors surface as BizException. Otherwise the status object is returned as
        // received, which may be null.
        BaseEntry<UserRaceState> baseEntry = AppClient.INSTANCE.getApi().fetchUserRaceStatus(courseId, raceId);
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

    /**
     * 服务器时间
     */
    public static ServerTime getServerTime() throws BizException {
        // Returns the server's time as sent, after the error check.
        BaseEntry<ServerTime> baseEntry = AppClient.INSTANCE.getApi().fetchServerTime();
        baseEntry.throwExceptionIfError();
        return baseEntry.getData();
    }

}
