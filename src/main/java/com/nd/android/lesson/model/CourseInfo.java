package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.player.exercise.PracticeFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程实体
 */

public class CourseInfo extends Model implements Serializable {

    /**
     * Stored as an int code; any mapping to the boolean isOpen field happens outside this class.
     */
    public static final int CAN_OPEN = 1;

    public static final int CANNOT_OPEN = 2;
    /**
     * Jackson reads the JSON key "id" into courseId. ActiveAndroid's Model already owns an "Id"
     * column, so this field keeps a separate name.
     */
    @JsonProperty("id")
    @Column
    /**
     * 课程 id
     */
    private long courseId;
    /**
     * Taken from JSON only and not a database column, so it is lost when a row is reloaded from
     * the local table.
     */
    @JsonProperty("unit_id")
    /**
     * 底层课程id
     */
    private long unitId;
    @JsonProperty("cloud_unit_id")
    private long cloudUnitId;
    @Column
    @JsonProperty("title")
    /**
     * 课程标题
     */
    private String title;
    @Column
    @JsonProperty("is_open")
    /**
     * 当前课程是否支持打开
     */
    private boolean isOpen;
    @Column
    @JsonProperty("live_type")
    /**
     * 1标清 2高清 266机房
     */
    private int liveType;
    @Column
    @JsonProperty("valid_type")
    /**
     * 有效期类型 1-永久 2-有效天数 3-自定义到期日
     */
    private int validType;
    @Column
    @JsonProperty("valid_date")
    /**
     * 截止时间
     */
    private String validDate;
    @Column
    @JsonProperty("valid_days")
    /**
     * 有效天数
     */
    private int validDays;
    @Column
    @JsonProperty("app_type")
    /**
     * 类型 1免费 2密码 3包期 4计点
     */
    private int appType;
    @Column
    @JsonProperty("app_type_name")
    /**
     * 类型名称
     */
    private String appTypeName;

    /**
     * getRemainPlace subtracts showEnrolmentCount from this limit; both values come straight from
     * the server.
     */
    @Column
    @JsonProperty("enrolment_count_limit")
    /**
     * 库存
     */
    private int enrolmentCountLimit;
    @Column
    @JsonProperty("enrolment_count_append")
    /**
     * 虚拟人数
     */
    private int enrolmentCountAppend;
    @Column
    @JsonProperty("enrolment_count")
    /**
     * 实际报名数
     */
    private int enrolmentCount;
    /**
     * JSON-only stock count used by getCanSaleBookCount; a cached copy read back from the database
     * returns 0.
     */
    @JsonProperty("total_count")
    /**
     * 库存
     */
    private int totalCount;

    /**
     * JSON-only and never persisted, so after a reload getCanSaleBookCount returns totalCount
     * minus 0.
     */
    @JsonProperty("sales_count")
    /**
     * 已出售数量
     */
    private int salesCount;

    @Column
    @JsonProperty("status")
    /**
     * 当前是否送审 -1:送审中更新课程失败 0：使无效 1则为有效 3:送审中
     */
    private int status;
    @Column
    @JsonProperty("type")
    /**
     * 1单个课程，2系列课程，3专栏
     */
    private int type;
    @Column
    @JsonProperty("is_valid")
    /**
     * true:没过期 false:已过期
     */
    private boolean isValid;
    @Column
    @JsonProperty("is_blacklist")
    /**
     * true:在黑名单中 false不在黑名单中
     */
    private boolean isBlackList;
    @Column
    @JsonProperty("sort")
    /**
     * 排序号，从小到大排序
     */
    private int sort;
    @Column
    @JsonProperty("hours")
    /**
     * 课程学时
     */
    private int hours;
    @Column
    @JsonProperty("class_id")
    /**
     * 学段学科年级,分类ID ,以英文逗号分隔
     */
    private String classId;
    /**
     * This is the count getRemainPlace subtracts from the limit, not enrolmentCount or
     * enrolmentCountAppend.
     */
    @Column
    @JsonProperty("show_enrolment_count")
    /**
     * 课程的真实报名人数
     */
    private int showEnrolmentCount;

    /**
     * Not a column, so a course read from the local table reports product type 0.
     */
    @JsonProperty("product_type")
    /**
     * 产品类型，1图书和课程，2图书
     */
    private int productType;

    @Column
    @JsonProperty("details")
    /**
     * 课程简介,部分文本+图片
     */
    private String details;
    @Column
    @JsonProperty("info")
    /**
     * 课程详情,部分文本+图片
     */
    private String info;

