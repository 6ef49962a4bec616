/*
 * Static helpers for the content SDK: sparse map conversion of Dentry and ExtendUploadData,
 * whole-file reads and writes, cache directory lookup, single-file zipping, and upload of stored
 * trace events. The upload path starts at uploadCsLogTraceData or uploadPerformanceTraceData,
 * which pick a remote directory and fixed session from the configured ContentBaseUrl.
 * uploadTraceData then queries matching EventBean rows and passes their text to upLogFile.
 * upLogFile writes a text file in the cache directory, zips it, uploads the zip, and on success
 * deletes the rows and both local files. Many helpers log and swallow errors instead of throwing.
 */
package com.nd.smartcan.content.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.CsManager;
import com.nd.smartcan.content.dao.EventBeanOrmDao;
import com.nd.smartcan.content.dao.GetDownHostDao;
import com.nd.smartcan.content.model.Dentry;
import com.nd.smartcan.content.model.EventBean;
import com.nd.smartcan.content.model.ExtendUploadData;
import com.nd.smartcan.content.model.INode;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * 文件内容相应类
 */
public final class Utils {

    public static final String TAG = "CsManager Utils";

    /**
     * Remote directory roots for cs log uploads, one per server environment; uploadCsLogTraceData
     * picks one by matching ContentBaseUrl, and uploadTraceData appends a yyyyMMdd date folder to
     * it.
     */
    private static final String AWS_UPLOAD_TRACE_DATA_PATH = "/test_sample/cs_log/android/";// 上传 AWS 环境cs日志 Dir 路径
    private static final String PRE_PRODUCT_UPLOAD_TRACE_DATA_PATH = "/preproduction_content_cscommon/cs_log/android/";// 上传cs日志 Dir 路径（预生产）
    private static final String PRODUCT_UPLOAD_TRACE_DATA_PATH = "/cscommon/cs_log/android/";  //上传cs日志 Dir 路径（正式）
    private static final String PARTY_HOME_UPLOAD_TRACE_DATA_PATH = "/cscommon/cs_log/android/";  //上传cs日志 Dir 路径（党员之家）
    /**
     * Fixed session UUIDs handed to Dentry.upload, each paired with the directory root of the same
     * environment; in this code none of them is fetched through Session at run time.
     */
    private static final UUID PRODUCT_UPLOAD_TRACE_DATA_SESSION = UUID.fromString("90fcb00f-dd21-4b96-9268-ea847614e575");
    private static final UUID PRE_PRODUCT_UPLOAD_TRACE_DATA_SESSION = UUID.fromString("e674ce13-2b76-4c78-baf6-c166855c4bf2");
    private static final UUID AWS_UPLOAD_TRACE_DATA_SESSION = UUID.fromString("98a54aa7-4ed2-4d9d-95b5-6270773d33ab");
    private static final UUID PARTY_HOME_UPLOAD_TRACE_DATA_SESSION = UUID.fromString("98a207d2-a7b1-4a86-b18a-3bc78275b289");
    /**
     * Column and value that select cs log rows from the EventBean table; the performance upload
     * queries the same column with its own value.
     */
    private static final String UPLOAD_TRACE_DATA_FIELD_FROM_DB = "traceName";
    private static final String UPLOAD_TRACE_DATA_VALUE_FROM_DB = "appfactoryfile";

    /**
     * 默认的编码类型
     */
    public static final String CHAR_SET_NAME = "UTF-8";

    public static final String KEY_PARENT_ID = "parent_id";
    public static final String KEY_DENTRY_ID = "dentry_id";
    public static final String KEY_DENTRY_IDS = "dentry_ids";

    /**
     * Marker for an unset flag; toMap(Dentry) leaves flag out of the map when it equals this
     * value.
     */
    public static final int DEFAULT_VALUE_FLAG = -999;
    public static final int BUFFER = 1024;


    private Utils() {
    }

