/*
 * Static helpers that keep download tasks in a caller-owned map keyed by task id and drive them
 * through the DataTransfer singleton. dealWithOrder reads a command Intent, finds the task or
 * builds and registers one from the Intent's extras, then starts, pauses or stops it. dealWifi,
 * dealMobile and dealNetworkUnused walk the same map when connectivity changes, restarting or
 * auto-pausing tasks by status and by each task's non-wifi flag. Status changes are reported as an
 * Intent in a Message with what 100, posted to the caller's Handler. initializeDown configures the
 * DataTransfer singleton that the start, pause and stop helpers call into.
 */
package com.nd.smartcan.frame.downservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.DataTransfer;
import com.nd.smartcan.datatransfer.DataTransferConfiguration;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.util.Map;
import java.util.Set;

/**
 * 下载服务帮助类
 */
public final class CommonDownServiceHelper {
    private static final String TAG = "CommonDownServiceHelper";

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private CommonDownServiceHelper() {

    }

    /**
     * 判断传递的下载数据是否有效
     *
     * @param remoteUrl remoteUrl
     * @param localPath localPath
     * @return 是否有效
     */
    public static boolean isValidData(String remoteUrl, String localPath) {
        // Both values must be non-empty; a null or "" for either makes the data invalid.
        boolean isInvaliddata = TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(localPath);
        // The logged flag is true when the data is valid, the inverse of isInvaliddata.
        Logger.w(TAG, "判断当前下载数据是否有效" + (isInvaliddata == false));
        if (isInvaliddata) {
            return false;
        }
        return true;
    }

    /**
     * 生成taskId
     *
     * @param remoteUrl remoteUrl
     * @param localPath localPath
     * @return taskId
     */
    public static String generateTaskId(String remoteUrl, String localPath) {
        // Plain concatenation, so "u" and "p" give "u||p", and the same url and path always yield
        // the same id; a null part becomes the text "null".
        return remoteUrl + "||" + localPath;
    }

    /**
     * 获取解析intent获取orderCode
     *
     * @param intent intent
     * @return orderCode
     */
    public static String getOrderCode(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Returns null when the extra is missing, as well as for a null intent.
        return intent.getStringExtra("key_down_order_code");
    }

    /**
     * 获取解析intent获取taskId
     *
     * @param intent intent
     * @return taskId
     */
    public static String getTaskId(Intent intent) {
        if (intent == null) {
            return null;
        }
        // Like getOrderCode, null for a null intent or a missing extra.
        return intent.getStringExtra("key_down_order_task_id");
    }

    /**
     * 解析创建下载任务的intent
     *
     * @param intent intent
     * @return bean
     */
    public static DownBean parseCreateOrder(Intent intent) {
        //获取下载地址
        DownBean bean = null;
        if (intent != null) {
            String remoteUrl = intent.getStringExtra("key_remote_down_url");
            //获取存储路径
            String localPath = intent.getStringExtra("key_remote_down_file_path");
            // Defaults to false, so unless the sender sets this extra the task is started only on
            // wifi by dealMobile and is auto-paused there.
            boolean isDownFile = intent.getBooleanExtra("key_is_down_in_not_wifi", false);
            //当前任务的getTaskId
            String taskId = CommonDownServiceHelper.generateTaskId(remoteUrl, localPath);
            boolean check = isValidData(remoteUrl, localPath);
            Logger.w(TAG, "收到一个创建下载的任务，地址是"
                    + remoteUrl + " 本地存储是 "
                    + localPath + " 非wifi是否下载 " + isDownFile
                    + " taskId " + taskId + " 当前下载参数是否有效 " + check);
            // Invalid url or path leaves bean null, which callers treat as a rejected order.
            if (check) {
                //该任务合法
                bean = new DownBean();
                bean.setDownInNotWifi(isDownFile);
                bean.setDownUrl(remoteUrl);
                bean.setLocalPath(localPath);
                bean.setTaskId(taskId);
                // New tasks start in WAIT, one of the states dealWifi and dealMobile restart.
                bean.setStatus(DownBean.DOWN_STATUS.WAIT);
            }
        }
        return bean;
    }

    /**
     * 判断是否存在该任务
     *
     * @param taskId taskId
     * @param map    map
     * @return 是否存在
     */
    public static boolean isExistTask(String taskId, Map<String, DownBean> map) {
        // A null or empty map counts as "not present", which makes setTaskStatus and removeTask
        // return false instead of throwing.
        if (TextUtils.isEmpty(taskId) || map == null || map.isEmpty()) {
            return false;
        }
        return map.containsKey(taskId) == true;
    }