    /**
     * Filled locally with setUid rather than from JSON, so rows can be kept apart per signed-in
     * user.
     */
    @Column
    private long uid;

    /**
     * isJsonText makes the whole list one JSON text column, so changing Cover's fields affects how
     * rows already stored are read back.
     */
    @Column(collection = ArrayList.class, element = Cover.class, isJsonText = true)
    @JsonProperty("covers")
    private List<Cover> covers;
    @Column(collection = ArrayList.class, element = Teacher.class, isJsonText = true)
    @JsonProperty("teachers")
    private List<Teacher> teachers;
    /**
     * A single object stored as JSON text; with no collection attribute it is not wrapped in a
     * list.
     */
    @Column(element = PriceStrategy.class, isJsonText = true)
    @JsonProperty("price_strategy")
    private PriceStrategy priceStrategy;
    /**
     * Stored as a JSON array of integers in one column, not as separate rows.
     */
    @Column(collection = ArrayList.class, element = Integer.class, isJsonText = true)
    @JsonProperty("buy_chapter_ids")
    /**
     * 所购买的章节ID列表,用于章节的购买标记
     */
    private List<Integer> buyChapterIds;

    @Column(element = UserLastView.class, isJsonText = true)
    @JsonProperty("user_last_view")
    /**
     * 用户最近播放信息
     */
    private UserLastView userLastView;

    @JsonProperty("sub_title")
    /**
     * 副标题
     */
    private String subTitle;

    @JsonProperty("labels")
    /**
     * 标签
     */
    private String labels;

    /**
     * Related-course lists and id strings are JSON-only; they are not kept after a database round
     * trip.
     */
    @JsonProperty("relate_courses")
    private List<CourseRecommended> relateCourses;

    @JsonProperty("relate_course_ids")
    private String relateCouresIds;

    @JsonProperty("relate_ktcourse_ids")
    private String relateKTCouresIds;
    @JsonProperty("relate_ktcourses")
    private List<CourseRecommended> relateKTCourses;

    /**
     * Key under which convertCourseInfo puts this object into the platform model's extra data;
     * readers must look it up by the same key.
     */
    public static final String TAG = CourseInfo.class.getSimpleName();

    /**
     * {@link #uid}
     *
     * @param uid 用户ID
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * {@link #uid}
     *
     * @return 用户ID
     */
    public long getUid() {
        return uid;
    }

    /**
     * {@link #type}
     *
     * @param type 类型 1课程，2系列课程3专栏
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * {@link #type}
     *
     * @return 类型 1课程，2系列课程3专栏
     */
    public int getType() {
        return type;
    }

    /**
     * {@link #courseId}
     *
     * @return 课程id
     */
    public long getCourseId() {
        return courseId;
    }

    /**
     * {@link #courseId}
     *
     * @param courseId 课程id
     */
    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    /**
     * {@link #unitId}
     *
     * @return 底层课程id
     */
    public long getUnitId() {
        return unitId;
    }

    /**
     * {@link #unitId}
     * <p>底层课程id</p>
     *
     * @param unitId 底层课程id
     */
    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    /**
     * {@link #cloudUnitId}
     *
     * @return cloudUnitId
     */
    public long getCloudUnitId() {
        return cloudUnitId;
    }

    /**
     * {@link #cloudUnitId}
     *
     * @param cloudUnitId cloudUnitId
     */
    public void setCloudUnitId(long cloudUnitId) {
        this.cloudUnitId = cloudUnitId;
    }

    /**
     * {@link #title}
     * <p>课程标题</p>
     *
     * @return 课程标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * {@link #title}
     * <p>课程标题</p>
     *
     * @param title 课程标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * {@link #liveType}
     *
     * @return 1标清 2高清 266机房
     */
    public int getLiveType() {
        return liveType;
    }

    /**
     * {@link #liveType}
     *
     * @param liveType 1标清 2高清 266机房
     */
    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    /**
     * {@link #validType}
     * <p>有效期类型 </p>
     *
     * @return 1-永久 2-有效天数 3-自定义到期日
     */
    public int getValidType() {
        return validType;
    }

    /**
     * {@link #validType}
     * <p>有效期类型 </p>
     *
     * @param validType 1-永久 2-有效天数 3-自定义到期日
     */
    public void setValidType(int validType) {
        this.validType = validType;
    }

    /**
     * {@link #validDate}
     * <p>截止时间</p>
     *
     * @return 截止时间
     */
    public String getValidDate() {
        return validDate;
    }

