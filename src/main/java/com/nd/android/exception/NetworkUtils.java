/*
 * Collects business exceptions for reporting and ships them to a server in batches.
 * throttleAndCache keeps a one-minute in-memory window that rate-limits repeats of the same logger
 * and error code, and saveExceptionAsync writes each record into the SQLite table on an executor.
 * shouldUpload decides whether to send, using the last-upload time kept in SharedPreferences and
 * any pending WARN rows. uploadExceptions reads the oldest rows as a JSON array capped by count
 * and bytes, gzips it into a file and posts it as a form with app and device fields.
 * saveUploadTime records the time that shouldUpload measures from, and deleteOldExceptions trims
 * the table; setReportUrl must run first, because with no url nothing is cached and shouldUpload
 * refuses.
 */
package com.nd.android.exception;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ParamsType;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常上报工具类
 */
public class NetworkUtils {

    /**
     * Each entry maps "time" to a Long in milliseconds and "exception" to the BusinessException,
     * and throttleAndCache casts both keys back, so entries must be added through cacheException.
     * The window lives only in memory.
     */
    private static List<Map<String, Object>> cachedExceptions = new ArrayList<>();

    /**
     * 异常上报地址
     */
    private static String reportUrl = null;

    private static int maxCacheSize = 300;

    private static int batchSize = 30;

    /**
     * 组件初始化耗时超过该值（毫秒）时上报
     */
    private static long slowThreshold = 3000;

    /**
     * 上次读取的实际读出来的条数
     */
    private static int readCount = 0;