    /**
     * Builds a map holding only the Dentry fields that carry a value, keyed by snake_case names.
     * Objects are skipped when null, strings when null or empty, type, scope and hits when -1, and
     * flag at DEFAULT_VALUE_FLAG. For example name "a.txt", type 0 and an inode of size 42
     * contribute name=a.txt, type=0 and size=42, since 0 differs from -1 for type.
     */
    public static java.util.Map<String, Object> toMap(Dentry dentry) {

        //"dentry_id"
        UUID dentry_id_value = dentry.getDentryId();
        //"service_id"
        UUID service_id_value = dentry.getServiceId();
        //"parent_id"
        UUID parent_id_value = dentry.getParentId();
        //"path"
        String path_value = dentry.getPath();
        //"type"
        int type_value = dentry.getType();
        //"name"
        String name_value = dentry.getName();
        //"other_name"
        String other_name_value = dentry.getOtherName();
        //"info"
        Map info_value = dentry.getInfo();
        //"scope"
        int scope_value = dentry.getScope();
        //"uid"
        Long uid_value = dentry.getUid();
        //"hits"
        int hits_value = dentry.getHits();
        //"create_at"
        Long create_at_value = dentry.getCreateAt();
        //"update_at"
        Long update_at_value = dentry.getUpdateAt();
        //"expire_at"
        Long expire_at_value = dentry.getExpireAt();
        //"flag"
        int flag_value = dentry.getFlag();
        //"inode"
        INode inode_value = dentry.getINode();
        //"inode_id"
        UUID inode_id_value = dentry.getINodeId();

        // Values keep their Java types: UUIDs stay UUID objects and info and meta stay maps, so
        // turning them into request text is left to whoever consumes the map.
        java.util.Map<String, Object> map = new HashMap<>();
        if (dentry_id_value != null) {
            map.put("dentry_id", dentry_id_value);
        }
        if (service_id_value != null) {
            map.put("service_id", service_id_value);
        }
        if (parent_id_value != null) {
            map.put("parent_id", parent_id_value);
        }

        if (!TextUtils.isEmpty(path_value)) {
            map.put("path", path_value);
        }

        if (type_value != -1) {
            map.put("type", type_value);
        }

        if (!TextUtils.isEmpty(name_value)) {
            map.put("name", name_value);
        }

        if (!TextUtils.isEmpty(other_name_value)) {
            map.put("other_name", other_name_value);
        }

        if (info_value != null) {
            map.put("info", info_value);
        }

        if (scope_value != -1) {
            map.put("scope", scope_value);
        }

        if (uid_value != null) {
            map.put("uid", uid_value);
        }
        if (hits_value != -1) {
            map.put("hits", hits_value);
        }

        if (create_at_value != null) {
            map.put("create_at", create_at_value);
        }
        if (update_at_value != null) {
            map.put("update_at", update_at_value);
        }
        if (expire_at_value != null) {
            map.put("expire_at", expire_at_value);
        }
        if (flag_value != DEFAULT_VALUE_FLAG) {
            map.put("flag", flag_value);
        }
        // Inode fields are flattened into the same map, not nested, and their numbers treat 0 as
        // unset instead of -1, so a size or link count of 0 is never sent; meta is also dropped
        // when empty.
        if (inode_value != null) {
            String md5_value = inode_value.getMd5();
            if (!TextUtils.isEmpty(md5_value)) {
                map.put("md5", md5_value);
            }

            long size_value = inode_value.getSize();
            if (size_value != 0) {
                map.put("size", size_value);
            }

            String mime_value = inode_value.getMIME();
            if (!TextUtils.isEmpty(mime_value)) {
                map.put("mime", mime_value);
            }

            String ext_value = inode_value.getExt();
            if (!TextUtils.isEmpty(ext_value)) {
                map.put("ext", ext_value);
            }

            Map<String, Object> meta_value = inode_value.getMeta();
            if (meta_value != null && meta_value.size() > 0) {
                map.put("meta", meta_value);
            }

            int links_value = inode_value.getLinks();
            if (links_value != 0) {
                map.put("links", links_value);
            }

            String IP_value = inode_value.getIP();
            if (!TextUtils.isEmpty(IP_value)) {
                map.put("ip", IP_value);
            }
        }
        // inode_id is added independently of the inode object, so both may appear together.
        if (inode_id_value != null) {
            map.put("inode_id", inode_id_value);
        }

        return map;
    }