    /**
     * {@link #validDate}
     *
     * @param validDate 截止时间
     */
    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    /**
     * {@link #validDays}
     * <p>有效天数</p>
     *
     * @return 有效天数
     */
    public int getValidDays() {
        return validDays;
    }

    /**
     * {@link #validDays}
     * <p>有效天数</p>
     *
     * @param validDays 有效天数
     */
    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    /**
     * {@link #appType}
     * <p>类型 1免费 2密码 3包期 4计点</p>
     *
     * @return 类型 1免费 2密码 3包期 4计点
     */
    public int getAppType() {
        return appType;
    }

    /**
     * {@link #appType}
     * <p>类型 1免费 2密码 3包期 4计点</p>
     *
     * @param appType 类型 1免费 2密码 3包期 4计点
     */
    public void setAppType(int appType) {
        this.appType = appType;
    }

    /**
     * {@link #appTypeName}
     * <p>类型名称</p>
     *
     * @return 类型名称
     */
    public String getAppTypeName() {
        return appTypeName;
    }

    /**
     * {@link #appTypeName}
     * <p>类型名称</p>
     *
     * @param appTypeName 类型名称
     */
    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    /**
     * {@link #enrolmentCountLimit}
     * <p>库存</p>
     *
     * @return 库存
     */
    public int getEnrolmentCountLimit() {
        return enrolmentCountLimit;
    }

    /**
     * {@link #enrolmentCountLimit}
     * <p>库存</p>
     *
     * @param enrolmentCountLimit 库存
     */
    public void setEnrolmentCountLimit(int enrolmentCountLimit) {
        this.enrolmentCountLimit = enrolmentCountLimit;
    }

    /**
     * {@link #enrolmentCountAppend}
     * <p>虚拟人数</p>
     *
     * @return 虚拟人数
     */
    public int getEnrolmentCountAppend() {
        return enrolmentCountAppend;
    }

    /**
     * {@link #enrolmentCountAppend}
     * <p>虚拟人数</p>
     *
     * @param enrolmentCountAppend 虚拟人数
     */
    public void setEnrolmentCountAppend(int enrolmentCountAppend) {
        this.enrolmentCountAppend = enrolmentCountAppend;
    }

    /**
     * {@link #covers}
     * <p>课程封面列表</p>
     *
     * @return 封面列表
     */
    public List<Cover> getCovers() {
        return covers;
    }

    /**
     * {@link #covers}
     * <p>课程封面列表</p>
     *
     * @param covers 封面列表
     */
    public void setCovers(List<Cover> covers) {
        this.covers = covers;
    }

    /**
     * {@link #details}
     *
     * @return 课程简介,部分文本+图片
     */
    public String getDetails() {
        return details;
    }