    /**
     * 节流及缓存
     * @param exception 待存储的异常信息
     * @return 是否成功缓存
     */
    public static boolean throttleAndCache(@NonNull BusinessException exception){
        // Kept despite @NonNull, so a null argument is reported as not cached instead of failing
        // later.
        if(exception == null) return false;
        // Exceptions raised before setReportUrl succeeds are neither cached nor counted; the
        // caller just gets false.
        if(isBlank(reportUrl)){
            Logger.w("ExceptionReporterUtils","还没有设置异常上报地址或者当前环境不支持异常上报，不允许存储异常信息。为了提升初始化效率，组件初始化" +
                    "期间（还没设置host），不允许上报异常日志。");
            return false;
        }

        boolean ret = false;
        // While fewer than five entries are held, the exception is added with no expiry pass and
        // no duplicate check.
        if(cachedExceptions.size() < 5){
            cacheExceptionNow(exception);
            ret = true;
        }
        else {
            //缓存池已满，判断logger、error_code是否相同
            long newTime = System.currentTimeMillis();
            // Counts entries from the last minute whose logger and error code both match the new
            // exception; TextUtils.equals treats two nulls as equal.
            int count = 0;
            Iterator<Map<String, Object>> iterator = cachedExceptions.iterator();
            while (iterator.hasNext()){
                Map<String, Object> map = iterator.next();
                long oldTime = (long) map.get("time");
                //是否过了一分钟
                if(newTime - oldTime < 60 * 1000){
                    String loggerOld = ((BusinessException) map.get("exception")).getLogger();
                    String errorCode = ((BusinessException) map.get("exception")).getErrorCode();
                    if (TextUtils.equals(loggerOld, exception.getLogger())
                            && TextUtils.equals(errorCode, exception.getErrorCode())){
                        count++;
                    }
                }
                else {
                    // Removing through the iterator, not the list, avoids a
                    // ConcurrentModificationException, and it drops only entries at least 60000 ms
                    // old.
                    iterator.remove();
                }
            }

            // Example: with seven matching entries in the last minute, count is 7 and the new one
            // is dropped; with exactly five, count is 5 and it is still cached.
            if(count > 5){
                Log.w("ExceptionReporterUtils","同一个logger同一个error_code，一分钟内不得超过5个，否则就丢弃");
            }
            else {
                // Uses the same newTime that the expiry check compared against, so the stored time
                // and the window agree.
                cacheException(exception, newTime);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 将异常信息保存到数据库中
     * @param context 上下文
     * @param exception 待存储的异常信息
     */
    public static void saveExceptionAsync(@NonNull final Context context,
                                          @NonNull final BusinessException exception){
        if(context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法存储异常信息");
            return;
        }
        if(exception == null){
            Log.e("ExceptionReporterUtils","exception 为空，无法存储异常信息");
            return;
        }
        // Lazily creates a cached pool when setExecutor was never called or was given null; later
        // calls reuse it through the static field.
        if(executor == null){
            Log.i("ExceptionReporterUtils","未检测到外部传入的线程池，由异常服务自己创建线程池");
            executor = Executors.newCachedThreadPool();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor's thread. Only SQLiteFullException is caught here, so
                    // any other database error is raised on that thread, not on the caller's.
                    SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
                    // The leading null lets SQLite assign _id. With no column list, the eight
                    // values must follow the table's column order: trace id, error code, stack,
                    // serialized extras, level, logger, message and insert time in ms.
                    db.execSQL("insert into table_report_exception values(null, ?, ?, ?, ?, ?, ?, ?, ?)",
                            new Object[]{exception.getTraceId(), exception.getErrorCode(), exception.getErrorStack(),
                                    serializeExtras(exception.getExtras()),
                                    exception.getLevel(), exception.getLogger(), exception.getMessage(),
                                    System.currentTimeMillis()});
                }catch (SQLiteFullException e){
                    //存储空间不足
                    Logger.w("ExceptionReporterUtils","设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
                }
            }
        });
    }

    /**
     * The throttle path calls this directly with the time it already took, so the stored time
     * matches the window check.
     */
    public static void cacheException(BusinessException exception, long currentTime){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("time", currentTime);
        map.put("exception", exception);
        cachedExceptions.add(map);
    }

    public static void cacheExceptionNow(BusinessException exception){
        cacheException(exception, System.currentTimeMillis());
    }

    /**
     * 序列化
     * @param extras 待序列化对象
     * @return 字节流Byte数组。
     */
    public static byte[] serializeExtras(Map<String, Object> extras){
        byte[] bytes = null;
        // A null or empty map gives null, which is stored as SQL NULL; queryExceptionsJson then
        // skips deserialization for that row.
        if(extras == null || extras.isEmpty()) return bytes;
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            // Java serialization needs every key and value in the map to be Serializable;
            // otherwise the NotSerializableException, an IOException, is logged and null is
            // returned.
            objectOutputStream.writeObject(extras);
            objectOutputStream.flush();
            // The bytes are taken after flush, so block data still buffered in the object stream
            // is included.
            bytes = byteArrayOutputStream.toByteArray();
            objectOutputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {

            Log.w("ExceptionReporterUtils","IOException, e = " + e.getMessage());
        }
        return bytes;
    }

    /**
     * 判断是否符合上报规则。
     * @param context 上下文
     * @return 是否符合上报规则。
     */
    public static boolean shouldUpload(@NonNull Context context){
        if(context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法判断是否符合上报规则，返回失败");
            return false;
        }

        if(isBlank(reportUrl)){
            Log.e("ExceptionReporterUtils","异常上报地址为空，返回失败");
            return false;
        }

        //获取上次上传的时间
        long time = getLastUploadTime(context);
        // getLastUploadTime returns 0 when nothing was saved, so the first check passes until
        // saveUploadTime runs. Example: last upload 7 h ago gives true; 2 h ago gives true only if
        // WARN rows exist; 30 min ago gives false.
        long now = System.currentTimeMillis();
        if(now - time > 6 * 60 * 60 * 1000){
            Log.i("ExceptionReporterUtils","距离上次上报时间间隔超过6小时，应该上传");
            return true;
        }

        // 距离上次上报时间在1到6小时内
        if(now - time > 60 * 60 * 1000){
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = null;
            try{
                // The level is compared with ExcLevel.WARN's string form, quoted inside the SQL
                // text.
                cursor = db.rawQuery("select count(*) from table_report_exception " +
                        "where level = '"+ExcLevel.WARN+"'", null);
            }catch (SQLiteFullException e){
                //存储空间不足
                Logger.w("ExceptionReporterUtils","设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
            }
            // The cursor stays null when the query threw, and the method then falls through to
            // false.
            if(cursor != null){
                try{
                    if(cursor.moveToFirst()){
                        long count = cursor.getLong(0);
                        if(count > 0){
                            Log.i("ExceptionReporterUtils","距离上次上报时间超过1小时，并且有致命错误，应该上传");
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Log.w("ExceptionReporterUtils",e.getMessage());
                } finally {
                    // Runs even on the early return inside the try, so the cursor is always
                    // released.
                    cursor.close();
                }
            }
        }

        Log.i("ExceptionReporterUtils","不用上传");
        return false;
    }

    /**
     * Returns 0 both for a null context and when no upload time has been saved yet.
     */
    public static long getLastUploadTime(@NonNull Context context){
        if(context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法获取上次上报时间");
            return 0;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "sp_report_exception", Context.MODE_PRIVATE);
        return sharedPreferences.getLong("upload_time", 0);
    }

    /**
     * commit writes synchronously and returns whether the write succeeded. This stored value is
     * the base shouldUpload measures its 1 h and 6 h gaps from.
     */
    public static boolean saveUploadTime(@NonNull Context context){
        if(context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法设置上次上报时间");
            return false;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "sp_report_exception", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong("upload_time", System.currentTimeMillis());
        return editor.commit();
    }

    private static Executor executor;

    /**
     * Returns true as soon as any network reports CONNECTED; it returns false for a null context,
     * a missing service or no network list.
     */
    public static boolean isNetworkConnected(@NonNull Context context) {
        if (context != null) {
            ConnectivityManager connMan = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMan != null) {
                NetworkInfo[] info;
                info = connMan.getAllNetworkInfo();
                if (info != null){
                    for (NetworkInfo net : info) {
                        if (net.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * isAvailable reports whether Wi-Fi connectivity is possible, which is not the same as being
     * connected; isNetworkConnected checks for that.
     */
    public static boolean isWifiAvailable(@NonNull Context context){
        if(context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法判断wifi是否可用，返回失败");
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null){
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if(networkInfo != null){
                return networkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 上传异常信息
     * @param context 上下文
     * @return 是否上传成功
     */
    public static boolean uploadExceptions(@NonNull Context context){
        if (context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法上传异常信息，返回失败");
            return false;
        }
        boolean ret = false;
        // The result is true whenever post returns without a ResourceException; the response body
        // is not examined.
        ClientResource cr = new ClientResource(reportUrl + "/v1/json_logs");
        cr.setParamsType(ParamsType.FORM);
        // Building the fields runs the database query and the gzip step, so it also updates
        // readCount before the post.
        addUploadParams(context, cr);
        try {
            cr.post();
            ret = true;
        } catch (ResourceException e) {
            Log.w("ExceptionReporterUtils","ResourceException, e = " + e.getMessage());
        }
        return ret;
    }

    /**
     * 构造上报参数
     * @param context 上下文
     * @return 封装好的参数
     */
    public static Map<String, Object> buildUploadParams(@NonNull Context context){
        if (context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法获取上传参数");
            return null;
        }
        // The "entries" value is a File and every other value is a String; addUploadParams casts
        // on exactly that split.
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", context.getPackageName());
        params.put("app_name",getAppName(context));
        params.put("app_version",getAppVersion(context));
        params.put("device_type","android");
        params.put("device_id", ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("entries_encoding","gzip");

        //最多取100条，json总字节数不大于80000
        String s = queryExceptionsJson(context, 100, 80000);
        // An empty table still yields "[]", which is not blank, so entries is attached; the string
        // is null only when the query failed.
        if(!isBlank(s)){
            params.put("entries", gzipToFile(context, s));
        }
        return params;
    }

    /**
     * 给ClientResource对象添加上传参数
     * @param cr ClientResource对象
     * @param context 上下文
     * @return 封装好的参数
     */
    public static ClientResource addUploadParams(@NonNull Context context, @NonNull ClientResource cr){
        if (context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法为ClientResource添加参数");
            return null;
        }
        if (cr == null){
            Log.e("ExceptionReporterUtils","cr 为空，无法为ClientResource添加参数");
            return null;
        }
        Map<String, Object> params = buildUploadParams(context);
        // Values such as app_name or app_version can be null when the package lookup failed; they
        // are passed on as null Strings.
        for(Map.Entry<String, Object> entry: params.entrySet()){
            String key = entry.getKey();
            if(TextUtils.equals(key, "entries")){
                //noinspection ConstantConditions
                cr.addField(key, (File) entry.getValue());
            }
            else {
                cr.addField(key, (String) entry.getValue());
            }
        }
        return cr;
    }

    /**
     * 查询异常表数据，并组拼成json返回
     * @param context 上下文
     * @param size 获取的最大条数
     * @param limitBytes json累计的最大字节数
     * @return json格式的异常信息
     */
    public static String queryExceptionsJson(@NonNull Context context, int size, int limitBytes){
        if (context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法从数据库中获取数据");
            return null;
        }
        // Guards the LIMIT clause built below; zero or a negative value would make an empty or
        // invalid query.
        if (size <= 0){
            Log.e("ExceptionReporterUtils","limit 不合法，无法从数据库中获取数据");
            return null;
        }
        if (limitBytes <= 0){
            Log.e("ExceptionReporterUtils","size 不合法，无法从数据库中获取数据");
            return null;
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor cursor = null;
        try{
            // Rows come oldest first by _id, the same order in which deleteOldExceptions removes
            // them.
            cursor = db.rawQuery("select * from table_report_exception order by _id asc limit "+size, null);
        }catch (SQLiteFullException e){
            //存储空间不足
            Logger.w("ExceptionReporterUtils","设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
        }
        JSONArray jsonArray = new JSONArray();
        if(cursor != null) {
            int totalLength = 0;
            // The reset happens only when the query succeeded; after a failed query, getReadCount
            // still returns the previous value.
            readCount = 0;
            while (cursor.moveToNext()) {
                try {
                    long timeStamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
                    String level = cursor.getString(cursor.getColumnIndex("level"));
                    String logger = cursor.getString(cursor.getColumnIndex("logger"));
                    String message = cursor.getString(cursor.getColumnIndex("message"));
                    String errorCode = cursor.getString(cursor.getColumnIndex("error_code"));
                    String errorStack = cursor.getString(cursor.getColumnIndex("error_stack"));
                    String traceId = cursor.getString(cursor.getColumnIndex("trace_id"));
                    // The blob from serializeExtras is deserialized back into a map. An
                    // IOException or ClassNotFoundException skips the row before readCount is
                    // incremented, so that row is not counted.
                    byte[] extras = cursor.getBlob(cursor.getColumnIndex("extras"));
                    Map<String, Object> map = null;
                    if (extras != null){
                        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(extras);
                        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
                        map = (Map<String, Object>) objectInputStream.readObject();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("timestamp", timeStamp);
                    jsonObject.put("level", level);
                    jsonObject.put("logger", logger);
                    jsonObject.put("message", message);
                    jsonObject.put("error_code", errorCode);
                    jsonObject.put("error_stack", errorStack);
                    jsonObject.put("trace_id", traceId);

                    if(map != null){
                        jsonObject.put("extras", JsonUtils.map2jsonObj(map));
                    }
                    else {
                        // With org.json, putting a null value removes the key, so such records
                        // carry no extras field at all.
                        jsonObject.put("extras", null);
                    }

                    //每次累加json字符串的长度进行判断
                    totalLength += jsonObject.toString().getBytes().length;
                    readCount++;
                    if(totalLength <= limitBytes) {
                        jsonArray.put(jsonObject);
                    }
                    else {
                        break;
                    }
                } catch (IOException e) {
                    Log.w("ExceptionReporterUtils","IOException, e = " + e.getMessage());
                } catch (ClassNotFoundException e) {
                    Log.w("ExceptionReporterUtils","ClassNotFoundException, e = " + e.getMessage());
                } catch (JSONException e) {
                    Log.w("ExceptionReporterUtils","JSONException, e = " + e.getMessage());
                }
            }
            Log.i("ExceptionReporterUtils","totalLength = " + totalLength);
            cursor.close();
            // The array is returned even when empty, as "[]".
            return jsonArray.toString();
        }
        return null;
    }

    /**
     * 设置上传异常log的地址
     * @param host 上传地址
     * @return 是否设置成功
     */
    public static boolean setReportUrl(String host){
        Log.i("ExceptionReporterUtils","设置异常信息上传地址，host = " + host);
        // A blank host leaves any earlier url in place; a non-blank one replaces it as given,
        // without trimming.
        if(isBlank(host)){
            Log.w("ExceptionReporterUtils","设置失败，host为空");
            return false;
        }
        reportUrl = host;
        return true;
    }

    /**
     * 获取应用名称
     * @param context 上下文
     * @return 应用的名称
     */
    public static String getAppName(@NonNull Context context){
        if (context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法获取应用名称");
            return null;
        }
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // getApplicationLabel returns a CharSequence, which is cast to String.
            appName = (String) packageManager
                    .getApplicationLabel(packageManager
                            .getApplicationInfo(context.getPackageName(),
                                    0));
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ExceptionReporterUtils","PackageManager.NameNotFoundException, e = " + e.getMessage());
        }
        return appName;
    }

    /**
     * 获取包版本号
     * @param context 上下文
     * @return 版本号
     */
    public static String getAppVersion(@NonNull Context context){
        if (context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法获取应用版本");
            return null;
        }
        String ver = null;
        try {
            // versionName comes from the manifest and can itself be null.
            ver = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("ExceptionReporterUtils","PackageManager.NameNotFoundException, e = " + e.getMessage());
        }
        return ver;
    }

    /**
     * 字符串压缩，并转化成文件
     * @param context 上下文
     * @param str 待压缩的字符串
     * @return 压缩后得到的文件句柄，失败时为null
     */
    public static File gzipToFile(@NonNull Context context, @NonNull String str){
        if (context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法压缩");
            return null;
        }
        if (isBlank(str)){
            Log.e("ExceptionReporterUtils","str 为空，无法压缩");
            return null;
        }
        File file = null;
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(str.getBytes())));
            // A fixed name in the app's files directory, so each call replaces the previous file;
            // FileOutputStream truncates it when it opens.
            file = new File(context.getFilesDir().getAbsolutePath(),
                    "upload_exception.gz");
            if(!file.exists()) {
                file.createNewFile();
            }
            BufferedOutputStream outputStream = new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file)));
            // Writes zero bytes; the payload comes from the loop below.
            outputStream.write("".getBytes());
            Log.i("ExceptionReporterUtils","开始写压缩文件...");
            int data;
            // Reads one char at a time until read returns -1 at the end of the string.
            while ((data=reader.read()) != -1){
                char ch = (char) data;
                outputStream.write(String.valueOf(ch).getBytes());
            }
            reader.close();
            // Closing finishes the GZIP stream and writes its trailer, so the file is complete
            // only after this line.
            outputStream.close();
            return file;
        } catch (UnsupportedEncodingException e) {
            Log.w("ExceptionReporterUtils","UnsupportedEncodingException, e = " + e.getMessage());
        } catch (FileNotFoundException e) {
            Log.w("ExceptionReporterUtils","FileNotFoundException, e = " + e.getMessage());
        } catch (IOException e) {
            Log.w("ExceptionReporterUtils","IOException, e = " + e.getMessage());
        }
        return null;
    }

    /**
     * 删除早期的异常数据
     * @param context 上下文
     * @param limit 要保留的数据总量。
     */
    public static void deleteOldExceptions(@NonNull Context context, long limit){
        if (context == null){
            Log.e("ExceptionReporterUtils","context 为空，无法删除早期数据");
            return;
        }
        if (limit <= 0){
            Log.e("ExceptionReporterUtils","limit 不合法，无法删除早期数据");
            return;
        }
        // Example: 350 rows with limit 300 gives 50, so the 50 rows with the lowest _id are
        // deleted; with 250 rows the result is negative and nothing happens.
        long deletionCount = DatabaseHelper.getInstance(context).getCount() - limit;
        if (deletionCount > 0){
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            try{
                // The subquery with "limit 0, N" selects the N lowest ids, which the outer delete
                // then removes.
                db.execSQL("delete from table_report_exception where _id in " +
                                "(select _id from table_report_exception order by _id asc limit 0,"+ deletionCount+")");
            } catch (SQLiteFullException e){
                //存储空间不足
                Logger.w("ExceptionReporterUtils","设备剩余存储空间不足，无法存储异常信息，建议清理。catch SQLiteFullException : " + e.getMessage());
            }
        }
    }

    /**
     * 上次查询实际读取的条数。
     * @return 实际取出的条数
     */
    public static int getReadCount(){
        // The count includes the row that broke the byte limit even though it was not put in the
        // JSON.
        return readCount;
    }

    public static void setExecutor(Executor executor) {
        // saveExceptionAsync and scheduleRetry use this executor; passing null makes
        // saveExceptionAsync create and keep its own pool again.
        NetworkUtils.executor = executor;
    }

    /**
     * 延迟后再次尝试上传（网络不是 Wi-Fi 或未到上报时间时）
     */
    public static void scheduleRetry(@NonNull Context context, long delayMillis) {
        // The task is posted to the main looper after delayMillis and runs there. It hands
        // ExceptionUploader the shared executor, or a fresh pool that is not stored back into the
        // field.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ExceptionUploader.upload(executor != null ? executor : Executors.newCachedThreadPool());
            }
        }, delayMillis);
    }

    public static boolean isBlank(String src){
        // Strings made only of whitespace count as blank, the same as null or empty.
        return src == null || src.trim().length() == 0;
    }

    public static long getSlowThreshold() {
        return slowThreshold;
    }

    public static int getMaxCacheSize() {
        return maxCacheSize;
    }
}