    /**
     * Same sparse conversion for upload options but with camelCase keys; info and meta stay
     * JSONObject values, and expireDays is omitted only at -1, so a value of 0 is kept.
     */
    public static java.util.Map<String, Object> toMap(ExtendUploadData extendUploadData) {
        UUID dentry_id_value = extendUploadData.getDentryId();
        String filePath_value = extendUploadData.getFilePath();
        UUID parentId_value = extendUploadData.getParentId();
        String otherName_value = extendUploadData.getOtherName();
        JSONObject infoJson_value = extendUploadData.getInfoJson();
        int expireDays_value = extendUploadData.getExpireDays();
        JSONObject metaJson_value = extendUploadData.getMetaJson();
        java.util.Map<String, Object> map = new HashMap<>();
        if (dentry_id_value != null) {
            map.put("dentryId", dentry_id_value);
        }
        if (!TextUtils.isEmpty(filePath_value)) {
            map.put("filePath", filePath_value);
        }
        if (parentId_value != null) {
            map.put("parentId", parentId_value);
        }
        if (!TextUtils.isEmpty(otherName_value)) {
            map.put("otherName", otherName_value);
        }

        if (infoJson_value != null) {
            map.put("infoJson", infoJson_value);
        }
        if (expireDays_value != -1) {
            map.put("expireDays", expireDays_value);
        }
        if (metaJson_value != null) {
            map.put("metaJson", metaJson_value);
        }
        return map;
    }

