/*
 * Declares the Retrofit endpoints the app calls for courses, specials, notes, error questions,
 * papers, races, messages, the user profile, account binding, online parameters and log upload.
 * Each method maps to one HTTP request. Its path placeholders, query values, form fields,
 * multipart parts or body come from the method's parameters. Every reply comes back as a BaseEntry
 * holding the typed payload. Methods that return BaseEntry directly run the request on the calling
 * thread. Methods that return Observable wait until they are subscribed, and several endpoints,
 * such as /special/get and /special/list, are declared in both styles.
 */
package com.hy.up91.android.edu.service.api;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.model.AbilityMap;
import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.model.CourseJoinedStatus;
import com.hy.up91.android.edu.service.model.CoursePackage;
import com.hy.up91.android.edu.service.model.CourseSpecial;
import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.service.model.RaceHonor;
import com.hy.up91.android.edu.service.model.ShareConfig;
import com.hy.up91.android.edu.service.model.module.ServerTime;
import com.hy.up91.android.edu.service.model.module.Simulate;
import com.hy.up91.android.edu.service.model.note.NoteQuestionList;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.hy.up91.android.edu.service.model.race.FinishRaceList;
import com.hy.up91.android.edu.service.model.race.HasJoinBody;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.hermes.assist.model.OnlineParamItems;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.paper.Papers;
import com.up91.android.exercise.service.model.race.Race;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

import rx.Observable;

public interface EduApi {

    /**
     * Sends terminal and msgId as query parameters on a GET, in declared order. For example,
     * terminal 3 and message 42 give /message/read?terminal=3&msgId=42.
     */
    @GET("/message/read")
    BaseEntry<Boolean> markMessageRead(@Query("terminal") int terminal, @Query("msgId") int messageId);

    /**
     * The int is written into the {courseId} segment, so course 12 requests
     * /12/course/shareconfig. Every other course-scoped path here fills its placeholder the same
     * way.
     */
    @GET("/{courseId}/course/shareconfig")
    BaseEntry<ShareConfig> getShareConfig(@Path("courseId") int courseId);

    /**
     * The payload is an ArrayList of Simulate entries for the course, wrapped in the BaseEntry.
     */
    @GET("/{courseId}/course/module/list")
    BaseEntry<ArrayList<Simulate>> getModuleList(@Path("courseId") int courseId);

    /**
     * Takes no parameters and is not scoped to a course, unlike the other race endpoints.
     */
    @GET("/race/servertime")
    BaseEntry<ServerTime> getServerTime();

    /**
     * 获取竞赛的英雄信息
     *
     * @param courseId 课程Id
     */
    @GET("/{courseId}/race/honor")
    BaseEntry<RaceHonor> getRaceHonor(@Path("courseId") int courseId);

    /**
     * 获取试卷中知识点（考点）分析图
     *
     * @param courseId 课程Id
     */
    @GET("/graspQuestion/getAbilityMap")
    Observable<BaseEntry<AbilityMap>> getAbilityMapRx(@Query("courseId") int courseId,
                                                      @Query("bankId") int bankId);

    /**
     * 获取优才计划拥有的课程列表
     *
     * @param isAppendFreeCourse 是否需要把内置的免费课程追加到列表中
     */
    @GET("/special/get")
    Observable<BaseEntry<CourseSpecial>> getSpecialRx(@Query("specialId") int specialId,
                                                      @Query("containCouseDetail") boolean isContainCourseDetail,
                                                      @Query("includeFeeCourse") boolean isAppendFreeCourse,
                                                      @Query("clientId") String clientId);

    /**
     * 获取优才计划拥有的课程列表
     */
    @GET("/special/get")
    BaseEntry<CourseSpecial> getSpecial(@Query("specialId") int specialId,
                                        @Query("containCouseDetail") boolean isContainCourseDetail);

    /**
     * 获取优才计划列表
     */
    @GET("/special/list")
    BaseEntry<CoursePackage> getSpecialList(@Query("pageIndex") int pageIndex,
                                            @Query("pageSize") int pageSize);

    /**
     * 获取优才计划列表
     */
    @GET("/special/list")
    Observable<BaseEntry<CoursePackage>> getSpecialListRx(@Query("pageIndex") int pageIndex,
                                                          @Query("pageSize") int pageSize);

    /**
     * 获取错题知识详情列表
     *
     * @param courseId         科目Id
     * @param parentCatalogId  父知识点Id
     * @param questionCountDep 获取的知识点深度
     */
    @GET("/errorQuestion/getSpread")
    BaseEntry<ErrowQuestionKnowledge> getErrorQuestionSpread(@Query("courseId") int courseId,
                                                             @Query("parentCatalogId") int parentCatalogId,
                                                             @Query("depth") int questionCountDep);

    /**
     * 获取笔记知识详情列表
     *
     * @param courseId        科目Id
     * @param parentCatalogId 知识点Id
     */
    @GET("/{courseId}/note/listwithcat")
    BaseEntry<NoteWithCat> getNoteListWithCat(@Path("courseId") int courseId,
                                              @Query("catalogId") int parentCatalogId,
                                              @Query("pageIndex") int pageIndex,
                                              @Query("pageSize") int pageSize);

