/*
 * Keeps the download state shared by the course screens in static fields and works through the
 * process-wide DownloadManager. A task is identified by a description of the form TYPE_resourceId
 * together with the extraData value current at call time. Lookups and task creation both use that
 * pair. Enqueueing serializes the course and resource into the repository's JSON extra data, which
 * DocumentResourceHandler later extends. The document type set here decides which file type that
 * handler filters for.
 */
package com.nd.hy.android.platform.course.view.download;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.download.core.DownloadListener;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.DownloadTaskBuilder;
import com.nd.hy.android.download.core.data.model.DownloadTask;
import com.nd.hy.android.platform.course.view.model.ExtendData;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.reader.core.model.Document;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseResourceHelper {

    private static String imageType = "image";
    private static Document.Type documentType = Document.Type.IMAGE;

    /**
     * Shared mapper: unknown JSON properties are ignored when reading, and raw control characters
     * inside strings are accepted.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    static {
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true);
    }

    /**
     * 返回 JSON 序列化器
     */
    public static ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    /**
     * 返回图片文档类型
     */
    public static String getImageType() {
        return imageType;
    }

    /**
     * Maps the current document type to the lowercase name that DocTypeProcessor matches file
     * types against. The default IMAGE gives "image", and any type other than IMAGE, PDF or HTML
     * gives "unknown".
     */
    public static String getDocumentTypeName() {
        String typeName;
        if (documentType == Document.Type.IMAGE) {
            typeName = "image";
        } else if (documentType == Document.Type.PDF) {
            typeName = "pdf";
        } else if (documentType == Document.Type.HTML) {
            typeName = "html";
        } else {
            typeName = "unknown";
        }
        return typeName;
    }

    public static void setDocumentType(Document.Type documentType) {
        CourseResourceHelper.documentType = documentType;
    }

    private static String extraData;

    /**
     * 设置用于查询和创建下载任务的 extraData
     */
    public static void setExtraData(String extraData) {
        // Null is turned into an empty string before it is used by queries and new tasks.
        CourseResourceHelper.extraData = extraData == null ? "" : extraData;
    }

    public static boolean isExerciseDownloaded() {
        // In SQL LIKE the underscore matches one character and % any run, so "EXERCISE_%" matches
        // descriptions such as "EXERCISE_42". A single exercise task in the current extraData
        // scope makes the result true.
        List<DownloadTask> tasks = new Select().from(DownloadTask.class)
                .where("description like ? and extraData = ?", ResourceType.EXERCISE.name() + "_%", extraData).execute();
        return tasks != null && !tasks.isEmpty();
    }

    /**
     * 查找下载资源,可以用来判断资源于是否下载
     */
    public static DownloadTask findTask(@Nullable ResourceType resourceType, @Nullable String resID) {
        if (resourceType == null || resID == null) {
            return null;
        }

        // Uses the same key createTask stores; for example, DOCUMENT with id 12 gives
        // "DOCUMENT_12". When several tasks match, the first one returned is used.
        final String description = buildDescription(resourceType, resID);
        List<DownloadTask> tasks = new Select().from(DownloadTask.class)
                .where("description = ? and extraData = ?", description, extraData).execute();

        if (tasks == null || tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0);
    }

    /* 下载 Api  */

    /**
     * 添加单个下载任务
     */
    public static void enqueueResource(PlatformCourseInfo courseInfo, PlatformResource resource, DownloadListener listener) {
        List<Pair<PlatformCourseInfo, PlatformResource>> pairList = new ArrayList<>();
        pairList.add(new Pair<>(courseInfo, resource));
        enqueueResources(pairList, listener);
    }

    /**
     * 添加下载任务, 支持批量下载
     */
    public static void enqueueResources(List<Pair<PlatformCourseInfo, PlatformResource>> resources, DownloadListener listener) {

        // The listener is registered on the process-wide DownloadManager and is not removed here.
        if (listener != null) {
            DownloadManager.getInstance().addListener(listener);
        }

        final List<Long> taskIds = new ArrayList<>();

        // Each task is created with auto start off, and all of them are started together below.
        for (Pair<PlatformCourseInfo, PlatformResource> value : resources) {

            HashMap<String, Serializable> extData = new HashMap<>();
            extData.putAll(value.first.getExData().getPersistentData());
            // The course data goes in first, so for a key present in both maps the resource's
            // value wins.
            extData.putAll(value.second.getExData().getPersistentData());
            long taskId = createTask(value.first, value.second, extData);
            taskIds.add(taskId);
        }

        DownloadManager.getInstance().startTasks(taskIds);
    }

    /**
     * 创建单个下载任务
     */
    private static long createTask(PlatformCourseInfo courseInfo, PlatformResource resource, HashMap<String, Serializable> persistentData) {
        // Builds the repository JSON from the resource type, the course and resource serialized by
        // Jackson, the course's targetId if present, and each persistent entry. It then registers
        // a task whose repository is named after the type and uses the resource id as its URI.
        final String description = buildDescription(resource.getType(), resource.getResourceId());
        JSONObject jsonObject = new JSONObject();
        // Course and resource are stored without their extra data (it holds objects such as the
        // lesson's own models, which cannot be read back); its persistent part goes in below.
        ExtendData courseExData = courseInfo.getExData();
        ExtendData resourceExData = resource.getExData();
        try {
            jsonObject.put("repoExtraDataType", resource.getType().name());
            // Swapping in an empty ExtendData keeps it out of the serialized course; the finally
            // block puts the original back even when serialization throws.
            courseInfo.setExData(new ExtendData());
            jsonObject.put("repoExtraDataPlatformCourseInfo", CourseResourceHelper.getObjectMapper().writeValueAsString(courseInfo));
            if (courseExData.containsKey("targetId")) {
                jsonObject.put("repoExtraDataTargetId", courseExData.get("targetId"));
            }
            resource.setExData(new ExtendData());
            jsonObject.put("repoExtraDataPlatformResource", CourseResourceHelper.getObjectMapper().writeValueAsString(resource));
            if (persistentData != null) {
                for (String key : persistentData.keySet()) {
                    // Strings and wrapper types such as Integer or Boolean go in as plain JSON
                    // values; anything else is stored as a Jackson-written JSON string.
                    if (persistentData.get(key) instanceof String || isPrimitiveWrapper(persistentData.get(key).getClass())) {
                        jsonObject.put(key, persistentData.get(key));
                    } else {
                        jsonObject.put(key, CourseResourceHelper.getObjectMapper().writeValueAsString(persistentData.get(key)));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        } finally {
            courseInfo.setExData(courseExData);
            resource.setExData(resourceExData);
        }
        // If an exception stopped the JSON above partway, the task is still added with whatever
        // keys were put before it.
        DownloadTask task = DownloadManager.getInstance().addTask(DownloadTaskBuilder.create().setTitle(resource.getTitle())
                .setDescription(description)
                .setExtraData(extraData)
                .addRepository(resource.getType().name(), resource.getResourceId(), jsonObject.toString())
                .setAutoStart(false)
                .setFilter(new DownloadTaskBuilder.TaskFilter() {

                    @Override
                    public String getQueryCondition() {
                        // Quotes are doubled inside the literals, so a'b becomes a''b.
                        return String.format("%s = '%s' and %s = '%s'", "extraData", escapeSqlLiteral(extraData),
                                "description", escapeSqlLiteral(description));
                    }

                    @Override
                    public boolean isDuplicate(DownloadTask history, DownloadTask newTask) {
                        // Every earlier task that the condition selects counts as a duplicate of
                        // the new one.
                        return true;
                    }
                }));

        return task.getTaskId();

    }

    public static String buildDescription(@NonNull ResourceType resourceType, @NonNull String resID) {
        return resourceType.name() + "_" + resID;
    }

    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    private static boolean isPrimitiveWrapper(Class<?> cls) {
        boolean result = false;
        try {
            // Wrapper classes expose a static TYPE field holding their primitive class, for
            // example Integer.TYPE is int.class. A class without that field throws, and the result
            // stays false.
            Field f = cls.getField("TYPE");
            Class<?> c = (Class<?>) f.get(null);
            result = c.isPrimitive();
        } catch (Exception e) {
        }

        return result;
    }
}
