/*
 * Declares the lesson service's HTTP endpoints for Retrofit, which turns each method into a
 * request relative to the endpoint of whichever AppClient proxy the caller uses. Methods with a
 * plain return type run the request on the calling thread and return the decoded body. Methods
 * returning Observable make the request only when subscribed and emit the decoded body. Failures
 * are thrown from the blocking methods and delivered through onError for Observable ones, shaped
 * by that proxy's error handler. Several paths are declared more than once, in blocking and
 * Observable forms or with different query sets.
 */
package com.nd.android.lesson.service.api;

import com.nd.android.lesson.model.AdditionalCourseEvaluate;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.BookOrderWapper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.model.CouponCode;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.model.CourseBuyInfo;
import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.model.CourseTotalEvaluate;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.model.EditPersonalInfo;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.model.LiveCourseDetail;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.MyCoursesWithLiveInfo;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.OrderInfoResponse;
import com.nd.android.lesson.model.PersonalInfo;
import com.nd.android.lesson.model.SaveCourseEvaluate;
import com.nd.android.lesson.model.SimpleCourse;
import com.nd.android.lesson.model.SpecialCourses;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.android.lesson.model.ValueOfUserId;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.util.ArrayList;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import rx.Observable;

/**
 * No method carries auth data itself; the token comes from the interceptor of the chosen proxy, as
 * a header for getApi, getRxApi and getRxV2Api and as a query parameter for getNetApi and
 * getRxNetApi.
 */
public interface LessonApi {

    /** 获取当前账户余额*/
    @GET("/accounts/balance")
    int getAccountBalance();

    /** 获取当前账户优惠券*/
    @GET("/usercoupons")
    Coupons getUserCouponsByStatus(@Query("page_size") int page_size, @Query("page_no") int page_no, @Query("status") int status,
                    @Query("is_late") int is_late);

    /**
     * Shares /usercoupons with four other methods; the server sees only the query parameters each
     * method declares, so one path serves status-filtered, price-filtered and plain paged lists.
     */
    @GET("/usercoupons")
    Coupons getUsableCouponsByPrice(@Query("page_size") int page_size, @Query("page_no") int page_no, @Query("usable") int usable,
                    @Query("course_id") long courseId, @Query("price") int price);

    /**
     * is_mobile is sent as the text true or false, and primitive arguments are always present in
     * the URL.
     */
    @GET("/usercoupons")
    Coupons getUserCouponsByPayPrice(@Query("page_size") int page_size, @Query("page_no") int page_no,
                                     @Query("course_id") long courseId, @Query("status") int status,
                                     @Query("pay_price") int price, @Query("is_mobile") boolean is_mobile);

    /** 获取课程评价*/
    @GET("/courses/{course_id}/evaluates/findbyuser")
    CourseEvaluate getUserCourseEvaluate(@Path("course_id") int course_id, @Query("user_id") long user_id);

    /**
     * evaluate_id fills the path, e.g. 12 gives /evaluates/12, and the body object is written as
     * JSON by the Jackson-based converter.
     */
    @PUT("/evaluates/{evaluate_id}")
    CourseEvaluate updateCourseEvaluate(@Path("evaluate_id") int evaluate_id, @Body AdditionalCourseEvaluate additionalCourseEvaluate);

    /**
     * Blocking twin of saveCourseEvaluateAsync, with the same path and body type.
     */
    @POST("/evaluates")
    CourseEvaluate saveCourseEvaluate(@Body SaveCourseEvaluate saveCourseEvaluate);

    /**
     * isSug is sent as true or false alongside the paging parameters.
     */
    @GET("/courses/{course_id}/evaluates")
    CourseEvaluates getCourseEvaluates(@Path("course_id") long course_id, @Query("page_size") int page_size, @Query("page_no") int page_no,
        @Query("isSug") boolean isSug);

    /** 课程详情*/
    @GET("/courses/{course_id}/details")
    CourseInfo getCourseDetails(@Path("course_id") long course_id, @Query("version") int version);

    /** 直播课程详情*/
    @GET("/livecourseschedules/{live_course_id}")
    LiveCourseDetail getLiveCourseDetail(@Path("live_course_id") String liveCourseSchedulesId);

    /**
     * Same resource prefix as getCourseDetails, but without /details or a version parameter.
     */
    @GET("/courses/{course_id}")
    SimpleCourse getCourse(@Path("course_id") long course_id);

    /**
     * Blocking form of searchAdvertisementAsync, with an identical query set.
     */
    @GET("/carouselad/search")
    BaseEntry<Advertisement> searchAdvertisements(@Query("type") int type, @Query("pageIndex") int page_index,
                                                  @Query("page_size") int page_size, @Query("enabled") boolean enabled,
                                                  @Query("specialId") int specialId, @Query("position") int position,
                                                  @Query("clientver") int clientver);

    /**
     * Declared as String, so StringAwareConverter returns the raw response text instead of parsing
     * it as JSON.
     */
    @POST("/courses/resources/progresses")
    String postStudyProgress(@Body StudyProgress studyProgress);

