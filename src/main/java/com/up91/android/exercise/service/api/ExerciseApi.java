/*
 * Declares the Retrofit 1 REST contract for course exercises: question serials, answers, notes,
 * marks, papers, races, error questions, ads and progress. Both AppClient and AdClient build
 * proxies from this one interface, so a path resolves against whichever endpoint the calling proxy
 * was built with. Most methods return BaseEntry and run synchronously on the calling thread. Some
 * return an rx Observable for asynchronous use, and the two ad methods return their result types
 * directly. Each "{courseId}" segment is filled from the argument annotated
 * @Path(PARAM_COURSE_ID).
 */
package com.up91.android.exercise.service.api;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.up91.android.exercise.service.model.CollectResult;
import com.up91.android.exercise.service.model.ErrorQuestion;
import com.up91.android.exercise.service.model.LastSerialId;
import com.up91.android.exercise.service.model.MarkListEntry;
import com.up91.android.exercise.service.model.Note;
import com.up91.android.exercise.service.model.NoteListResult;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.RequestBooleanResult;
import com.up91.android.exercise.service.model.RequestIntResult;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.service.model.SaveMyNote;
import com.up91.android.exercise.service.model.SerialUserAnswer;
import com.up91.android.exercise.service.model.ServerTime;
import com.up91.android.exercise.service.model.SnmiAdResult;
import com.up91.android.exercise.service.model.UserAnswer;
import com.up91.android.exercise.service.model.UserRaceState;
import com.up91.android.exercise.service.model.ad.AdRequest;
import com.up91.android.exercise.service.model.brush.BrushQuestion;
import com.up91.android.exercise.service.model.paper.Paper;
import com.up91.android.exercise.service.model.paper.PaperRank;
import com.up91.android.exercise.service.model.paper.PaperStatistics;
import com.up91.android.exercise.service.model.question.ExerciseSerial;
import com.up91.android.exercise.service.model.question.Question;
import com.up91.android.exercise.service.model.race.RaceDetail;
import com.up91.android.exercise.service.model.race.RaceStatistics;
import com.up91.android.exercise.service.model.race.Rank;
import com.up91.android.exercise.service.model.request.RequestBrushAnswer;
import com.up91.android.exercise.service.model.request.RequestGradeSubject;
import com.up91.android.exercise.service.model.request.RequestPaperAnswer;
import com.up91.android.exercise.service.model.request.RequestRaceAnswer;
import com.up91.android.exercise.service.model.smart.RefreshProcess;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;
import com.up91.android.exercise.service.model.smart.SmartStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

@SuppressWarnings("JavadocReference")
public interface ExerciseApi {

    /**
     * The name serves both as the path placeholder and, in some methods, as a query key. For
     * example, fetchRaceQuestionList(12, 5) requests /v3/12/race/questionlist?raceId=5, while
     * fetchRefreshProgress(12) requests /v3/user/getprogress?courseId=12.
     */
    String PARAM_COURSE_ID      = "courseId";

    /**
     * 获取服务器时间
     */
    @GET("/v3/race/servertime")
    BaseEntry<ServerTime> fetchServerTime();

    /**
     * 获取竞赛试卷
     *
     * @param courseId 课程Id
     * @param raceId   使用竞赛的Id
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/questionlist")
    BaseEntry<ExerciseSerial> fetchRaceQuestionList(@Path(PARAM_COURSE_ID) int courseId,
                                                    @Query("raceId") int raceId);

    /**
     * 获取其他笔记
     *
     * @param courseId   课程id
     * @param questionId 题目Id
     * @param count      取的条数
     */
    @GET("/v1/{" + PARAM_COURSE_ID + "}/note/other/list")
    BaseEntry<List<Note>> fetchOtherNotes(@Path(PARAM_COURSE_ID) int courseId,
                                          @Query("questionId") int questionId,
                                          @Query("count") int count);

