/*
 * Supplies ActiveAndroid, through getModels, with one comma-separated string of the fully
 * qualified entity class names it should treat as database models. Each persisted model class has
 * to appear in that string for the library to know about it.
 */
package com.hy.up91.android.edu;

import com.activeandroid.annotation.InfoProvider;

/**
 * Usage     com.activeandroid.annotation.InfoProvider的实现类，新增数据库表时需要将数据库实体类的类名添加到MODEL_INFO中
 */
public class BeikaoModelInfoProvider implements InfoProvider {

    /**
     * Names are separated by commas with no spaces, and each concatenated piece must keep its
     * comma at the joint. A missing comma would fuse two class names into one invalid name.
     * Entries sharing a simple name, such as the two AppMessage and the two DeviceMessage classes,
     * come from different packages, so their full names stay distinct. A class listed here must
     * exist on the classpath under exactly this name. Renaming or moving an entity therefore means
     * editing this string too, since the compiler does not check it.
     */
    public static final String MODEL_INFO = "com.nd.log.logreport.model.AppMessage,com.up91.android.exercise.service.model.race.Area," +
            "com.nd.android.lesson.model.Chapter,com.hy.up91.android.edu.service.model.Course," +
            "com.hy.up91.android.edu.service.model.CourseCatalog,com.nd.android.lesson.model.MyCourseItem," +
            "com.nd.android.lesson.model.CourseInfo,com.nd.log.logreport.model.DeviceMessage," +
            "com.nd.hy.android.download.core.data.model.DownloadResource,com.nd.hy.android.download.core.data.model.DownloadTask," +
            "com.nd.android.lesson.model.EditPersonalInfo,com.nd.android.lesson.model.EnrolmentsCourse," +
            "com.up91.android.exercise.service.model.question.ExerciseSerial,com.up91.android.exercise.service.model.race.FinishRace," +
            "com.hy.up91.android.edu.service.model.race.FinishRaceList,com.up91.android.exercise.service.model.GuideUser," +
            "com.nd.android.lesson.model.LiveCourseSchedules,com.hy.up91.android.edu.service.model.MyRank," +
            "com.nd.android.lesson.model.NativeStudyProgress,com.up91.android.exercise.service.model.Note," +
            "com.nd.android.lesson.model.PersonalInfo,com.up91.android.exercise.service.model.question.Question," +
            "com.up91.android.exercise.service.model.race.Race,com.up91.android.exercise.service.model.RaceContinueState," +
            "com.hy.up91.android.edu.service.model.RaceHonor,com.up91.android.exercise.service.model.RaceUnusualState," +
            "com.up91.android.exercise.service.model.RaceParam,com.up91.android.exercise.service.model.race.RaceStatistics," +
            "com.up91.android.exercise.service.model.race.Rank,com.nd.hy.android.download.core.data.model.ResourceRepository," +
            "com.up91.android.exercise.service.model.smart.SmartCatalogs,"+"com.up91.android.exercise.service.model.smart.SmartStatistics," +
            "com.nd.hy.android.error.log.model.UploadTime,com.up91.android.exercise.service.model.UserAnswer," +
            "com.hy.up91.android.edu.service.model.UserInfo,com.hy.up91.android.edu.service.model.Special," +
            "com.nd.hy.android.hermes.assist.data.UserModel,"+"com.nd.hy.android.error.log.model.UploadErrorMessage,com.nd.hy.android.error.log.model.AppMessage," +
            "com.nd.hy.android.error.log.model.DeviceMessage";

    @Override
    public String getModels() {
        // Returns the same constant on every call, so the model list is fixed at compile time.
        return MODEL_INFO;
    }
}