    /** 标记评价说明已读*/
    @PUT("/evaluates/{evaluate_id}/actions/read_explain")
    Observable<Void> markExplainRead(@Path("evaluate_id") int evaluate_id);

    /** 课程详情*/
    @GET("/courses/{course_id}/details")
    Observable<CourseInfo> getCourseDetailsAsync(@Path("course_id") int course_id,  @Query("version")
    int version);

    /**
     * Shares /enrolments with getMyCoursesWithLiveInfo and the two EnrolmentsCourses methods; each
     * decodes the response into its own model type.
     */
    @GET("/enrolments")
    Observable<BookOrderWapper> getEnrolments(@Query("course_type") int course_type, @Query("page_no") int page_no, @Query("page_size") int page_size);

    /** 推荐课程 */
    @GET("/specials/{special_id}/courses")
    Observable<CourseRecommendedList> getSpecialCourses(@Path("special_id") int special_id, @Query("page_no") int page_no,
                                                 @Query("page_size") int page_size, @Query("app_type")
                                                 int app_type, @Query("course_type") int course_type,
                                                 @Query("load_covers") boolean load_covers);

    /** 推荐课程 */
    @GET("/specials/{special_id}/courses")
    Observable<CourseRecommendedList> getSpecialCoursesByExamType(@Path("special_id") int special_id, @Query("page_no") int page_no,
                                                 @Query("page_size") int page_size, @Query("app_type")
                                                 int app_type, @Query("exam_type") String examType,
                                                 @Query("live_type") int liveType, @Query("order_type") int orderType);

    /**
     * Batch variant of searchAdvertisementAsync: it takes several positions at once and decodes a
     * list of advertisements inside one BaseEntry.
     */
    @GET("/carouselad/searchbatch")
    Observable<BaseEntry<List<Advertisement>>> searchAdvertisementBatch(@Query("type") int type, @Query("pageIndex") int page_index,
                                                                 @Query("page_size") int page_size, @Query("enabled") boolean enabled,
                                                                 @Query("specialId") int specialId, @Query("positions") int[] positions,
                                                                 @Query("clientver") int clientver);

    @GET("/enrolments")
    Observable<MyCoursesWithLiveInfo> getMyCoursesWithLiveInfo(@Query("page_no") int page_no, @Query("page_size") int page_size,
                                                        @Query("show_teacher") boolean show_teacher, @Query("show_live_time") boolean show_live_time);

    /** 直播课程*/
    @GET("/specials/livecourseschedules")
    Observable<List<LiveCourseSchedules>> getSpecialLiveCourseSchedules(@Query("special_id") int special_id,
                                                                 @Query("show_teacher") boolean show_teacher,
                                                                 @Query("view_all") boolean view_all,
                                                                 @Query("page_size") int page_size,
                                                                 @Query("page_no") int page_no);

    /**
     * Raw BaseEntry: no payload type is given, so only the wrapper's own fields get a declared
     * type.
     */
    @POST("/user/saveinformation")
    Observable<BaseEntry> savePersonalInfo(@Body EditPersonalInfo editPersonalInfo);

    /** 课程下单 */
    @POST("/orders")
    Observable<OrderInfoResponse> createOrder(@Body OrderInfoRequest orderInfoRequest);

    /**
     * The coupon code goes in the URL query; blankStr only supplies the POST body and is written
     * by the Jackson converter's toBody, since StringAwareConverter overrides reading only.
     */
    @POST("/usercoupons")
    Observable<CouponCode> exchangeCouponCode(@Query("coupon_code") String couponCode, @Body String blankStr);

    /**
     * order_id is a String path value, URL-encoded by Retrofit before it is placed in the path.
     */
    @GET("/orders/{order_id}")
    Observable<OrderInfoResponse> getOrder(@Path("order_id") String order_id, @Query("is_sync_status") boolean is_sync_status);

    /**
     * version is a query parameter here, as in getCourseDetails and getCourseCatalog.
     */
    @GET("/courses/{course_id}/buy")
    CourseBuyInfo getCourseBuyInfo(@Path("course_id") long course_id, @Query("version")
    int version);

    @GET("/courses/findbyapptype")
    CourseRecommendedList getCoursesByAppType(@Query("page_size") int page_size, @Query("page_no") int page_no, @Query("app_type")
    int app_type);

    @GET("/courses/{course_id}/totalevaluate")
    CourseTotalEvaluate getCourseTotalEvaluate(@Path("course_id") long course_id);

    /**
     * POST with no declared body; getPersonalInfoForSpecial uses the same path, adds special_id as
     * a query parameter and returns an Observable.
     */
    @POST("/user/getinformation")
    BaseEntry<PersonalInfo> getPersonalInfo();

    /** 最近的直播课 */
    @GET("/livecourseschedules/recent")
    ArrayList<LiveCourseSchedules> getRecentLiveCourseSchedules(@Query("status") int status);

    /**
     * course_id is an int here but a long in the blocking getCourseCatalog, so ids above
     * Integer.MAX_VALUE can only go through the blocking form.
     */
    @GET("/courses/{course_id}/catalogs")
    Observable<Chapter> getCourseCatalogs(@Path("course_id") int course_id,  @Query("version") int version);