    /**
     * Paged note list for one question. pageIndex and pageSize are passed to the server unchanged,
     * with no client-side bounds.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/note/list")
    BaseEntry<List<Note>> fetchNotes(@Path(PARAM_COURSE_ID) int courseId,
                                     @Query("questionId") int questionId,
                                     @Query("pageIndex") int pageIndex,
                                     @Query("pageSize") int pageSize);

    /**
     * 获取收藏试题列表
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/mark/list")
    BaseEntry<MarkListEntry> fetchMarkList(@Path(PARAM_COURSE_ID) int courseId, @Query("markResult") int markResult, @Query("catalogId") int catalogId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    /**
     * 刷题获取试题
     *
     * @param courseId   课程id
     * @param catalogId  知识点目录id
     * @param resultMode 答题纪录
     * @param markResult 收藏
     * @param count      获取的条数
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/serial/build")
    BaseEntry<ExerciseSerial> buildExerciseSerial(@Path(PARAM_COURSE_ID) int courseId,
                                                  @Query("catalogId") int catalogId,
                                                  @Query("resultMode") int resultMode,
                                                  @Query("markResult") int markResult,
                                                  @Query("serialId") String serialId,
                                                  @Query("count") int count);

    /**
     * 获取扩展题
     */
    @GET("/graspQuestion/getSpread")
    BaseEntry<RefreshQuestion> fetchSpreadQuestions(@Query(PARAM_COURSE_ID) int courseId, @Query("parentCatalogId") int parentCatalogId, @Query("depth") int depth, @Query("bankId") int bankId, @Query("doPredict") boolean parseOptimize);

    /**
     * 题库练习获取试题
     *
     * @param courseId   课程id
     * @param bankId     题库id
     * @param resultMode 答题顺序
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/serial/build")
    BaseEntry<ExerciseSerial> buildSerialByBank(@Path(PARAM_COURSE_ID) int courseId, @Query("bankId") int bankId, @Query("resultMode") int resultMode, @Query("serialId") String serialId);

    /**
     * 获取广告信息
     */
    @GET("/carouselad/search")
    BaseEntry<Advertisement> searchAds(@Query("type") int type, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize, @Query("enabled") boolean enabled, @Query("specialId") int specialId, @Query("position") int position, @Query("clientver") int clientver);

    /**
     * Saves one serial answer. The body is serialized by the proxy's converter (Jackson), and
     * version travels as a query parameter.
     */
    @POST("/v3/{" + PARAM_COURSE_ID + "}/serial/save")
    BaseEntry<UserAnswer> saveSerialAnswer(@Path(PARAM_COURSE_ID) int courseId, @Query("version") int version, @Body SerialUserAnswer result);

    /**
     * Batch form of the serial save. The server replies with one UserAnswer list for the whole
     * batch.
     */
    @POST("/v3/{" + PARAM_COURSE_ID + "}/serial/savebatch")
    BaseEntry<List<UserAnswer>> saveBrushAnswers(@Path(PARAM_COURSE_ID) int courseId, @Query("version") int version, @Body RequestBrushAnswer serialResults);

