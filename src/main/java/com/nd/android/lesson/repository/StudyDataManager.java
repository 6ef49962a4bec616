/*
 * Keeps per-user course, chapter and study-progress rows in the local ActiveAndroid database, and
 * links them to download tasks and to files under the download root. Most queries filter by the
 * current user id from AssistModule, so users sharing a device keep separate rows; download tasks
 * are tied to a course through an extraData value of the form userId_courseId instead. Saves go
 * through ModelRepository.replace, using the same filter the matching loader reads with. Saving a
 * chapter compares its resource keys with those of the stored chapter before overwriting it, and
 * the cleanup methods compare the download root's contents against the paths kept in the download
 * tables.
 */
package com.nd.android.lesson.repository;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.activeandroid.Cache;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.LessonResource;
import com.nd.android.lesson.model.NativeStudyProgress;
import com.nd.android.lesson.model.StudyProgress;
import com.nd.android.lesson.model.UserLastView;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.data.model.DownloadStatus;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.ModelRepository;
import com.nd.hy.android.hermes.frame.data.sql.WhereCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * All members are static and no state is kept; each call reads the user id afresh, so results
 * follow whichever user is signed in at call time.
 */
public class StudyDataManager {


    /**
     * Returns the stored chapter row for this user and course, or null when none exists or when
     * the query throws SQLiteException, which is only printed; saveChapter relies on it to see the
     * previous chapter tree.
     */
    public static Chapter loadChapter(long courseId){
        Chapter chapter = null;
        try{
            WhereCondition baseColumnWhereCondition = new WhereCondition("uid",
                    AssistModule.INSTANCE.getUserState().getUserId())
                    .and("courseId", courseId);
            chapter = new Select().from(Chapter.class).where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs()).executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return chapter;
    }

    /**
     * Same lookup as loadChapter but for the course row; null on no match or on SQLiteException.
     */
    public static CourseInfo loadCourseInfo(long courseId){
        CourseInfo courseInfo = null;
        try{
            WhereCondition baseColumnWhereCondition = new WhereCondition("uid",
                    AssistModule.INSTANCE.getUserState().getUserId())
                    .and("courseId", courseId);
            courseInfo = new Select().from(CourseInfo.class).where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs()).executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return courseInfo;
    }


    /**
     * Stamps the course with the current user id so the stored row matches the uid/courseId filter
     * that loadCourseInfo and updateCourseLastView later use; replace receives that same filter to
     * choose the row it overwrites.
     */
    public static void saveCourseInfo(CourseInfo course) {
        course.setUid(AssistModule.INSTANCE.getUserState().getUserId());
        WhereCondition baseColumnWhereCondition = new WhereCondition("uid",
                AssistModule.INSTANCE.getUserState().getUserId())
                .and("courseId", course.getCourseId());
        new ModelRepository<>(CourseInfo.class, baseColumnWhereCondition.getClause(),
                baseColumnWhereCondition.getArgs()).replace(course);
    }


    public static void saveChapter(Chapter chapter, long courseId) {
        chapter.setCourseId(courseId);
        chapter.setUserId(AssistModule.INSTANCE.getUserState().getUserId());
        chapter.initChapter(0);

        // 处理新章节中已不存在的资源对应的下载任务
        Set<String> oldResources = collectResourceKeys(loadChapter(courseId));
        // The stored chapter must be read before the replace below overwrites it, otherwise both
        // key sets would be the same and nothing would be found.
        Set<String> newResources = collectResourceKeys(chapter);
        // After this loop oldResources holds only keys missing from the new chapter, e.g. old
        // {A_1, B_2} and new {A_1, A_3} leave {B_2}.
        for (String key : newResources) {
            if (oldResources.contains(key)) {
                oldResources.remove(key);
            }
        }
        if (oldResources != null && oldResources.size() > 0) {
            for (String key : oldResources) {
                // Each dropped key is looked up as a task description within this user's course,
                // and setTaskWifiOnly is called with true for the id found.
                long taskId = StudyDataManager.findTaskIdByDescription(key, courseId);
                DownloadManager.getInstance().setTaskWifiOnly(taskId, true);
            }
        }

        // Replace runs only after the comparison above and uses the uid/courseId filter that
        // loadChapter reads with.
        WhereCondition baseColumnWhereCondition = new WhereCondition("uid",
                AssistModule.INSTANCE.getUserState().getUserId())
                .and("courseId", courseId);
        new ModelRepository<>(Chapter.class, baseColumnWhereCondition.getClause(),
                baseColumnWhereCondition.getArgs()).replace(chapter);
    }