    /**
     * 笔记搜索
     *
     * @param courseId        科目id
     * @param parentCatalogId 知识点ID
     * @param pageIndex       当前页
     * @param pageSize        个数
     * @param isMy            是否只看自己的笔记
     * @param isHeighLight    是否只看精华笔记
     */
    @GET("/{courseId}/note/notesearch")
    BaseEntry<NoteWithCat> searchNotes(@Path("courseId") int courseId,
                                       @Query("catalogId") int parentCatalogId,
                                       @Query("pageIndex") int pageIndex,
                                       @Query("pageSize") int pageSize,
                                       @Query("ismydigg") boolean isMy,
                                       @Query("forall") boolean isHeighLight);

    /**
     * 笔记搜索
     */
    @GET("/{courseId}/note/notesearchids")
    BaseEntry<NoteQuestionList> searchNoteIds(@Path("courseId") int courseId,
                                              @Query("catalogId") int parentCatalogId,
                                              @Query("pageIndex") int pageIndex,
                                              @Query("pageSize") int pageSize,
                                              @Query("ismydigg") boolean isMy,
                                              @Query("forall") boolean isHeighLight);

    /**
     * 获取消息列表
     *
     * @param terminal   终端类型（1：网站；2：IOS；3：Android）
     * @param readStatus 消息状态位（0：撤销FirstTimeUse；1：未读；2：已读；3：撤销LastTimeUse；）
     * @param msgType    消息类型位（1:系统通知；2:学习提醒；）
     * @param pageIndex  页码
     * @param pageSize   每页条数
     */
    @GET("/message/list")
    BaseEntry<Message> getMessageList(@Query("terminal") int terminal,
                                      @Query("readStatus") int readStatus,
                                      @Query("msgType") int msgType,
                                      @Query("pageIndex") int pageIndex,
                                      @Query("pageSize") int pageSize);

    /**
     * 获取 课程 下 历史做过的试卷
     *
     * @param courseId    科目id
     * @param areaId      试卷区域Id
     * @param year        年份
     * @param bankId      题库Id
     * @param pageIndex   当前页码，从1开始
     * @param pageSize    每页数量，默认20条
     * @param showScore   是否显示分数
     * @param paperStatus 试卷状态
     */
    @GET("/{courseId}/paper/list")
    BaseEntry<Papers> getPaperList(@Path("courseId") int courseId,
                                   @Query("areaId") int areaId,
                                   @Query("year") int year,
                                   @Query("bankId") int bankId,
                                   @Query("pageIndex") int pageIndex,
                                   @Query("pageSize") int pageSize,
                                   @Query("showScore") boolean showScore,
                                   @Query("paperStatus") int paperStatus);

    /**
     * 获取历史记录
     *
     * @param courseId 课目id
     */
    @GET("/{courseId}/question/history")
    BaseEntry<HistoryRecord> getQuestionHistory(@Path("courseId") int courseId,
                                                @Query("pageIndex") int pageIndex,
                                                @Query("pageSize") int pageSize);

    /**
     * parentCatalogId is sent under the query name pCatalogId. So course 5, parent 0 and result 1
     * give /5/mark/catalogstat/list?pCatalogId=0&markResult=1.
     */
    @GET("/{courseId}/mark/catalogstat/list")
    BaseEntry<ArrayList<CollectCataloge>> getCatalogStats(@Path("courseId") int courseId,
                                                          @Query("pCatalogId") int parentCatalogId,
                                                          @Query("markResult") int markResult);

    /**
     * 获取 条件 下 比赛完的试卷
     *
     * @param beginTime          开始时间
     * @param endTime            结束时间
     * @param pageIndex          当前页码，从1开始
     * @param pageSize           每页数量，默认20条
     * @param isSortTime         是否按时间排倒排序，默认正序
     * @param isExceptSimulation 是否排除模考，默认true
     */
    @GET("/{courseId}/race/finishlist")
    BaseEntry<FinishRaceList> getFinishRaces(@Path("courseId") int courseId,
                                             @Query("beginTime") String beginTime,
                                             @Query("endTime") String endTime,
                                             @Query("pageIndex") int pageIndex,
                                             @Query("pageSize") int pageSize,
                                             @Query("isSortTime") boolean isSortTime,
                                             @Query("isExceptSimulate") boolean isExceptSimulation);

    /**
     * Returns the same FinishRaceList payload as getFinishRaces, but without a time window. Here
     * isExceptSimulate comes before isSortTime, the reverse of getFinishRaces, so two booleans
     * passed in the other method's order would swap meanings.
     */
    @GET("/{courseId}/race/mylist")
    BaseEntry<FinishRaceList> getMyFinishRaces(@Path("courseId") int courseId,
                                               @Query("pageIndex") int pageIndex,
                                               @Query("pageSize") int pageSize,
                                               @Query("isExceptSimulate") boolean isExceptSimulation,
                                               @Query("isSortTime") boolean isSortTime);

