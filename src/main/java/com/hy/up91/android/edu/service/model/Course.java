/*
 * Course that is both a row in the ActiveAndroid Course table and a Jackson model with the same
 * fields, so one object serves the network reply and the local cache. The static check finds the
 * current course by courseId and reads its statu to decide whether it is open.
 */
package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.hermes.assist.AssistModule;

import java.io.Serializable;

/**
 * 课程（套餐课程）
 */
@Table(name = "Course")
public class Course extends Model implements Serializable {

    @Column(name = "courseId")
    @JsonProperty("CourseId")
    private int courseId;
    /**
     * The only field with a setter, so the package id can be assigned after parsing or loading.
     */
    @Column(name = "packageId")
    @JsonProperty("PackageId")
    private int packageId;
    @Column(name = "title")
    @JsonProperty("Title")
    private String title;
    @Column(name = "disPrice")
    @JsonProperty("DisPrice")
    private double disPrice;
    @Column(name = "sourcePrice")
    @JsonProperty("SourcePrice")
    private double sourcePrice;
    @Column(name = "priceUnit")
    @JsonProperty("PriceUnit")
    private String priceUnit;
    /** 2、3：未开通（显示价格），其他：已开通 */
    @Column(name = "statu")
    @JsonProperty("Statu")
    private int statu;

    /**
     * 当前课程是否已开通：本地没有当前课程的记录时视为已开通，状态为2或3时未开通。
     */
    public static boolean isOpenOfCurrentCourse() {
        Course course = new Select().from(Course.class)
                .where("courseId = ?", AssistModule.INSTANCE.getUserState().getCourseId())
                .executeSingle();
        // Example: statu 2 or 3 gives false; statu 0 or 1 gives true, and so does a missing row.
        // The null check comes first, so getStatu is never called on null.
        return course == null || (course.getStatu() != 2 && course.getStatu() != 3);
    }

    public int getCourseId() {
        return courseId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getTitle() {
        return title;
    }

    public double getDisPrice() {
        return disPrice;
    }

    public double getSourcePrice() {
        return sourcePrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public int getStatu() {
        return statu;
    }
}
