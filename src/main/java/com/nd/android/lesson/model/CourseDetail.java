/*
 * Bundles the parts that describe one course: its info, its root chapter, its total evaluation and
 * its list of evaluations. A caller builds it with all four parts at once and can swap each one
 * through its setter. It is Serializable, so the whole bundle can be passed along as one object.
 * Each getter returns the object reference it holds.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;

public class CourseDetail implements Serializable {
    private CourseInfo lessonseInfo;
    private Chapter courseChapter;
    private CourseTotalEvaluate courseTotalEvaluate;

    /**
     * Takes the four parts in the order info, root chapter, total evaluation, evaluations, and
     * stores each one as given.
     */
    public CourseDetail(CourseInfo lessonseInfo, Chapter courseChapter, CourseTotalEvaluate courseTotalEvaluate, CourseEvaluates courseEvaluate) {
        this.lessonseInfo = lessonseInfo;
        this.courseChapter = courseChapter;
        this.courseTotalEvaluate = courseTotalEvaluate;
        this.courseEvaluate = courseEvaluate;
    }

    public void setCourseTotalEvaluate(CourseTotalEvaluate courseTotalEvaluate) {
        this.courseTotalEvaluate = courseTotalEvaluate;
    }

    public CourseTotalEvaluate getCourseTotalEvaluate() {
        return courseTotalEvaluate;
    }

    private CourseEvaluates courseEvaluate;

    public void setLessonseInfo(CourseInfo lessonseInfo) {
        this.lessonseInfo = lessonseInfo;
    }

    public void setCourseChapter(Chapter courseChapter) {
        this.courseChapter = courseChapter;
    }

    public void setCourseEvaluate(CourseEvaluates courseEvaluate) {
        this.courseEvaluate = courseEvaluate;
    }

    public CourseInfo getLessonseInfo() {
        return lessonseInfo;
    }

    public Chapter getCourseChapter() {
        return courseChapter;
    }

    public CourseEvaluates getCourseEvaluate() {
        return courseEvaluate;
    }
}