    /**
     * Writes the whole array to filePath, replacing any existing content, and returns the File
     * object even when the write threw, since exceptions are only printed.
     */
    public static File getFileFromBytes(byte[] bytes, String filePath) {
        BufferedOutputStream stream = null;
        File file = null;
        try {
            file = new File(filePath);
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream flushes it and also closes the wrapped FileOutputStream.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Reads the file fully into memory in 1024-byte chunks; returns null for a null argument or on
     * any IOException, for example a missing file.
     */
    public static byte[] getBytesFromFile(File f) {
        if (f == null) {
            return null;
        }
        try {
            FileInputStream stream = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
            byte[] b = new byte[1024];
            int n;
            while ((n = stream.read(b)) != -1) {
                out.write(b, 0, n);
            }
            stream.close();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对关键字进行编码
     * @param keyword 关键字
     * @return 返回字符串
     * @throws DaoException
     */
    public static String urlEncode(String keyword) throws DaoException {
        try {
            // Produces form encoding, so spaces become + and reserved characters become %XX
            // escapes of their UTF-8 bytes; "a b/c" becomes "a+b%2Fc".
            return URLEncoder.encode(keyword, CHAR_SET_NAME);
        } catch (UnsupportedEncodingException e) {
            throw new DaoException(1000, String.format("URLEncoder.encode, %s", e.getMessage()));
        }
    }

    /**
     * 通过 GetDownHostDao 检查 url
     * @param url url
     * @return GetDownHostDao 的检查结果
     */
    public static boolean isHttpOk(String url) {
        return new GetDownHostDao().isHttpOk(url);
    }

    /**
     * Overwrites the file with result through FileWriter, which uses the platform default charset;
     * a null result fails inside the try, is only printed, and the File object is still returned.
     */
    public static File writeStringToFile(String result, String filePath) {
        File file = null;
        FileWriter writer = null;
        BufferedWriter bufferedWriter = null;
        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(file);
            bufferedWriter = new BufferedWriter(writer);
            bufferedWriter.write(result, 0, result.length());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * 获取SDK的缓存文件夹
     *
     * @param ctx
     * @return
     */
    public static String getSDCardCacheDir(Context ctx) {
        String folder;

        // From API level 8 the context's external cache directory is used; before that the path is
        // built by hand under external storage and requires the card to be mounted. An empty
        // string tells callers that no external location is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            if (ctx.getExternalCacheDir() == null) {
                Log.i(TAG, "ctx.getExternalCacheDir() == null");
                return "";
            }
            folder = makesureFileSepInTheEnd(ctx.getExternalCacheDir().getPath());
        } else {
            if (!isSdCardExist()) {
                Log.i(TAG, "!isSdCardExist()");
                return "";
            }
            String packageName = ctx.getPackageName();
            // Yields a path of the form <external storage>/Android/data/<package>/cache/, already
            // ending with a slash.
            folder = String.format(Locale.getDefault(), Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/", packageName);
        }
        return folder;
    }

    /**
     * 获取当前应用的临时目录
     *
     * @param context
     * @return
     */
    public static String getCacheDir(Context context) {
        // Prefers the external cache and falls back to the internal cache directory when that
        // lookup returns empty. Each branch ends with a separator, which upLogFile relies on when
        // it appends file names directly.
        String cacheDir = getSDCardCacheDir(context);
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = makesureFileSepInTheEnd(context.getCacheDir().getPath());
        }
        return cacheDir;
    }

    public static boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Appends the platform separator only when missing: "/a/b" becomes "/a/b/" and "/a/b/" is
     * returned unchanged; null and empty input come back as given.
     */
    public static String makesureFileSepInTheEnd(String folder) {
        if (!TextUtils.isEmpty(folder)) {
            if (!folder.endsWith(File.separator)) {
                folder += File.separator;
            }
        }
        return folder;
    }

    /**
     * Writes a zip archive holding one entry named after the source file's base name, copying in
     * 1024-byte blocks. It logs and returns early when either path is empty or the source is
     * missing; an existing destination is truncated by FileOutputStream.
     */
    public static void compressFile(String filePath, String desPath) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(desPath)) {
            Log.e(TAG, "文件路径为空！");
            return;
        }
        File srcFile = new File(filePath);
        if (!srcFile.exists()) {
            Log.e(TAG, "源文件不存在！");
            return;
        }
        File desFile = new File(desPath);
        if (!desFile.exists()) {
            try {
                desFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileInputStream inputStream = new FileInputStream(srcFile);
            FileOutputStream outputStream = new FileOutputStream(desFile);
            BufferedInputStream origin = new BufferedInputStream(inputStream);
            ZipOutputStream out = new ZipOutputStream(outputStream);
            ZipEntry entry = new ZipEntry(srcFile.getName());
            // putNextEntry must come before any write, and the archive's central directory is
            // written when out is closed, so the zip is complete only after out.close().
            out.putNextEntry(entry);
            int count;
            byte data[] = new byte[1024];
            while ((count = origin.read(data, 0, 1024)) != -1) {
                out.write(data, 0, count);
            }
            origin.close();
            out.close();
            inputStream.close();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the remote root and fixed session by substring match on ContentBaseUrl, tested in
     * order FORMAL, AWS, PARTY_HOME, with pre-production as the fallback. When the URL is empty
     * both stay null and uploadTraceData is still called with them.
     */
    public static void uploadCsLogTraceData() {
        String url = (String) GlobalHttpConfig.getArgument("ContentBaseUrl");
        UUID sesstion = null;
        String uploadTraceDataPath = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(CsManager.CS_SDK_URL.FORMAL.toString())) {
                uploadTraceDataPath = PRODUCT_UPLOAD_TRACE_DATA_PATH;
                sesstion = PRODUCT_UPLOAD_TRACE_DATA_SESSION;
            } else if (url.contains(CsManager.CS_SDK_URL.AWS.toString())) {
                uploadTraceDataPath = AWS_UPLOAD_TRACE_DATA_PATH;
                sesstion = AWS_UPLOAD_TRACE_DATA_SESSION;
            } else if (url.contains(CsManager.CS_SDK_URL.PARTY_HOME.toString())) {
                uploadTraceDataPath = PARTY_HOME_UPLOAD_TRACE_DATA_PATH;
                sesstion = PARTY_HOME_UPLOAD_TRACE_DATA_SESSION;
            } else {
                uploadTraceDataPath = PRE_PRODUCT_UPLOAD_TRACE_DATA_PATH;
                sesstion = PRE_PRODUCT_UPLOAD_TRACE_DATA_SESSION;
            }
        }
        uploadTraceData(sesstion, uploadTraceDataPath, UPLOAD_TRACE_DATA_VALUE_FROM_DB, "cs_log");
    }

    /**
     * Same selection as the cs log upload but over three environments only: a URL matching neither
     * FORMAL nor AWS, including a party-home URL, takes the pre-production root and session.
     */
    public static void uploadPerformanceTraceData() {
        String PERFORMANCE_UPLOAD_TRACE_DATA_PATH = null;
        String PRODUCT_PERFORMANCE_UPLOAD_TRACE_DATA_PATH = "/cscommon/maf_log/android/";
        String PRE_PRODUCT_PERFORMANCE_UPLOAD_TRACE_DATA_PATH = "/preproduction_content_cscommon/maf_log/android/";
        String AWS_PERFORMANCE_UPLOAD_TRACE_DATA_PATH = "/test_sample/maf_log/android/";
        UUID PRODUCT_PERFORMANCE_UPLOAD_TRACE_DATA_SESSION = UUID.fromString("cb4a5c04-2505-4618-8082-61df2a63b744");
        UUID PRE_PRODUCT_PERFORMANCE_UPLOAD_TRACE_DATA_SESSION = UUID.fromString("eeffb36a-2861-44d1-80fa-6698f03e176c");
        UUID AWS_PERFORMANCE_UPLOAD_TRACE_DATA_SESSION = UUID.fromString("7bc41955-da1f-4469-83a7-860327437eed");
        String PERFORMANCE_UPLOAD_TRACE_DATA_VALUE_FROM_DB = "appFactoryPerformance";

        String url = (String) GlobalHttpConfig.getArgument("ContentBaseUrl");
        UUID sesstion = null;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains(CsManager.CS_SDK_URL.FORMAL.toString())) {
                PERFORMANCE_UPLOAD_TRACE_DATA_PATH = PRODUCT_PERFORMANCE_UPLOAD_TRACE_DATA_PATH;
                sesstion = PRODUCT_PERFORMANCE_UPLOAD_TRACE_DATA_SESSION;
            } else if (url.contains(CsManager.CS_SDK_URL.AWS.toString())) {
                PERFORMANCE_UPLOAD_TRACE_DATA_PATH = AWS_PERFORMANCE_UPLOAD_TRACE_DATA_PATH;
                sesstion = AWS_PERFORMANCE_UPLOAD_TRACE_DATA_SESSION;
            } else {
                PERFORMANCE_UPLOAD_TRACE_DATA_PATH = PRE_PRODUCT_PERFORMANCE_UPLOAD_TRACE_DATA_PATH;
                sesstion = PRE_PRODUCT_PERFORMANCE_UPLOAD_TRACE_DATA_SESSION;
            }
        }
        // The "appFactoryPerformance" value selects the performance-trace rows, kept apart from the cs log
        // rows by the traceName column.
        uploadTraceData(sesstion, PERFORMANCE_UPLOAD_TRACE_DATA_PATH, PERFORMANCE_UPLOAD_TRACE_DATA_VALUE_FROM_DB, "mafLog");
    }