    /**
     * 设置任务的状态
     *
     * @param taskId     taskId
     * @param db         db
     * @param downStatus downStatus
     * @return 是否设置成功
     */
    public static boolean setTaskStatus(String taskId, Map<String, DownBean> db, DownBean.DOWN_STATUS downStatus) {
        if (downStatus == null) {
            return false;
        }
        if (isExistTask(taskId, db)) {
            DownBean bean = db.get(taskId);
            // The key can be present with a null value, so the bean is checked again before
            // updating.
            if (bean != null) {
                bean.setStatus(downStatus);
                return true;
            }
        }
        return false;
    }


    /**
     * 移除任务
     *
     * @param taskId taskId
     * @param db     db
     * @return 移除是否成功
     */
    public static boolean removeTask(String taskId, Map<String, DownBean> db) {
        if (isExistTask(taskId, db)) {
            db.remove(taskId);
            return true;
        }
        return false;
    }

    /**
     * 新增任务
     *
     * @param bean 任务记录
     * @param db   db
     * @return 是否成功
     */
    public static boolean addTask(DownBean bean, Map<String, DownBean> db) {
        if (bean == null || db == null) {
            return false;
        }
        // A duplicate id keeps the bean already stored; the new one is not put and false is
        // returned.
        if (isExistTask(bean.getTaskId(), db)) {
            Logger.w(TAG, "任务已经存在，不能重复添加" + bean.toString());
            return false;
        }
        db.put(bean.getTaskId(), bean);
        return true;
    }

    /**
     * 启动下载任务
     *
     * @param bean bean
     * @return 是否成功
     */
    public static boolean startTask(DownBean bean, IDataProcessListener listener, DataProcessOptions options) {
        if (bean == null) {
            return false;
        } else {
            try {
                // The id returned by downFile is kept on the bean; stopTask and pauseTask pass it
                // back to DataTransfer.
                bean.setDownManagerId(DataTransfer.getInstance().downFile(bean.getDownUrl(),
                        bean.getLocalPath(), listener, options));
            } catch (IllegalStateException e) {
                // Only IllegalStateException is caught; START_FAIL makes the task eligible for a
                // retry in dealWifi or dealMobile. Other exceptions reach the caller.
                bean.setStatus(DownBean.DOWN_STATUS.START_FAIL);
                return false;
            }
            // DOWNING is set only after downFile returned without throwing.
            bean.setStatus(DownBean.DOWN_STATUS.DOWNING);
            Logger.i(TAG, "启动任务下载:" + bean.toString());
            return true;
        }
    }

    /**
     * 停止下载任务
     *
     * @param bean bean
     * @return 是否成功
     */
    public static boolean stopTask(DownBean bean) {
        if (bean == null) {
            return false;
        }
        // Uses true as the second stop argument, where pauseTask passes false; STOP is not among
        // the states the network handlers restart.
        DataTransfer.getInstance().stop(bean.getDownManagerId(), true);
        bean.setStatus(DownBean.DOWN_STATUS.STOP);
        Logger.i(TAG, "停止下载任务:" + bean.toString());
        return true;

    }

    /**
     * 暂停下载任务
     *
     * @param bean   bean
     * @param isAuto 是否自动暂停
     * @return 是否成功
     */
    public static boolean pauseTask(DownBean bean, boolean isAuto) {
        if (bean == null) {
            return false;
        }

        DataTransfer.getInstance().stop(bean.getDownManagerId(), false);
        // AUTO_PAUSE tasks are resumed by dealWifi and dealMobile, while MANUAL_PAUSE tasks stay
        // paused until a new create order starts them.
        if (isAuto) {
            bean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
        } else {
            bean.setStatus(DownBean.DOWN_STATUS.MANUAL_PAUSE);
        }
        Logger.i(TAG, "暂停下载任务:" + bean.toString());
        return true;
    }


    /**
     * 初始化下载
     *
     * @param context context
     * @return 是否成功
     */
    public static boolean initializeDown(Context context) {
        if (context == null) {
            return false;
        }
        DataTransferConfiguration.Builder builder = new DataTransferConfiguration.Builder(context);
        builder.fileDownloader(new BaseFileDownLoader(context));
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        Handler handler = new Handler();
        builder.handler(handler);
        DataTransferConfiguration config = builder.build();
        // Passes the built configuration, with the BaseFileDownLoader and the Handler, to
        // DataTransfer.init.
        DataTransfer.getInstance().init(config);
        Logger.i(TAG, "初始化下载");
        return true;
    }