    /**
     * Builds typeName_resourceId keys for each lesson resource of the chapter's direct
     * sub-chapters; these are the description values findTaskIdByDescription matches. A null
     * chapter or null child list yields an empty set, resources of the top-level chapter itself
     * are not visited, and duplicate keys collapse in the set.
     */
    public static Set<String> collectResourceKeys(Chapter chapter) {
        Set<String> keys = new HashSet<String>();
        if (chapter != null && chapter.getChapters() != null) {
            for (Chapter c : chapter.getChapters()) {
                for (LessonResource resource : c.getLessonResources()) {
                    keys.add(String.format("%s_%s", resource.convertToPlatform(0).getType().name(),
                            resource.getResourceId()));
                }
            }
        }
        return keys;
    }


    /**
     * Wraps the progress in a NativeStudyProgress row: resId takes the progress's resource id,
     * while the chapterId argument goes into the separate resourceId field. updateTime is set to
     * the current time in milliseconds so the loaders can order rows by it.
     */
    public static void saveStudyProgress(StudyProgress studyProgress, long chapterId) {
        NativeStudyProgress model = new NativeStudyProgress();
        model.setUid(AssistModule.INSTANCE.getUserState().getUserId());
        model.setUpdateTime(new Date().getTime());
        model.setProgress(studyProgress);
        model.setResId(studyProgress.getResourceId());
        model.setResourceId(chapterId);
        model.setCourseId(studyProgress.getCourseId());
        WhereCondition baseColumnWhereCondition;
        // The filter keys on resId, so saving again for the same user, course and resource
        // overwrites the earlier row instead of adding another.
        baseColumnWhereCondition = new WhereCondition("uid",
                AssistModule.INSTANCE.getUserState().getUserId())
                .and("courseId", studyProgress.getCourseId())
                .and("resId", studyProgress.getResourceId());
        new ModelRepository<>(NativeStudyProgress.class, baseColumnWhereCondition.getClause(),
                baseColumnWhereCondition.getArgs()).replace(model);
    }