    /**
     * Calls DataCollection.stopAllMethodTracing first, then loads every EventBean whose traceName
     * column equals the given value and joins their toString forms, one per line, as the upload
     * body. The remote path is the environment root plus the current yyyyMMdd folder and a
     * trailing slash.
     */
    private static void uploadTraceData(UUID sesstion, String uploadTraceDataPath, String uploadTraceDataValueFromDb, final String logName) {
        try {
            DataCollection.stopAllMethodTracing();
            final EventBeanOrmDao eventBeanOrmDao = new EventBeanOrmDao();
            List<EventBean> arrayList = eventBeanOrmDao.query(UPLOAD_TRACE_DATA_FIELD_FROM_DB, uploadTraceDataValueFromDb);

            // Returning here leaves nothing on disk, since no local file has been written yet.
            if (arrayList == null || arrayList.size() == 0) {
                Logger.d(TAG, "------------- no data to upload -------------" + logName);
                return;
            }

            final Context context = AppContextUtils.getContext();
            SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
            String data = sf.format(new Date(System.currentTimeMillis()));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < arrayList.size(); i++) {
                sb = sb.append(arrayList.get(i).toString() + "\n");
            }
            final String path = uploadTraceDataPath + data + "/";
            Logger.d(TAG, "path = " + path);
            upLogFile(eventBeanOrmDao, arrayList, context, path, sesstion, logName, sb.toString());
        } catch (Exception e) {
            Logger.w(TAG, "上次日志失败，没有影响，失败下次会再次上传" + e.getMessage());
        }
    }

    /**
     * Names both local files from logName, the yyyyMMdd date and an HHmmssSSS time, such as
     * cs_log_yyyyMMdd_HHmmssSSS.txt and .zip in the cache directory, then writes content and zips
     * it. The remote name joins the time and the value from Tools.getUniqueIdentification, giving
     * <time>_<id>.zip under path.
     */
    private static void upLogFile(final EventBeanOrmDao eventBeanOrmDao, final List<EventBean> arrayList, final Context context, final String path, UUID sesstion, String logName, String content) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
        String data = sf.format(new Date(System.currentTimeMillis()));

        SimpleDateFormat sdf = new SimpleDateFormat("HHmmssSSS");
        String time = sdf.format(new Date(System.currentTimeMillis()));
        final String upTxtLocalPath = Utils.getCacheDir(context) + logName + "_" + data + "_" + time + ".txt";
        final String upZipLocalPath = Utils.getCacheDir(context) + logName + "_" + data + "_" + time + ".zip";
        Utils.writeStringToFile(content, upTxtLocalPath);
        Utils.compressFile(upTxtLocalPath, upZipLocalPath);
        String upZipRemoteName = time + "_" + Tools.getUniqueIdentification(AppContextUtils.getContext()) + ".zip";
        final Dentry dentry = new Dentry.DentryBuilder().setName(upZipRemoteName).setPath(path).build();
        ExtendUploadData entendData = new ExtendUploadData();
        entendData.setFilePath(path + upZipRemoteName);
        entendData.setExpireDays(0);

        try {
            // The listener captures the DAO, the queried event list and both local paths so that
            // its callbacks can clean up.
            dentry.upload(upZipLocalPath, new ExtendUploadData(), context, sesstion, new IDataProcessListener() {
                @Override
                public void onNotifyProgress(String tag, String key, boolean isResume, long total, long current) {
                }

                @Override
                public void onNotifyPostFail(String tag, String key, boolean isResume, Exception e) {
                    LogHandler.d(TAG, "onNotifyPostFail, e = " + e.getMessage());
                    File upTxtFile = new File(upTxtLocalPath);
                    if (upTxtFile.exists()) {
                        upTxtFile.delete();
                    }
                    File upZipFile = new File(upZipLocalPath);
                    if (upZipFile.exists()) {
                        upZipFile.delete();
                    }
                }

                @Override
                public void onNotifyBeginExecute(String tag, String key, boolean isResume) {
                }

                @Override
                public void onNotifyPostExecute(String tag, String key, boolean isResume, Object obj) {
                    Logger.d(TAG, "onNotifyPostExecute");
                    try {
                        for (int i = 0; i < arrayList.size(); i++) {
                            EventBean eb = arrayList.get(i);
                            if (eb != null) {
                                eventBeanOrmDao.delete(eb.getSaveId());
                            }
                        }
                        File upTxtFile = new File(upTxtLocalPath);
                        if (upTxtFile.exists()) {
                            upTxtFile.delete();
                        }
                        File upZipFile = new File(upZipLocalPath);
                        if (upZipFile.exists()) {
                            upZipFile.delete();
                        }
                    } catch (Exception e) {
                        Logger.w(TAG, "uploadTraceData:" + e.getMessage());
                    }
                }
            });
        } catch (DaoException e) {
            Logger.w(TAG, "uploadTraceData:" + e.getMessage());
        }
    }
}