    /**
     * 处理的命令的定义
     *
     * @param intent    intent
     * @param db        db
     * @param listener  listener
     * @param handler   handler
     * @param action    action
     * @param options   options
     * @return 是否成功
     */
    public static boolean dealWithOrder(Intent intent, Map<String, DownBean> db, IDataProcessListener listener,
                                        Handler handler, Intent action, DataProcessOptions options) {
        if (intent == null || db == null) {
            Logger.e(TAG, "dealWithOrder:参数不能为null.");
            return false;
        }
        DownBean bean = null;
        Boolean isExist = false;
        // Lookup uses the task id extra, while a new task is stored under the id generated from
        // its url and path.
        String taskId = CommonDownServiceHelper.getTaskId(intent);
        if (db.containsKey(taskId)) {
            isExist = true;
            bean = db.get(taskId);
        } else {
            // Unknown id: the Intent must carry a valid url and path, otherwise bean stays null
            // and the order fails below.
            bean = CommonDownServiceHelper.parseCreateOrder(intent);
            CommonDownServiceHelper.addTask(bean, db);
        }
        if (bean == null) {
            Logger.e(TAG, "dealWithOrder:db =null.");
            return false;
        }

        String orderCode = CommonDownServiceHelper.getOrderCode(intent);
        // A missing or unrecognised order code still counts as success; a new task is then only
        // registered in WAIT.
        if (orderCode != null) {
            Logger.e(TAG, "dealWithOrder:db =" + bean.getTaskId() + " orderCoder=" + orderCode);
            if (TextUtils.equals(orderCode, "value_order_code_status_create")) {
                // A create order for a task already downloading returns true without calling
                // downFile again; every other state, including paused, stopped or failed, is
                // restarted.
                if (isExist) {
                    if (bean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                        return true;
                    }
                }
                if (!CommonDownServiceHelper.startTask(bean, listener, options)) {
                    // A failed start leaves the bean in START_FAIL, so this broadcast carries the
                    // BEGIN_FAIL status; a successful start posts nothing here.
                    CommonDownServiceHelper.sendBroadCast(bean, handler, action);
                    return false;
                }
            } else if (TextUtils.equals(orderCode, "value_order_code_status_pause")) {
                if (!CommonDownServiceHelper.pauseTask(bean, false)) {
                    return false;
                }
            } else if (TextUtils.equals(orderCode, "value_order_code_status_stop")) {
                if (!CommonDownServiceHelper.stopTask(bean)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 处理wifi
     *
     * @param db       db
     * @param listener listener
     * @param handler  handler
     * @param action   action
     * @param options  options
     */
    public static void dealWifi(Map<String, DownBean> db, IDataProcessListener listener,
                                Handler handler, Intent action, DataProcessOptions options) {
        if (db == null) {
            LogHandler.e(TAG, "dealWifi 参数不能为null");
            return;
        }
        //应该重新启动下载
        LogHandler.w(TAG, "wifi下，所有暂停或等待的线程开始下载");
        // Retries AUTO_PAUSE, WAIT and START_FAIL tasks regardless of their non-wifi flag;
        // MANUAL_PAUSE and STOP tasks are left alone.
        Set<Map.Entry<String, DownBean>> set = db.entrySet();
        for (Map.Entry<String, DownBean> en : set) {
            DownBean bean = en.getValue();
            if (bean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE
                    || bean.getStatus() == DownBean.DOWN_STATUS.WAIT
                    || bean.getStatus() == DownBean.DOWN_STATUS.START_FAIL) {
                if (CommonDownServiceHelper.startTask(bean, listener, options)) {
                    // On success two messages are posted: one with the BEGIN status, then one that
                    // carries no status extra because the bean is now DOWNING.
                    CommonDownServiceHelper.sendBeginBroadCast(bean, handler, action);
                    CommonDownServiceHelper.sendBroadCast(bean, handler, action);
                }

            }
        }
    }

    /**
     * 处理非wifi
     *
     * @param db       db
     * @param listener listener
     * @param handler  handler
     * @param action   action
     * @param options  options
     */
    public static void dealMobile(Map<String, DownBean> db, IDataProcessListener listener,
                                  Handler handler, Intent action, DataProcessOptions options) {
        if (db == null) {
            LogHandler.e(TAG, "dealWifi 参数不能为null");
            return;
        }
        LogHandler.e(TAG, "有网络，非wifi下，允许非wifi下载的暂停或等待线程下载，不允许非wifi下载的线程停止下载");
        Set<Map.Entry<String, DownBean>> set = db.entrySet();
        for (Map.Entry<String, DownBean> en : set) {
            DownBean bean = en.getValue();
            // Tasks allowed on mobile are restarted from the same three states dealWifi uses.
            if (bean.getDownInNotWifi()) {
                if (bean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE
                        || bean.getStatus() == DownBean.DOWN_STATUS.WAIT
                        || bean.getStatus() == DownBean.DOWN_STATUS.START_FAIL) {
                    //需要启动非wifi下载
                    if (CommonDownServiceHelper.startTask(bean, listener, options)) {
                        CommonDownServiceHelper.sendBeginBroadCast(bean, handler, action);
                        CommonDownServiceHelper.sendBroadCast(bean, handler, action);
                    }
                }
            }
            // Tasks not allowed on mobile that are downloading are paused as AUTO_PAUSE, so a
            // later dealWifi resumes them.
            if (!bean.getDownInNotWifi()) {
                //这种情况需要添加暂停下载
                if (bean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                    CommonDownServiceHelper.pauseTask(bean, true);
                    CommonDownServiceHelper.sendBroadCast(bean, handler, action);
                }
            }
        }
    }

    /**
     * 处理网络不可用
     *
     * @param db      db
     * @param handler handler
     * @param action  action
     */
    public static void dealNetworkUnused(Map<String, DownBean> db, Handler handler, Intent action) {
        if (db == null) {
            LogHandler.e(TAG, "dealWifi 参数不能为null");
            return;
        }
        LogHandler.e(TAG, "无网络，正在下载的线程停止！");
        Set<Map.Entry<String, DownBean>> set = db.entrySet();
        for (Map.Entry<String, DownBean> en : set) {
            DownBean bean = en.getValue();
            // Only DOWNING tasks change; AUTO_PAUSE lets dealWifi or dealMobile restart them once
            // a network returns.
            if (bean.getStatus() == DownBean.DOWN_STATUS.DOWNING) {
                CommonDownServiceHelper.pauseTask(bean, true);
                CommonDownServiceHelper.sendBroadCast(bean, handler, action);
            }
        }
    }

    /**
     * 发送广播
     *
     * @param bean    bean
     * @param handler handler
     * @param action  action
     */
    public static void sendBroadCast(DownBean bean, Handler handler, Intent action) {
        // Without a handler nothing is posted.
        if (bean == null || handler == null) {
            return;
        }
        Intent intent = getNewIntent(bean);
        // At most one of these three statuses matches; any other status, such as DOWNING or STOP,
        // leaves the intent with only the fields from getNewIntent.
        if (bean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE) {
            intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);
        }
        if (bean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE) {
            intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);
        }
        if (bean.getStatus() == DownBean.DOWN_STATUS.START_FAIL) {
            intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN_FAIL);
        }
        // obtainMessage sets the handler as target, so sendToTarget delivers the Intent to that
        // handler with what 100.
        Message message = handler.obtainMessage();
        message.what = 100;
        message.obj = intent;
        message.sendToTarget();
    }

    /**
     * 发送开始下载的广播
     *
     * @param bean    bean
     * @param handler handler
     * @param action  action
     */
    public static void sendBeginBroadCast(DownBean bean, Handler handler, Intent action) {
        if (bean == null || handler == null) {
            return;
        }
        Intent intent = getNewIntent(bean);
        // Always BEGIN, whatever the bean's current status.
        intent.putExtra("broadcast_download_status", CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN);
        Message message = handler.obtainMessage();
        // Same what code as sendBroadCast, so the receiving handler tells the two apart only by
        // the status extra.
        message.what = 100;
        message.obj = intent;
        message.sendToTarget();
    }

    public static Intent getNewIntent(DownBean bean) {
        Intent intent = new Intent();
        if (bean != null) {
            // The task id becomes the Intent action, so a receiver can filter for one task. A null
            // bean gives an Intent without action or extras.
            intent.setAction(bean.getTaskId());
            intent.putExtra("broadcast_string_key_remote_url", bean.getDownUrl());
            intent.putExtra("broadcast_string_local_path", bean.getLocalPath());
            intent.putExtra("broadcast_bool_isdownfile", bean.getDownInNotWifi());
        }
        return intent;
    }
}