    /**
     * Observable form of searchAdvertisements, with the same query names and order.
     */
    @GET("/carouselad/search")
    Observable<BaseEntry<Advertisement>> searchAdvertisementAsync(@Query("type") int type, @Query("pageIndex") int page_index,
                                                  @Query("page_size") int page_size, @Query("enabled") boolean enabled,
                                                  @Query("specialId") int specialId, @Query("position") int position,
                                                  @Query("clientver") int clientver);

    /**
     * Observable form of getUserCourseEvaluate; both take an int course id and a long user id.
     */
    @GET("/courses/{course_id}/evaluates/findbyuser")
    Observable<CourseEvaluate> getUserCourseEvaluateAsync(@Path("course_id") int course_id, @Query("user_id") long user_id);

    /** 课程下单 */
    @POST("/orders")
    Observable<OrderInfoResponse> createOrderAsync(@Body OrderInfoRequest orderInfoRequest);

    /** 提交评论到服务器 */
    @POST("/evaluates")
    Observable<CourseEvaluate> saveCourseEvaluateAsync(@Body SaveCourseEvaluate saveCourseEvaluate);

    @GET("/courses/{course_id}/catalogs")
    Chapter getCourseCatalog(@Path("course_id") long course_id, @Query("version")
    int version);

    /**
     * The simplest usable filter on /usercoupons, with no course or price narrowing.
     */
    @GET("/usercoupons")
    Coupons getUsableUserCoupons(@Query("page_size") int page_size, @Query("page_no") int page_no, @Query("usable") int usable);

    @GET("/enrolments")
    EnrolmentsCourses getEnrolmentsCourses(@Query("page_size") int page_size, @Query("page_no") int page_no);

    /** 课程是否开放*/
    @GET("/courses/{course_id}/open")
    Boolean isCourseOpen(@Path("course_id") long course_id);

    /** 尝试试听课程 */
    @POST("/courses/{course_id}/actions/preview")
    BaseEntry previewCourse(@Path("course_id") long course_id);

    /** 报名课程 */
    @POST("/courses/{course_id}/actions/enroll")
    BaseEntry enrollCourse(@Path("course_id") long course_id);

    @GET("/userpayaddresses")
    Observable<AddressWrapper> getPayAddresses();

    /**
     * Retrofit passes the full generic type List of CourseType to the converter, so Jackson builds
     * typed elements instead of plain maps.
     */
    @GET("/specials/{special_id}/courseapptypes")
    Observable<List<CourseType>> getSpecialCourseTypes(@Path("special_id") int special_id);

    @GET("/coupons/{coupon_id}/courses")
    CourseRecommendedList getCouponCourses(@Path("coupon_id") int coupon_id,
                                                    @Query("page_size") int page_size,
                                                    @Query("page_no") int page_no);

    /**
     * Takes no parameters; the user is identified only by the token that the proxy's interceptor
     * adds.
     */
    @GET("/users/uid")
    Observable<ValueOfUserId> getUserId();

    /** 获取个人信息 */
    @POST("/user/getinformation")
    Observable<BaseEntry<PersonalInfo>> getPersonalInfoForSpecial(@Query("special_id") int special_id);

    /**
     * Observable form of getEnrolmentsCourses, with the same page_size then page_no order.
     */
    @GET("/enrolments")
    Observable<EnrolmentsCourses> getEnrolmentsCoursesAsync(@Query("page_size") int page_size, @Query("page_no") int page_no);

    /** 课程是否开放*/
    @GET("/courses/{course_id}/open")
    Observable<Boolean> isCourseOpenAsync(@Path("course_id") long course_id);

    /** 直播课程*/
    @GET("/specials/livecourseschedules")
    ArrayList<LiveCourseSchedules> getSpecialLiveSchedules(@Query("size") int size, @Query("special_id") int specialId);

    /**
     * The response body must be a JSON array of numbers, which Jackson decodes into a long array.
     */
    @POST("/specials/{special_id}/gifts")
    Observable<long[]> giftSpecial(@Path("special_id") int special_id);

    /**
     * Limits results with size rather than page_size and page_no, like getSpecialLiveSchedules.
     */
    @GET("/specials/courses")
    ArrayList<SpecialCourses> getSpecialCourseList(@Query("size") int size, @Query("special_id") int specialId);

    /**
     * Query names are sent exactly as written, so this camel-case specialId differs on the wire
     * from the special_id used elsewhere.
     */
    @GET("/special/getExamType")
    Observable<BaseEntry<List<String>>> getExamTypes(@Query("specialId") int specialId);

    /**
     * Plain paging over /usercoupons with no status or usable filter.
     */
    @GET("/usercoupons")
    Coupons getUserCouponPage(@Query("page_size") int page_size, @Query("page_no") int page_no);

    /** 推荐课程 */
    @GET("/specials/{special_id}/recommended")
    Observable<List<CourseRecommended>> getRecommendedCourses(@Path("special_id") int special_id);

    /** 流水 */
    @GET("/orders/flowhistorys")
    ConsumptionDetails getFlowHistory(@Query("page_size") int page_size, @Query("page_no") int page_no);
}
