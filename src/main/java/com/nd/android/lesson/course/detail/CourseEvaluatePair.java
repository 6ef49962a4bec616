/*
 * Bundles a course's overall evaluation summary with its individual evaluations so both can be
 * passed as one value; it offers getters only, no setters.
 */
package com.nd.android.lesson.course.detail;

import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.model.CourseTotalEvaluate;

public class CourseEvaluatePair {

    private CourseTotalEvaluate totalEvaluate;
    private CourseEvaluates evaluates;

    public CourseEvaluatePair(CourseTotalEvaluate totalEvaluate, CourseEvaluates evaluates) {
        this.totalEvaluate = totalEvaluate;
        this.evaluates = evaluates;
    }

    public CourseEvaluates getEvaluates() {
        return evaluates;
    }

    public CourseTotalEvaluate getTotalEvaluate() {
        return totalEvaluate;
    }
}