    /**
     * Shares its path with buildExerciseSerial and buildSerialByBank. The three differ only in
     * which query parameters they send and in the type the response is parsed into, here
     * BrushQuestion.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/serial/build")
    BaseEntry<BrushQuestion> buildBrushQuestions(@Path(PARAM_COURSE_ID) int courseId, @Query("catalogId") int catalogId, @Query("serialId") String serialId, @Query("bankId") int bankId, @Query("resultMode") int resultMode, @Query("count") int count);

    /**
     * A GET whose list argument becomes a repeated query key, so feedbacks [1, 3] is sent as
     * feedbacks=1&feedbacks=3. Retrofit 1 leaves out a query parameter whose value is null, such
     * as a null description.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/feedback/saveerrorquestion")
    BaseEntry<Object> saveErrorQuestion(@Path(PARAM_COURSE_ID) int courseId, @Query("questionId") int questionId, @Query("description") String description, @Query("feedbacks") List<Integer> feedbacks);

    /**
     * noteUserId is a String and identifies whose note is dugg. cancelable is sent as true or
     * false.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/note/digg")
    BaseEntry<RequestIntResult> diggNote(@Path(PARAM_COURSE_ID) int courseId, @Query("questionId") int questionId, @Query("noteUserId") String noteUserId, @Query("cancelable") boolean cancelable);

    /**
     * questionIds expands to one questionId key per element, in list order.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/paper/useranswerspecial")
    BaseEntry<List<UserAnswer>> fetchPaperUserAnswers(@Path(PARAM_COURSE_ID) int courseId, @Query("paperId") int paperId, @Query("questionIds") List<Integer> questionIds, @Query("version") int version);

    /**
     * The note is sent as a JSON body. The integer result comes back wrapped in RequestIntResult.
     */
    @POST("/v3/{"+PARAM_COURSE_ID+"}/note/save")
    BaseEntry<RequestIntResult> saveNote(@Path(PARAM_COURSE_ID) int courseId, @Body SaveMyNote myNote);

    /**
     * Same path and parameters as submitPaperAnswer. Only the parsed result type differs:
     * PaperStatistics here, RequestBooleanResult there.
     */
    @POST("/v3/{" + PARAM_COURSE_ID + "}/paper/save")
    BaseEntry<PaperStatistics> savePaperAnswer(@Path(PARAM_COURSE_ID) int courseId, @Body RequestPaperAnswer paperAnswer, @Query("version") int version);

    /**
     * The race answers travel as a JSON body. ExerciseFacade.submitRaceAnswers builds that body,
     * including the ExerciseConfig.RAW flag.
     */
    @POST("/v3/{" + PARAM_COURSE_ID + "}/race/save")
    BaseEntry<RequestBooleanResult> saveRaceAnswer(@Path(PARAM_COURSE_ID) int courseId, @Body RequestRaceAnswer answer);


    /**
     * Statistics for one serial, selected by serialId as a query string.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/serial/statlist")
    BaseEntry<SmartStatistics> fetchSerialStatistics(@Path(PARAM_COURSE_ID) int courseId, @Query("serialId") String serialId);

    /**
     * Same path as fetchSerialUserAnswersByIds. This variant also sends type, and its removeIds
     * list is sent under the questionIds key.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/serial/useranswer")
    BaseEntry<List<UserAnswer>> fetchSerialUserAnswers(@Path(PARAM_COURSE_ID) int courseId, @Query("serialId") String serialId, @Query("type") int type, @Query("questionIds") List<Integer> removeIds, @Query("showScore") boolean showScore, @Query("version") int version);

    @GET("/v3/{" + PARAM_COURSE_ID + "}/serial/useranswer")
    BaseEntry<List<UserAnswer>> fetchSerialUserAnswersByIds(@Path(PARAM_COURSE_ID) int courseId, @Query("serialId") String serialId, @Query("questionIds") List<Integer> questionIds, @Query("showScore") boolean showScore, @Query("version") int version);

    /**
     * Each paperId in the list becomes a separate paperIds query pair. The response is parsed into
     * an ArrayList.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/paper/statistics")
    BaseEntry<ArrayList<PaperStatistics>> fetchPaperStatistics(@Path(PARAM_COURSE_ID) int courseId, @Query("paperIds") ArrayList<Integer> paperIds);

    /**
     * Fetches full question bodies for the listed ids. An empty list sends no questionIds key at
     * all.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/question/list")
    BaseEntry<List<Question>> fetchQuestions(@Path(PARAM_COURSE_ID) int courseId, @Query("questionIds") List<Integer> ids);

    /**
     * The response data is typed Void, so only the BaseEntry status is meaningful to callers.
     */
    @POST("/v3/serial/gradesubject")
    BaseEntry<Void> gradeSubject(@Body RequestGradeSubject gradeSubject);