    /**
     * Returns each progress row of the current user, oldest update first because orderBy here has
     * no direction; null only when the query throws.
     */
    public static List<NativeStudyProgress> loadAllStudyProgress() {
        List<NativeStudyProgress> progresses = null;
        try {
            WhereCondition baseColumnWhereCondition = new WhereCondition("uid",
                    AssistModule.INSTANCE.getUserState().getUserId());
            progresses = new Select()
                    .from(NativeStudyProgress.class).where(baseColumnWhereCondition.getClause(),
                            baseColumnWhereCondition.getArgs()).orderBy("updateTime").execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return progresses;
    }


    /**
     * The chapterId argument is matched against resId, which saveStudyProgress fills from
     * StudyProgress.getResourceId rather than from its own chapterId argument.
     */
    public static NativeStudyProgress loadStudyProgress(long courseId,
            long chapterId) {
        NativeStudyProgress nativeProgress = null;
        try {
            WhereCondition baseColumnWhereCondition = new WhereCondition("uid",
                    AssistModule.INSTANCE.getUserState().getUserId())
                    .and("courseId", courseId).and("resId", chapterId);
            nativeProgress = new Select()
                    .from(NativeStudyProgress.class)
                    .where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs())
                    .executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return nativeProgress;
    }


    /**
     * Sorting by updateTime descending and taking the first row gives the most recently saved
     * progress for the course, or null.
     */
    public static NativeStudyProgress loadLatestStudyProgress(long courseId) {
        NativeStudyProgress nativeProgress = null;
        try {
            WhereCondition baseColumnWhereCondition = new WhereCondition("uid",
                    AssistModule.INSTANCE.getUserState().getUserId())
                    .and("courseId", courseId);
            nativeProgress = new Select()
                    .from(NativeStudyProgress.class)
                    .where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs())
                    .orderBy("updateTime DESC").executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return nativeProgress;
    }


    /**
     * Removes only the current user's progress rows; the id is turned into a string to serve as
     * the bound argument.
     */
    public static void clearStudyProgress() {
        new Delete()
                .from(NativeStudyProgress.class)
                .where("uid=?", AssistModule.INSTANCE.getUserState().getUserId() + "").execute();
    }


    /**
     * 获取课程对应的下载任务id
     * @param courseId
     * @return 返回本地存在的下载任务的id
     */
    public static Set<Long> loadDownloadTaskIds(long courseId) {
        List<DownloadTask> queryTasks = null;
        Set<Long> taskIds = new HashSet<Long>();

        try {
            // A task belongs to a course when extraData equals userId_courseId, e.g. user 42 and
            // course 7 give 42_7; the other download queries here build the same string.
            WhereCondition baseColumnWhereCondition = new WhereCondition("extraData",
                    AssistModule.INSTANCE.getUserState().getUserId() + "_" + courseId);

            queryTasks = new Select().from(DownloadTask.class)
                    .where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs())
                    .execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // If the query failed queryTasks stays null, and an empty set is returned rather than
        // null.
        if (queryTasks != null) {
            for (DownloadTask task : queryTasks) {
                taskIds.add(task.getTaskId());
            }
        }

        return taskIds;
    }

    /**
     * 统计课程中未出错且未暂停的下载任务数
     */
    public static int countActiveDownloadTasks(long courseId) {
        List<DownloadTask> queryTasks = null;
        try {
            WhereCondition baseColumnWhereCondition = new WhereCondition("extraData",
                    AssistModule.INSTANCE.getUserState().getUserId() + "_" + courseId);
            queryTasks = new Select().from(DownloadTask.class)
                    .where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs())
                    .execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        int count = 0;
        if (queryTasks != null) {
            for (DownloadTask task : queryTasks) {
                // A task is counted when both isError and isPause are false; no other state of the
                // task is checked.
                if (!task.isError() && !task.isPause()) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * 取出所有未下载完成的任务id
     */
    public static List<Long> loadUncompletedTaskIds(long courseId) {
        List<DownloadTask> queryTasks = null;
        List<Long> taskIds = new ArrayList<Long>();
        try {
            WhereCondition baseColumnWhereCondition = new WhereCondition("extraData",
                    AssistModule.INSTANCE.getUserState().getUserId() + "_" + courseId);
            queryTasks = new Select().from(DownloadTask.class)
                    .where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs())
                    .execute();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        if (queryTasks != null) {
            for (DownloadTask task : queryTasks) {
                // Error and pause state are not consulted here; each task whose isCompleted is
                // false is kept, in query order.
                if (!task.isCompleted()) {
                    taskIds.add(task.getTaskId());
                }
            }
        }

        return taskIds;
    }


    public static long findTaskIdByDescription(String description, long courseId) {
        DownloadTask task = null;

        try {
            // Narrows the course's tasks to the one whose description equals a key from
            // collectResourceKeys; -1 is returned when none matched or the query failed.
            WhereCondition baseColumnWhereCondition = new WhereCondition("extraData",
                    AssistModule.INSTANCE.getUserState().getUserId() + "_" + courseId)
                    .and("description", description);
            task = new Select().from(DownloadTask.class)
                    .where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs())
                    .executeSingle();
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return task != null ? task.getTaskId() : -1;
    }


    /**
     * 更新最近学习
     * @param percent
     */
    public static void updateCourseLastView(int percent, NativeStudyProgress progress) {
        // Unlike the loaders above, this query is not wrapped in a try, so an SQLiteException
        // reaches the caller.
        long userId = AssistModule.INSTANCE.getUserState().getUserId();

        WhereCondition baseColumnWhereCondition = new WhereCondition("uid", userId)
                .and("courseId", progress.getCourseId());
        CourseInfo courseInfo = new Select()
                .from(CourseInfo.class)
                .where(baseColumnWhereCondition.getClause(), baseColumnWhereCondition.getArgs())
                .executeSingle();

        // Nothing is written when no CourseInfo row exists for this user and the progress's
        // course; the last view is only attached to an existing row.
        if (courseInfo != null) {
            UserLastView lastView = new UserLastView();
            lastView.setCoursePercent(percent);
            lastView.setResTitle(progress.getProgress().getResourceName());
            lastView.setResType(progress.getProgress().getResourceType());
            // getResourceId holds the chapterId that saveStudyProgress stored and is narrowed to
            // int here, so an id beyond the int range would wrap.
            lastView.setResourceId((int) progress.getResourceId());
            courseInfo.setUserLastView(lastView);
            // save writes the changed row back, so the last view is stored inside the CourseInfo
            // row itself.
            courseInfo.save();
        }
    }

    /**
     * 清除未使用的下载文件
     */
    public static void deleteUnusedDownloadFiles() {

            // Scans the download root one level deep: a plain file at the root survives only if
            // its exact path is recorded, and an entry inside a root subfolder survives only if
            // its path plus a trailing separator is recorded.
            List<File> allFiles = listDownloadFiles();

            // Passing true gathers paths from every user's tasks, so this cleanup keeps files that
            // any user's records point to; unfinished downloads appear with a .download suffix,
            // which keeps their partial files as well.
            Set<String> usedPaths = loadDownloadedPaths(true);
            for (File f : allFiles) {
                if (f.isDirectory()) {
                    // 下载目录中的子目录
                    for (File item : f.listFiles()) {
                        // For an entry /root/sub/x, usedPaths must contain /root/sub/x/ for it to
                        // be kept; the same entry recorded without the trailing separator does not
                        // match.
                        if (!usedPaths.contains(item.getAbsolutePath() + File.separator)) {
                            StudyDataManager.deleteFileRecursively(item);
                        }
                    }
                } else {
                    if (!usedPaths.contains(f.getAbsolutePath())) {
                        StudyDataManager.deleteFileRecursively(f);
                    }
                }
            }


    }
    /**
     * 删除某个目录及目录下的所有子目录和文件
     */
    public static void deleteFileRecursively(File f) {

        try {
            if (f.exists()) {
                if (f.isFile()) {
                    f.delete();
                } else if (f.isDirectory()) {
                    // Children go first because File.delete cannot remove a non-empty directory;
                    // the delete after this branch then removes the emptied directory, and for a
                    // plain file that second call just returns false.
                    for (File delFile : f.listFiles()) {
                        StudyDataManager.deleteFileRecursively(delFile);
                    }
                }
                f.delete();
            } else {
                // A missing path only prints a message; no exception is raised.
                System.out.println("所删除的文件不存在！" + '\n');
            }
        } catch (Exception e) {
            // Any exception during the walk is printed and swallowed; the method returns nothing,
            // so callers cannot tell whether anything was removed.
            System.out.print("unable to delete the folder!");
        }
    }


    /**
     * 计算需要清空的文件大小
     */
    public static long calculateUnusedFilesSize() {
        // Uses the same keep rules as deleteUnusedDownloadFiles and sums StorageUtils.getFileSize
        // over exactly the entries that method would delete, provided the files and records do not
        // change in between.
        List<File> allFiles = listDownloadFiles();

        Set<String> usedPaths = loadDownloadedPaths(true);
        long length = 0;
        for (File f : allFiles) {
            if (f.isDirectory()) {
                // 下载目录中的子目录
                for (File item : f.listFiles()) {
                    if (!usedPaths.contains(item.getAbsolutePath() + File.separator)) {
                        length += com.nd.hy.android.download.core.util.StorageUtils.getFileSize(item);
                    }
                }
            } else {
                if (!usedPaths.contains(f.getAbsolutePath())) {
                    length += com.nd.hy.android.download.core.util.StorageUtils.getFileSize(f);
                }
            }
        }

        return length;
    }



    /**
     * 获取下载根目录下的所有文件
     */
    public static List<File> listDownloadFiles() {
        File downloadDir = new File(DownloadManager.getInstance().getRootDirectory());

        // Copied into an ArrayList so the caller gets a list it can modify, unlike the fixed-size
        // view Arrays.asList returns.
        return new ArrayList<File>(Arrays.asList(downloadDir.listFiles()));
    }

    /**
     * 获取下载记录中的本地文件地址，未完成的文件带 .download 后缀
     * @param global 为 true 时包含所有用户的记录
     */
    public static Set<String> loadDownloadedPaths(boolean global) {
        Set<String> paths = null;

        String rawQuery = "";
        // Both queries join each download resource to its task and return localPath and status;
        // the per-user form adds a LIKE on task.extraData built from the current user id followed
        // by _%, in line with the userId_courseId values used elsewhere.
        if (global) {
            rawQuery = "select localPath, res.status from DownloadResource as res inner join DownloadTask as task on res.task = task._id where localPath not null";
        } else {
            rawQuery = "select localPath, res.status from DownloadResource as res inner join DownloadTask as task on res.task = task._id where localPath not null " +
                    "and task.extraData LIKE '" + AssistModule.INSTANCE.getUserState().getUserId() + "_%'";
        }
        // The cursor opened on the ActiveAndroid database is closed in the finally block whether
        // reading succeeds or not.
        Cursor cursor = Cache.openDatabase().rawQuery(rawQuery, null);

        try {
            paths = new HashSet<String>();
            while (cursor.moveToNext()) {
                // Column 1 holds a status name parsed with DownloadStatus.valueOf; a name with no
                // matching constant throws and ends the loop early.
                DownloadStatus status = DownloadStatus.valueOf(cursor.getString(1));
                String localPath = cursor.getString(0);
                // Paths not under the current download root are left out, since only files under
                // that root are scanned for cleanup.
                if (localPath.startsWith(DownloadManager.getInstance().getRootDirectory())) {
                    // Unfinished files get .download appended, e.g. /root/a.mp4 becomes
                    // /root/a.mp4.download, the name the partial file is compared under; paths
                    // ending in a separator are kept unchanged whatever their status.
                    if (status != DownloadStatus.STATUS_COMPLETED && !localPath.endsWith(File.separator)) {
                        localPath += ".download";
                    }

                    paths.add(localPath);
                }

            }
        } catch (Throwable e) {
            // 出错时返回已读取到的路径
        } finally {
            cursor.close();
        }

        return paths;
    }

}