    /**
     * {@link #details}
     *
     * @param details 课程简介,部分文本+图片
     */
    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * {@link #info}
     *
     * @return 课程详情,部分文本+图片
     */
    public String getInfo() {
        return info;
    }

    /**
     * {@link #info}
     *
     * @param info 课程详情,部分文本+图片
     */
    public void setInfo(String info) {
        this.info = info;
    }

    /**
     * {@link #status}
     *
     * @return 当前是否送审 -1:送审中更新课程失败 0：使无效 1则为有效 3:送审中
     */
    public int getStatus() {
        return status;
    }

    /**
     * {@link #status}
     *
     * @param status 当前是否送审 -1:送审中更新课程失败 0：使无效 1则为有效 3:送审中
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * {@link #sort}
     *
     * @return 排序号，从小到大排序
     */
    public int getSort() {
        return sort;
    }

    /**
     * {@link #sort}
     *
     * @param sort 排序号，从小到大排序
     */
    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * {@link #hours}
     *
     * @return 课程学时
     */
    public int getHours() {
        return hours;
    }

    /**
     * {@link #hours}
     *
     * @param hours 课程学时
     */
    public void setHours(int hours) {
        this.hours = hours;
    }

    /**
     * {@link #enrolmentCount}
     *
     * @return 实际报名数
     */
    public int getEnrolmentCount() {
        return enrolmentCount;
    }

    /**
     * {@link #enrolmentCount}
     *
     * @param enrolmentCount 实际报名数
     */
    public void setEnrolmentCount(int enrolmentCount) {
        this.enrolmentCount = enrolmentCount;
    }

    /**
     * {@link #showEnrolmentCount}
     *
     * @return 课程的真实报名人数
     */
    public int getShowEnrolmentCount() {
        return showEnrolmentCount;
    }

    /**
     * {@link #showEnrolmentCount}
     *
     * @param showEnrolmentCount 课程的真实报名人数
     */
    public void setShowEnrolmentCount(int showEnrolmentCount) {
        this.showEnrolmentCount = showEnrolmentCount;
    }

    /**
     * {@link #teachers}
     * <p>教师数据</p>
     *
     * @return 教师数据
     */
    public List<Teacher> getTeachers() {
        return teachers;
    }

    /**
     * {@link #teachers}
     * <p>教师数据</p>
     *
     * @param teachers 教师数据
     */
    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    /**
     * {@link #priceStrategy}
     * <p>价格策略</p>
     *
     * @return 价格策略
     */
    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    /**
     * {@link #priceStrategy}
     * <p>价格策略</p>
     *
     * @param priceStrategy 价格策略
     */
    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    /**
     * {@link #isOpen}
     *
     * @return 当前课程是否支持打开
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * {@link #isOpen}
     *
     * @param isOpen 当前课程是否支持打开
     */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * {@link #buyChapterIds}
     * <p>所购买的章节ID列表,用于章节的购买标记</p>
     *
     * @return 所购买的章节ID列表,用于章节的购买标记
     */
    public List<Integer> getBuyChapterIds() {
        return buyChapterIds;
    }

    /**
     * {@link #buyChapterIds}
     * <p>所购买的章节ID列表,用于章节的购买标记</p>
     *
     * @param buyChapterIds 所购买的章节ID列表,用于章节的购买标记
     */
    public void setBuyChapterIds(List<Integer> buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }

    /**
     * {@link #userLastView}
     * <p>用户最近播放信息</p>
     *
     * @return 用户最近播放信息
     */
    public UserLastView getUserLastView() {
        return userLastView;
    }

    /**
     * {@link #userLastView}
     * <p>用户最近播放信息</p>
     *
     * @param userLastView 用户最近播放信息
     */
    public void setUserLastView(UserLastView userLastView) {
        this.userLastView = userLastView;
    }


    /**
     * 将自己转成一个平台课程基类
     */
    public PlatformCourseInfo convertCourseInfo() {
        PlatformCourseInfo courseInfo = new PlatformCourseInfo();
        courseInfo.setTitle(getTitle());
        courseInfo.setCourseId(String.valueOf(getCourseId()));
        // The image URL is set only when covers is non-null and non-empty; otherwise it keeps
        // PlatformCourseInfo's default.
        if (getCovers() != null && !getCovers().isEmpty()) {
            // The last cover in the list is used, not the first.
            // EnrolmentsCourse.getCourseCoverUrl picks index 0.
            courseInfo.setImageUrl(getCovers().get(getCovers().size() - 1).getUrl());
        }
        // The whole object goes in by reference under TAG, so later changes to this instance show
        // through the platform model.
        courseInfo.getExData().put(TAG, this);
        // The player opens this page for the course's exercise resources.
        courseInfo.getExData().put("exerciseClass", PracticeFragment.class);
        return courseInfo;
    }

    /**
     * 产品类型，1图书和课程，2图书
     */
    public int getProductType() {
        return productType;
    }

    /**
     * 产品类型，1图书和课程，2图书
     */
    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public List<CourseRecommended> getRelateCourses() {
        return relateCourses;
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * Can go negative when the shown count passes the limit, for example 50 - 53 = -3; it is not
     * clamped.
     */
    public int getRemainPlace() {
        return enrolmentCountLimit - showEnrolmentCount;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public boolean isBlackList() {
        return isBlackList;
    }

    public void setBlackList(boolean blackList) {
        isBlackList = blackList;
    }

    public String getRelateCouresIds() {
        return relateCouresIds;
    }

    public void setRelateCouresIds(String relateCouresIds) {
        this.relateCouresIds = relateCouresIds;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getSalesCount() {
        return salesCount;
    }

    public void setSalesCount(int salesCount) {
        this.salesCount = salesCount;
    }

    /**
     * totalCount minus salesCount, for example 100 - 30 = 70. This is not clamped either and is
     * negative when oversold.
     */
    public int getCanSaleBookCount(){
        return totalCount - salesCount;
    }

    public String getRelateKTCouresIds() {
        return relateKTCouresIds;
    }

    public void setRelateKTCouresIds(String relateKTCouresIds) {
        this.relateKTCouresIds = relateKTCouresIds;
    }

    public List<CourseRecommended> getRelateKTCourses() {
        return relateKTCourses;
    }

    public void setRelateKTCourses(List<CourseRecommended> relateKTCourses) {
        this.relateKTCourses = relateKTCourses;
    }
}
