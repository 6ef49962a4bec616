/*
 * A static logger that buffers formatted lines in memory and appends them to one file when commit
 * is called. init sets the target path, which ConfigLog supplies. Each v/d/i/w/e call formats
 * "[MM-dd HH:mm:ss,SSS - tag] - level ---> msg" and appends it to a shared StringBuilder. The tag
 * is one static field: the two-argument overloads set it, and the one-argument overloads reuse
 * whatever tag was last set by any caller. commit copies the buffer out on a new background
 * thread, so lines logged after that copy go into the next batch.
 */
package com.nd.smartcan.appfactory.utils.lightAppLog;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.io.FileHelper;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * 日志工具类
 *
 *
 */
public final class LightAppLog {
    private final static String TAG = LightAppLog.class.getSimpleName();
    private final static String LOG_VERBOSE = "verbose";
    private final static String LOG_WARN = "warn";
    private final static String LOG_INFO = "info";
    private final static String LOG_DEBUG = "debug";
    private final static String LOG_ERROR = "error";
    /**
     * 当前时间戳命名
     */
    private final static String NOW_TIME = "MM-dd HH:mm:ss,SSS";
    /**
     * Stays null until init is called; messages logged before then are dropped.
     */
    private static String filename = null;
    private static String tag;
    private static StringBuilder logBuilder = new StringBuilder();;

    /**
     * 初始化 确保调用 v d w e如多设置filename
     */
    public static void init(String strFilename) {
        filename = strFilename;
    }

    /**
     * 获取 当前写入的文件名称
     *
     * @return 文件名
     */
    public static String getFilename() {
        return filename;
    }

    /**
     * v日志
     */
    public static void v(String tag, String msg) {
        setTag(tag);
        saveLog(LOG_VERBOSE, msg);
    }

    /**
     * w日志
     */
    public static void w(String tag, String msg) {
        setTag(tag);
        saveLog(LOG_WARN, msg);

    }

    /**
     * e日志
     */
    public static void e(String tag, String msg) {
        setTag(tag);
        saveLog(LOG_ERROR, msg);
    }

    /**
     * d日志
     */
    public static void d(String tag, String msg) {
        setTag(tag);
        saveLog(LOG_DEBUG, msg);

    }

    /**
     * i日志
     */
    public static void i(String tag, String msg) {
        setTag(tag);
        saveLog(LOG_INFO, msg);
    }

    /**
     * v日志
     */
    public static void v(String msg) {
        saveLog(LOG_VERBOSE, msg);
    }

    /**
     * w日志
     */
    public static void w(String msg) {
        saveLog(LOG_WARN, msg);

    }

    /**
     * e日志
     */
    public static void e(String msg) {
        saveLog(LOG_ERROR, msg);
    }

    /**
     * d日志
     */
    public static void d(String msg) {
        saveLog(LOG_DEBUG, msg);

    }

    /**
     * i日志
     */
    public static void i(String msg) {
        saveLog(LOG_INFO, msg);
    }


    private static void setTag(String tag) {
        LightAppLog.tag = tag;
    }

    /**
     * @param logType date [tag] --> type ---> message
     */
    private static void saveLog(String logType, String msg) {
        // Only a warning is written to Logger; the message is not kept for a later init.
        if (TextUtils.isEmpty(filename)) {
            Logger.w(TAG, "filename is null");
        } else {
            // 日志开头部分(时间日志等级日志tag)
            String logCat = "["+DateUtil.getDateString(new SimpleDateFormat(NOW_TIME))+" - " + tag + "] - " + logType + " ---> " + msg + "\n";
            // This takes the same lock that commit's thread uses, so an append cannot interleave
            // with the copy-and-clear.
            synchronized(LightAppLog.class){
                if (logBuilder == null) {
                    logBuilder = new StringBuilder();
                }
                logBuilder.append(logCat);
            }
        }
    }

    public static void commit() {
        Logger.i(TAG, "commit ");
        // With an empty buffer no thread is started and the file is not touched.
        if (logBuilder == null || logBuilder.length() == 0) {
            Logger.i(TAG, "写入的内容为 空");
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 添加到文件
                String content;
                // Copying and clearing under one lock means lines appended while the file is being
                // written stay in the buffer for the next commit.
                synchronized(LightAppLog.class){
                	content=logBuilder.toString();
                	logBuilder.delete(0, logBuilder.length());
                }
                File f = new File(filename);
                Logger.v(TAG, "写入的内容为 \n" + content);
                // true selects append mode, so each commit adds to the end of the file instead of
                // overwriting it.
                FileHelper.writeToFile(f.getPath(), content,true);
            }
        },"LightAppLog.commit");
        thread.start();
    }
}