    /**
     * 获取当前时间段内的真题练习题
     *
     * @param beginTime                开始时间
     * @param endTime                  结束时间
     * @param isExceptSimulationPapers 是否排除模考，默认true
     */
    @GET("/{courseId}/race/rangelist")
    BaseEntry<List<Race>> getRaceRangeList(@Path("courseId") int courseId,
                                           @Query("beginTime") String beginTime,
                                           @Query("endTime") String endTime,
                                           @Query("isExceptSimulate") boolean isExceptSimulationPapers);

    /**
     * 获取登录状态
     *
     * @param appId        应用Id
     * @param terminalFrom 请求来源
     * @param platformType 数字化学习支撑平台类型
     */
    @GET("/user/loginstat")
    BaseEntry<Boolean> getLoginStatus(@Query("platCode") long appId,
                                      @Query("platform") int terminalFrom,
                                      @Query("solutionType") int platformType);


    /**
     * 根据课程ID获取拥有的课程信息
     *
     * @param body 课程ID请求体
     * @return 课程对象集合
     */
    @POST("/course/hasjoined")
    BaseEntry<ArrayList<CourseJoinedStatus>> getJoinedCourseStatus(@Body HasJoinBody body);

    /**
     * Retrofit repeats the courseIds key for each list element, so [3, 7] becomes
     * ?courseIds=3&courseIds=7. An empty list adds no courseIds parameter at all.
     */
    @GET("/course/list")
    BaseEntry<List<Course>> getCourseList( @Query("courseIds") List<Integer> courseIds);

    /**
     * 保存用户个人信息
     */
    @POST("/user/saveinformation")
    BaseEntry savePersonalInfo(@Body EditPersonalInfo personalInfo);


    /**
     * 获取用户个人信息
     */
    @POST("/user/getinformation")
    BaseEntry<PersonalInfo> getPersonalInfo(@Body String data, @Query("special_id") int specialId);

    /**
     * 保存用户个人头像
     * @param fileName 文件名，全路径
     * @param domain 域名
     * @param base64Img base64编码的图片数据
     */
    @FormUrlEncoded
    @POST("/user/saveimg")
    BaseEntry<String> saveImg(@Field("fileName") String fileName,@Field("domain") String domain,@Field("base64Img") String base64Img);

    /**
     * As in getCourseList, each id becomes its own courseIds parameter, followed by platCode. This
     * GET differs from getJoinedCourseStatus, which posts the ids inside a HasJoinBody instead.
     */
    @GET("/course/join")
    BaseEntry<ArrayList<CourseJoinedStatus>> getJoinStatusList(@Query("courseIds") List<Integer> courseIdsList,@Query("platCode") String plateCode);

    /**
     * Nothing is sent until the Observable is subscribed, and each subscription issues its own
     * request.
     */
    @GET("/user/thirdlogin")
    Observable<BaseEntry<Boolean>> checkThirdLoginRx(@Query("thirdAccountType") String thirdAccountType);

    /**
     * Retrofit drops a null query value from the URL, so passing null for key sends only clientId.
     */
    @GET("/onlineparam/list")
    Observable<BaseEntry<OnlineParamItems>> getOnlineParamsRx(@Query("clientId") String clientId,
                                                              @Query("key") String key);

    /**
     * Sends no parameters, so the request carries only what the adapter itself adds.
     */
    @GET("/user/ucsecondauth")
    Observable<BaseEntry<Boolean>> getUcSecondAuthRx();

    /**
     * All five values travel as query parameters of a GET in declared order. A null value is left
     * out of the URL rather than sent empty.
     */
    @GET("/user/updateucbind")
    Observable<BaseEntry<Boolean>> updateUcBindRx(@Query("mobile") String mobile,
                                                  @Query("smscode") String smsCode,
                                                  @Query("ucOldEncrypPwd") String ucOldEncrypPwd,
                                                  @Query("ucNewEncrypPwd") String ucNewEncrypPwd,
                                                  @Query("signName") String signName);

    /**
     * Sends mobile and sign as query parameters, and the Boolean payload holds the server's
     * answer.
     */
    @GET("/user/verifymobile")
    Observable<BaseEntry<Boolean>> verifyMobileRx(@Query("mobile") String mobile,
                                                  @Query("sign") String sign);

    /**
     * The query names are usercode, password and signName, in parameter order. Like the other Rx
     * endpoints, the request starts only on subscription.
     */
    @GET("/user/ucreg")
    Observable<BaseEntry<Boolean>> registerUcRx(@Query("usercode") String usercode,
                                                @Query("password") String password,
                                                @Query("signName") String signName);

    /**
     * 上传app log日志
     */
    @Multipart
    @POST("/uploadlog/save")
    Observable<BaseEntry<Boolean>> uploadLogRx(@Part("accessToken") String accessToken,
                                               @Part("logdate") String logDate,
                                               @Part("fileName") TypedFile fileName);
}