    /**
     * Sent as a form-encoded POST with the single field data. The response is parsed straight into
     * SnmiAdResult, with no BaseEntry wrapper.
     */
    @FormUrlEncoded
    @POST("/v10/getad")
    SnmiAdResult requestSnmiAd(@Field("data") String ad);

    /**
     * Each map entry becomes one query parameter. The map is raw-typed, so its keys and values are
     * turned into strings when the request is built.
     */
    @GET("/agent/openRequest.do")
    AdRequest requestAgentAd(@QueryMap Map map);

    /**
     * Observable form of fetchRefreshProcessInfo. Same path and query, but it returns an rx stream
     * instead of blocking.
     */
    @GET("/v3/user/getprogress")
    Observable<BaseEntry<RefreshProcessInfo>> fetchRefreshProgress(@Query(PARAM_COURSE_ID) int courseId);

    /**
     * Asynchronous form of fetchSpreadQuestions that adds a version query. The Java argument
     * parseOptimize is sent under the key doPredict.
     */
    @GET("/graspQuestion/getSpread")
    Observable<BaseEntry<RefreshQuestion>> fetchSpreadQuestionsAsync(@Query(PARAM_COURSE_ID) int courseId, @Query("parentCatalogId") int parentCatalogId, @Query("depth") int depth, @Query("bankId") int bankId, @Query("doPredict") boolean parseOptimize, @Query("version") int version);

    /**
     * Posts the progress as a JSON body and emits the server's Boolean inside a BaseEntry.
     */
    @POST("/v3/user/saveprocess")
    Observable<BaseEntry<Boolean>> saveRefreshProcess(@Body RefreshProcess process);

    /**
     * 智能刷题，获取进度信息
     */
    @GET("/v3/user/getprogress")
    BaseEntry<RefreshProcessInfo> fetchRefreshProcessInfo(@Query(PARAM_COURSE_ID) int courseId);

    /**
     * top is passed unchanged as the number of ranking entries requested.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/rank")
    BaseEntry<List<Rank>> fetchRaceRank(@Path(PARAM_COURSE_ID) int courseId, @Query("raceId") int raceId, @Query("top") int top);

    /**
     * 获取他人笔记分页
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/note/GetOtherNotePagingList")
    BaseEntry<NoteListResult> fetchOtherNotePage(@Path(PARAM_COURSE_ID) int courseId, @Query("questionId") int questionId, @Query("pageIndex") int pageIndex, @Query("pageSize") int pageSize);

    @POST("/v3/{" + PARAM_COURSE_ID + "}/paper/save")
    BaseEntry<RequestBooleanResult> submitPaperAnswer(@Path(PARAM_COURSE_ID) int courseId, @Body RequestPaperAnswer paperAnswer, @Query("version") int version);

    /**
     * 获取收藏结果
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/mark/result")
    BaseEntry<List<CollectResult>> fetchCollectResults(@Path(PARAM_COURSE_ID) int courseId, @Query("questionIds") List<Integer> qustionIds);

    /**
     * The race id is sent under the query key id here, not raceId as in the other race calls.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/detail")
    Observable<BaseEntry<RaceDetail>> fetchRaceDetailAsync(@Path(PARAM_COURSE_ID) int courseId, @Query("id") int raceId);

    /**
     * Starting a race is a GET. endRaceRequest uses the same shape under /race/end.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/start")
    BaseEntry<RequestBooleanResult> startRaceRequest(@Path(PARAM_COURSE_ID) int courseId, @Query("raceId") int raceId);

    @GET("/v3/{" + PARAM_COURSE_ID + "}/errorQuestion/list")
    BaseEntry<List<ErrorQuestion>> fetchErrorQuestions(@Query("type") int type, @Query("catalogId") int catalogId, @Path(PARAM_COURSE_ID) int courseId);

    /**
     * The whole list is serialized as a JSON array body in one request.
     */
    @POST("/v3/{" + PARAM_COURSE_ID + "}/mark/savebatch")
    BaseEntry<RequestIntResult> saveCollectResults(@Path(PARAM_COURSE_ID) int courseId, @Body List<SaveCollectResult> results);

