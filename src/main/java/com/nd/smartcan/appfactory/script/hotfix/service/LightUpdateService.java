/*
 * Runs the light-app component hot-update pipeline on background threads, driven by two intent
 * actions. The main-task action renames entries of the updating-component list, then verifies the
 * installed component list. It then sets the static processStatus to FINISH and notifies the
 * shared lock. The update-request action waits on that lock until FINISH, then fetches the
 * server's component list, downloads, renames and verifies, and finally hands every component to
 * LightUpdateManager. The uid field decides whether the main task runs that default update itself
 * or leaves it to a waiting request thread.
 */
package com.nd.smartcan.appfactory.script.hotfix.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.script.hotfix.LightAppUriPrepareListener;
import com.nd.smartcan.appfactory.script.hotfix.LightUpdateManager;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightVersionInfo;
import com.nd.smartcan.appfactory.script.hotfix.task.LightDownloadAsyncListTask;
import com.nd.smartcan.appfactory.script.hotfix.task.LightRenameAsyncListTask;
import com.nd.smartcan.appfactory.script.hotfix.task.LightVerifyComponentAsyncListTask;
import com.nd.smartcan.appfactory.script.security.SecurityUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.lightAppLog.ConfigLog;
import com.nd.smartcan.appfactory.utils.lightAppLog.LightAppLog;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用更新服务，采用事件和任务结合的方式
 * 包含任务
 * <ol>
 *     <li>重命名任务</li>
 *     <li>校验任务</li>
 *     <li>下载任务</li>
 * </ol>
 * 事件 {@link #LOGIN_EVENT} 开启主任务，
 * {@link #INIT_EVENT} 开启下载更新任务 {@link #UPDATE_SERVER_URL}
 */
public class LightUpdateService extends IntentService {
    public static final String TAG = "LightUpdateService";

    /** 登录事件 */
    public static final String LOGIN_EVENT = "start_main_task";
    /** 初始化事件 */
    public static final String INIT_EVENT = "start_update_request";

    /**
     * Filled with package name, version code and user id and appended to the lite_app_host
     * environment value; for package pkg, version 12 and user 34 it gives
     * /v0.1/app/pkg/android/12/coms?userId=34.
     */
    private static final String UPDATE_SERVER_URL = "/v0.1/app/%s/android/%d/coms?userId=%d";


    private static final String ACTION_START_MAIN_TASK = "com.nd.smartcan.appfactory.script.action.start_main_task";
    private static final String ACTION_START_UPDATE_REQUEST = "com.nd.smartcan.appfactory.script.action.start_update_request";

    private static final String PARAM_UID = "param_uid";

    private static final String PARAM_URI = "param_uri";
    /**
     * Static, so each prepareAppFile call replaces the listener left by an earlier call.
     */
    private static LightAppUriPrepareListener mListener;


    /**
     * 当前更新流程所处的状态
     */
    enum HotFixProcessStatus{
        READY, RENAME, VERIFY, DOWNLOAD, FINISH
    }

    /** 处理状态 */
    private static HotFixProcessStatus processStatus = HotFixProcessStatus.READY;

    /** 用户id  */
    private long uid = -1;

    /** 下载锁 */
    private static final Object mDownloadLightComponentLocker = new Object();

    /**
     * 轻应用文件准备
     *
     * @param context
     * @param uri
     * @param listener
     */
    public static void prepareAppFile(Context context, PageUri uri, LightAppUriPrepareListener
            listener) {
        // The uri travels as its string form under PARAM_URI, while the listener is kept in the
        // static field because it can't be put in an intent.
        Intent intent = new Intent(context, LightUpdateService.class);
        intent.putExtra(PARAM_URI, uri.toString());
        mListener = listener;
        context.startService(intent);
    }

    /**
     * 启动发起更新的请求
     * @param context
     */
    public static void startUpdateRequest(Context context, long uid) {
        Intent intent = new Intent(context, LightUpdateService.class);
        // A uid of zero or below is left out, so the handler reads the default 0.
        if(uid > 0 ){
            intent.putExtra(PARAM_UID, uid);
        }
        intent.setAction(ACTION_START_UPDATE_REQUEST);
        context.startService(intent);
    }

    /**
     * 启动主任务
     */
    public static void starMainTask(Context context) {
        Intent intent = new Intent(context, LightUpdateService.class);
        intent.setAction(ACTION_START_MAIN_TASK);
        context.startService(intent);
    }

    public LightUpdateService() {
        super("LightUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ConfigLog.instance();
        if (intent != null) {
            final String action = intent.getAction();
            // Each handler starts its own thread and returns at once, so onHandleIntent does not
            // hold the IntentService worker for the whole update.
            if (ACTION_START_MAIN_TASK.equals(action)) {
                handleStartMainTask();
            } else if (ACTION_START_UPDATE_REQUEST.equals(action)) {
                handleStartUpdateRequest(intent.getLongExtra(PARAM_UID, 0));
            }
        }
    }

    /**
     * 开启下载轻应用更新任务，该更新任务需要被阻塞，直到当前状态达到{@link HotFixProcessStatus#FINISH}
     */
    private void handleStartUpdateRequest(final long uid) {
        // Holds the lock for its entire run, so update requests and the main task's default update
        // run strictly one after another.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // 设置线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // 下载组件从服务器获取json
                synchronized (mDownloadLightComponentLocker) {
                    // processStatus is only ever set to FINISH in this class and is static, so
                    // once the main task has run, later requests skip the wait. Before that, the
                    // uid is recorded so a positive value tells the main task to leave the update
                    // to this thread.
                    if (processStatus != HotFixProcessStatus.FINISH) {
                        LightUpdateService.this.uid = uid;
                        try {
                            // wait releases the lock, which lets the main task enter it, set
                            // FINISH and notify; this thread resumes only once the main task has
                            // left its synchronized block.
                            mDownloadLightComponentLocker.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Logger.i(TAG, "登录线程触发下载更新任务");
                    LightAppLog.i(LOGIN_EVENT, "登录线程触发下载更新任务");

                    // 正常的轻应用更新排队
                    updateLightComponentFromServer();
                }
            }
        }, "UpdateRequest");
        t.start();
    }

    /**
     * 启动主任务： 包含了初始化的重命名任务和校验任务
     * <ul/>
     * <li>1. 重命名任务
     * <li>2. 安全性验证
     * <li>3. 判断服务器是否有更可以更新的包（下载更新）
     */
    private void handleStartMainTask() {
        // Rename, verify and the release of any waiting request thread happen in this order on one
        // thread, each step starting after the previous task has finished.
        Thread t = new Thread(new Runnable() {
            public void run() {
                // 设置线程优先级
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                // 重命名某一些文件夹
                Logger.i(TAG, "启动重命名任务");
                LightAppLog.i(INIT_EVENT, "启动重命名任务");
                final LightAppFactory instance = LightAppFactory.getInstance();
                // Renaming works on the updating-component list, while the verify step below works
                // on the installed component list.
                LightRenameAsyncListTask lightRenameAsyncListTask = new LightRenameAsyncListTask
                        (LightUpdateService.this, instance.getLightUpdatingComponentList()
                                .getRaw());
                lightRenameAsyncListTask.executeOnExecutor(instance.getLightTaskExecutor());
                try {
                    // Checking isAllFinish while holding the task's monitor skips the wait when
                    // the task has already completed. An interrupt is only logged, and the next
                    // step runs anyway.
                    synchronized (lightRenameAsyncListTask) {
                        if(!lightRenameAsyncListTask.isAllFinish()){
                            lightRenameAsyncListTask.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.i(TAG, "重命名任务结束");
                LightAppLog.i(INIT_EVENT, "重命名任务结束");

                // 启动安全性验证任务
                Logger.i(TAG, "启动校验任务");
                LightAppLog.i(INIT_EVENT, "启动校验任务");
                LightVerifyComponentAsyncListTask asyncListTask = new
                        LightVerifyComponentAsyncListTask
                        (LightUpdateService.this, instance.getLightComponentList().getRaw());

                asyncListTask.executeOnExecutor(instance.getLightTaskExecutor());
                try {
                    synchronized (asyncListTask) {
                        if (!asyncListTask.isAllFinish()) {
                            asyncListTask.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Logger.i(TAG, "校验任务完成");
                LightAppLog.i(INIT_EVENT, "校验任务完成");
                synchronized (mDownloadLightComponentLocker) {
                    // Setting FINISH and notifying under the lock wakes a thread blocked in
                    // handleStartUpdateRequest; notify wakes a single waiter.
                    processStatus = HotFixProcessStatus.FINISH;
                    mDownloadLightComponentLocker.notify();
                    // A uid of zero or below means no request recorded a positive user id, so this
                    // thread runs the default update itself. It does so while still holding the
                    // lock, so a woken request thread continues only after it.
                    if(uid <= 0) {
                        //发起默认的检测更新流程
                        Logger.i(TAG, "初始化线程启动下载更新任务");
                        LightAppLog.i(INIT_EVENT, "初始化线程启动下载更新任务");

                        // 正常的轻应用更新排队
                        updateLightComponentFromServer();
                    }
                }

            }
        }, "LightUpdateMainTask");
        t.start();
    }

    /**
     * 从服务器获取轻应用更新信息并下载，校验文件
     */
    private void updateLightComponentFromServer() {
        // 获取更新json文件,并转换为实体类InfoList
        Logger.i(TAG, "获取更新数据");
        LightAppLog.i("获取更新数据");
        List<LightVersionInfo> installInfoList = null;

        // A JSON, IO or server-resource failure leaves installInfoList null, which the check below
        // treats the same as an empty list.
        try {
            installInfoList = getVersionInfoFromServer();
        } catch (JSONException e) {
            Logger.w(getClass(), "更新文件解析错误");
            LightAppLog.e("更新文件解析错误");
            e.printStackTrace();
        } catch (IOException e) {
            Logger.w(getClass(), "更新文件读取不到");
            LightAppLog.e("更新文件读取不到");
            e.printStackTrace();
        }  catch (ResourceException e) {
            Logger.w(getClass(), "服务端资源错误");
            LightAppLog.e("服务端资源错误");
            e.printStackTrace();
        }

        // 获取失败
        if (installInfoList == null || installInfoList.size() == 0) {
            Logger.w(TAG, "获取更新数据失败,退出");
            LightAppLog.e("获取更新数据失败, 退出");
            LightAppLog.commit();
            return;
        }

        // 启动下载任务
        Logger.i(TAG, "启动下载任务");
        LightAppLog.i("启动下载任务");
        // From here each step starts only after the previous task reports all items finished; an
        // interrupt is logged and the next step still runs.
        LightDownloadAsyncListTask downloadAsyncListTask = new LightDownloadAsyncListTask(this,
                installInfoList);
        downloadAsyncListTask.executeOnExecutor(LightAppFactory.getInstance()
                .getLightTaskExecutor());
        try {
            synchronized (downloadAsyncListTask) {
                // Checks for completion first, like the other waits here.
                if (!downloadAsyncListTask.isAllFinish()) {
                    downloadAsyncListTask.wait();
                }
            }
        } catch (InterruptedException e) {
            Logger.e(getClass(), "下载出错:" + e.getMessage());
            LightAppLog.e("下载出错:" + e.getMessage());
            e.printStackTrace();
        }
        Logger.i(TAG, "下载任务完成");
        LightAppLog.i("下载任务完成");

        // 重命名更新文件夹
        Logger.i(TAG, "启动重命名任务");
        LightAppLog.i("启动重命名任务");
        final LightAppFactory instance = LightAppFactory.getInstance();
        // The updating-component list is read after the downloads have finished, not at the start
        // of the update.
        LightRenameAsyncListTask renameAsyncListTask = new LightRenameAsyncListTask(this,
                instance.getLightUpdatingComponentList().getRaw());
        renameAsyncListTask.executeOnExecutor(instance.getLightTaskExecutor());
        try {
            synchronized (renameAsyncListTask) {
                if(!renameAsyncListTask.isAllFinish()){
                    renameAsyncListTask.wait();
                }
            }
        } catch (InterruptedException e) {
            Logger.e(getClass(), "重命名出错:" + e.getMessage());
            LightAppLog.e(TAG, "重命名出错:" + e.getMessage());
            e.printStackTrace();
        }
        Logger.i(TAG, "重命名任务结束");
        LightAppLog.i("重命名任务结束");


        // 启动安全性验证
        Logger.i(TAG, "启动校验任务");
        LightAppLog.i("启动校验任务");
        LightVerifyComponentAsyncListTask asyncListTask = new LightVerifyComponentAsyncListTask
                (this, instance.getLightComponentList().getRaw());
        asyncListTask.executeOnExecutor(instance.getLightTaskExecutor());
        try {
            synchronized (asyncListTask) {
                if(!asyncListTask.isAllFinish()){
                    asyncListTask.wait();
                }
            }
        } catch (InterruptedException e) {
            Logger.e(getClass(), "校验任务出错:" + e.getMessage());
            LightAppLog.e("校验任务出错:" + e.getMessage());
            e.printStackTrace();
        }
        Logger.i(TAG, "校验任务完成");
        LightAppLog.i("校验任务完成");

        // 更新当前正在使用的包
        List<LightComponent> lightComponentList = LightAppFactory.getInstance()
                .getLightComponentList().getAllComponents();
        LightUpdateManager lightUpdateManager = LightUpdateManager.getInstance();
        lightUpdateManager.updateWithUnusedComponent(lightComponentList);

    }

    /**
     * 获取从服务器拉来更新文件列表
     * @return
     */
    private List<LightVersionInfo> getVersionInfoFromServer() throws JSONException, IOException, ResourceException {
        String csUrl;
        List<LightVersionInfo> infoList = new ArrayList<>();

        // The user id comes from AppFactory, not from the uid field written by the request thread.
        String updateServerUrl = getUpdateServerUrl(AppFactory.instance().getUid());
        Logger.i(TAG, "updateServerUrl : " + updateServerUrl);
        // A null or empty url, as when package info can't be read, returns the empty list without
        // any request.
        if(!TextUtils.isEmpty(updateServerUrl)) {
            LightAppLog.i("更新的请求地址为："+ updateServerUrl);
            String result = null;
            // 发起网络请求
            Map<String, Object> options = new HashMap<String, Object>();
            options.put("_maf_no_authorization", true);
            // The GET is sent with _maf_no_authorization set to true in the request options.
            ClientResource resource = new ClientResource(updateServerUrl);
            resource.setOptions(options);
            result = resource.get();

            JSONObject jsonObject = new JSONObject(result);

            csUrl = jsonObject.getString("cs_url");
            // The cs_url string from the response passes through SecurityUtils.loadJson, and its
            // result is parsed as a JSON array of component entries.
            csUrl = SecurityUtils.loadJson(csUrl);

            JSONArray urlArray = new JSONArray(csUrl);

            // Walks the array from last to first, so infoList comes out reversed: entries [a, b,
            // c] give [c, b, a].
            for (int i = urlArray.length(); i > 0; i--) {
                LightVersionInfo info = new LightVersionInfo();
                JSONObject infoArray = urlArray.getJSONObject(i - 1);
                // Each entry needs namespace, bizName, version, componentType, host, updateTime,
                // md5FileRSA and zip; a missing key throws JSONException, and the caller then gets
                // no list at all.
                info.setComponentId(ProtocolUtils.getComId(infoArray.getString("namespace"), infoArray.getString("bizName")));
                info.setVersionType(infoArray.getString("version"));
                info.setType(infoArray.getString("componentType"));
                info.setHost(infoArray.getString("host"));
                info.setUpdateTime(infoArray.getLong("updateTime"));
                info.setMd5FileRSA(infoArray.getString("md5FileRSA"));
                info.setDownUrl(infoArray.getString("zip"));
                infoList.add(info);
            }
        }

        return infoList;
    }

    /**
     * 获取更新的请求
     * @return
     */
    private String getUpdateServerUrl(long userId) {
        String getUrlString = null;
        String host = AppFactory.instance().getConfigManager().getEnvironment("lite_app_host");
        getUrlString = host;
        try
        {
            final String packageName = getPackageName();
            PackageInfo pinfo = getPackageManager().getPackageInfo(packageName, 0);
            int versionCode = pinfo.versionCode;
            // The host string is the prefix, with the formatted path appended straight after it.
            getUrlString += String.format(UPDATE_SERVER_URL, packageName, versionCode, userId);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // If this app's own package info can't be found, null is returned, and
            // getVersionInfoFromServer then sends no request.
            getUrlString = null;
        }
        return getUrlString;
    }
}