    /**
     * Paired with startRaceRequest. ExerciseFacade.endRace calls it and unwraps the boolean
     * result.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/end")
    BaseEntry<RequestBooleanResult> endRaceRequest(@Path(PARAM_COURSE_ID) int courseId, @Query("raceId") int raceId);

    /**
     * Unlike most course calls, courseId travels as a query parameter here, not a path segment.
     */
    @GET("/v3/errorQuestion/iWill")
    BaseEntry<RequestBooleanResult> markErrorQuestion(@Query("courseId") int courseId, @Query("questionId") int questionId, @Query("state") int state);

    /**
     * Removal is a GET. Each id in the list becomes its own questionIds pair.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/mark/remove")
    BaseEntry<RequestIntResult> removeCollects(@Path(PARAM_COURSE_ID) int courseId, @Query("questionIds") List<Integer> qustionIds);

    /**
     * Returns the user's answers for one race. ExerciseFacade.loadUserAnswers stores them locally.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/answerdetail")
    BaseEntry<List<UserAnswer>> fetchRaceAnswerDetails(@Path(PARAM_COURSE_ID) int courseId, @Query("raceId") int raceId);

    /**
     * count is passed unchanged as the number of rank rows requested.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/paper/rank")
    BaseEntry<List<PaperRank>> fetchPaperRank(@Path(PARAM_COURSE_ID) int courseId, @Query("paperId") int paperId, @Query("count") int count);

    /**
     * Returns one LastSerialId entry per queried question, as the server reports it.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/serial/lastserialid")
    BaseEntry<List<LastSerialId>> fetchLastSerialIds(@Path(PARAM_COURSE_ID) int courseId, @Query("questionIds") List<Integer> questionIds);

    /**
     * Statistics for a single race, keyed by raceId.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/statistics")
    BaseEntry<RaceStatistics> fetchRaceStatistics(@Path(PARAM_COURSE_ID) int courseId, @Query("raceId") int raceId);

    /**
     * The current user's own rank in the race, as a single Rank.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/myrank")
    BaseEntry<Rank> fetchMyRank(@Path(PARAM_COURSE_ID) int courseId, @Query("raceId") int raceId);

    /**
     * Read by ExerciseFacade.getUserRaceState and returned unwrapped.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/race/userracestatus")
    BaseEntry<UserRaceState> fetchUserRaceStatus(@Path(PARAM_COURSE_ID) int courseId, @Query("raceId") int raceId);

    /**
     * Filters only by type. No catalogId key is sent.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/errorQuestion/list")
    BaseEntry<List<ErrorQuestion>> fetchErrorQuestionsByType(@Query("type") int type, @Path(PARAM_COURSE_ID) int courseId);

    /**
     * Filters only by catalogId. No type key is sent.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/errorQuestion/list")
    BaseEntry<List<ErrorQuestion>> fetchErrorQuestionsByCatalog(@Query("catalogId") int catalogId, @Path(PARAM_COURSE_ID) int courseId);

    /**
     * The query key is plural but carries one int. The response is still a list of Paper.
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/paper/detail")
    BaseEntry<List<Paper>> fetchPaperDetail(@Path(PARAM_COURSE_ID) int courseId, @Query("paperIds") int paperId);

    /**
     * 检查试卷状态（主观题是否已自评）
     */
    @GET("/v3/{" + PARAM_COURSE_ID + "}/paper/checkstate")
    BaseEntry<RequestIntResult> checkPaperState(@Path(PARAM_COURSE_ID) int courseId, @Query("paperIds") List<Integer> paperIds);
}
