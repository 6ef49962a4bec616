/*
 * Stores error messages with device context and sends them as JSON to the configured upload URL.
 * handleError fills and saves a message on an io thread. uploadIfDue then checks the upload
 * strategy and may call uploadAll, which loads every stored message, attaches shared device and
 * app info and posts each one, deleting it on success. reportErrorAsync posts one message without
 * storing it and delivers the response string on the main thread. startMonitoring must run first
 * because it creates the builder these paths use. Every public method except collectDeviceState
 * returns early when no config is set.
 */
package com.nd.hy.android.error.log.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.activeandroid.query.Select;
import com.nd.hy.android.error.log.ErrorLogManager;
import com.nd.hy.android.error.log.model.AppMessage;
import com.nd.hy.android.error.log.model.DeviceMessage;
import com.nd.hy.android.error.log.model.DeviceStateMessage;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.model.UploadTime;
import com.nd.hy.android.error.log.monitor.BatteryMonitor;
import com.nd.hy.android.error.log.monitor.LocationTracker;
import com.nd.hy.android.error.log.monitor.NetMonitor;
import com.nd.hy.android.error.log.upload.CpuUsage;
import com.nd.hy.android.error.log.upload.JsonHttpClient;
import com.nd.hy.android.error.log.upload.JsonUtil;
import com.nd.hy.android.error.log.upload.MemoryUsage;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ErrorReporter {


    /**
     * Only startMonitoring assigns this field. setDeviceState, fillReportInfo and
     * loadPendingMessages all dereference it, so startMonitoring must have run before they are
     * called.
     */
    private ReportMessageBuilder messageBuilder;

    /**
     * 开始监控。 位置信息需要在activity中监控，通过GPS或定位|| 网络信息监控 自动更新网络状态
     */
    public void startMonitoring(Activity activity) {
        // With no config, monitoring is skipped entirely and the message builder stays unset.
        if (ErrorLogManager.getInstance().getConfig() == null) {
            return;
        }
        NetMonitor.getInstance().initNetInfo(activity);
        // Location tracking depends on the config's enabled flag; the same flag guards start and
        // stop below.
        if (ErrorLogManager.getInstance().getConfig().getEnabled()) {
            LocationTracker.getInstance().init(activity);
        }
        messageBuilder = new ReportMessageBuilder();
    }

    /**
     * Registers the battery and network receivers with the given context; call stopMonitoring with
     * the same context to unregister them.
     */
    public void startBatteryAndNetMonitoring(Context context) {
        if (ErrorLogManager.getInstance().getConfig() == null) {
            return;
        }
        BatteryMonitor.getInstance().register(context);
        NetMonitor.getInstance().register(context);
        if (ErrorLogManager.getInstance().getConfig().getEnabled()) {
            LocationTracker.getInstance().start();
        }
    }


    /**
     * 停止监控
     */
    public void stopMonitoring(Context context) {
        if (ErrorLogManager.getInstance().getConfig() == null) {
            return;
        }
        BatteryMonitor.getInstance().unregister(context);
        NetMonitor.getInstance().unregister(context);
        if (ErrorLogManager.getInstance().getConfig().getEnabled()) {
            LocationTracker.getInstance().stop();
        }
    }


    /**
     * 收集设备状态
     */
    public DeviceStateMessage collectDeviceState(Activity activity) {
        DeviceStateMessage deviceStateMessage = new DeviceStateMessage();
        // An exception here is printed and the partly filled state is still returned, so fields
        // set before the failure are kept.
        try {
            // 内存
            deviceStateMessage.memory = MemoryUsage.measureMemory(activity);
            // 电量
            deviceStateMessage.battery = BatteryMonitor.getInstance().getBatteryLevel();
            // CPU
            int[] cpuUsages = CpuUsage.measureCpuUsage();
            deviceStateMessage.cpuTotal = cpuUsages[0];
            deviceStateMessage.cpuProcess = cpuUsages[1];
            // 网络类型
            deviceStateMessage.network = NetMonitor.getInstance().getNetworkType(activity);
            // 运营商
            deviceStateMessage.carrier = NetMonitor.getInstance().getLocalIp(activity);
            // 位置信息
            deviceStateMessage.location = LocationTracker.getInstance().getLocation();
            deviceStateMessage.dns = NetMonitor.getInstance().getDns();
            deviceStateMessage.ip = NetMonitor.getInstance().getIp();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        return deviceStateMessage;
    }


    /**
     * 自动上报所有日志
     */
    public void uploadAll(final Activity activity) {
        if (ErrorLogManager.getInstance().getConfig() == null) {
            return;
        }
        // Emits one placeholder item so the database load runs on an io thread. flatMap expands it
        // into one item per stored message, UploadErrorAction posts each one, and errors have
        // their stack trace printed.
        Observable
                .just("")
                .subscribeOn(Schedulers.io())
                .flatMap(LoadPendingMessagesFunc.create(this, activity))
                .observeOn(Schedulers.io())
                .subscribe(UploadErrorAction.create(this), PrintStackTraceAction.getInstance());

    }

    // 是否满足上报条件
    private boolean shouldUploadNow() {
        // Strategy 0 uploads after every error, 1 uploads at most once per window based on the
        // stored UploadTime row, and any other value never triggers an automatic upload.
        if (ErrorLogManager.getInstance().getConfig().getUploadStrategy() == 0) {
            return true;
        } else if (ErrorLogManager.getInstance().getConfig().getUploadStrategy() == 1) {
            UploadTime uploadTime = new Select().from(UploadTime.class).executeSingle();
            if (uploadTime == null)
                return true;
            else {
                // The window of 24*60*60*1000 = 86,400,000 ms is strict: a gap of 86,400,001 ms
                // uploads, while a gap of exactly 86,400,000 ms does not.
                if (System.currentTimeMillis() - uploadTime.lastUploadTime > 24 * 60 * 60 * 1000)
                    return true;
                else
                    return false;
            }
        } else {
            return false;
        }
    }

    // 记录上报时间
    private void recordUploadTime() {
        // Every existing UploadTime row is deleted before the new one is saved, so the
        // executeSingle in shouldUploadNow reads the latest time.
        List<UploadTime> list = new Select().from(UploadTime.class).execute();
        if (list != null && list.size() > 0) {
            for (UploadTime i : list) {
                i.delete();
            }
        }
        UploadTime uploadTime = new UploadTime();
        uploadTime.lastUploadTime = System.currentTimeMillis();
        uploadTime.save();
    }

    // 保存错误日志，满足条件时自动上报
    public void handleError(Activity activity, UploadErrorMessage message) {
        Log.d("ErrorHandler", "handler error");
        if (ErrorLogManager.getInstance().getConfig() == null) {
            return;
        }
        // The message is filled and saved on an io thread before the upload check runs; on error
        // only a fixed debug line is logged, not the throwable itself.
        Observable
                .just(message)
                .subscribeOn(Schedulers.io())
                .doOnNext(SetDeviceStateAction.create(this, activity))
                .observeOn(Schedulers.io())
                .subscribe(CheckUploadAction.create(this, activity), LogUploadErrorAction.getInstance());
    }

    /**
     * Fills the user fields from the config's app key and secret, attaches a device-state snapshot
     * and saves the message, which then stays stored until a successful upload deletes it.
     */
    final void setDeviceState(Activity activity, UploadErrorMessage uploadErrorMessage) {
        messageBuilder.fillUserInfo(uploadErrorMessage.errorMessage,
                ErrorLogManager.getInstance().getConfig().getAppKey(),
                ErrorLogManager.getInstance().getConfig().getAppSecret());
        uploadErrorMessage.deviceStateMessage = collectDeviceState(activity);
        uploadErrorMessage.save();
        Log.d("ErrorHandler", "set device state message");
    }

    /**
     * The message argument is not used. A due upload sends all stored messages, including this
     * one, because it was saved earlier in the pipeline.
     */
    final void uploadIfDue(Activity activity, UploadErrorMessage message) {
        if (shouldUploadNow()) {
            uploadAll(activity);
            Log.d("ErrorHandler", "upload error message");
        }
    }

    static void logUploadException(Throwable throwable) {
        Log.d("ErrorHandler", "upload exception");
    }

    /**
     * 手动上报
     */
    public Subscription reportErrorAsync(Activity activity,
                                         Subscriber<String> subscriber,
                                         UploadErrorMessage errorMessage){
        if (ErrorLogManager.getInstance().getConfig() == null) {
            return null;
        }
        // Returns null when no config is set, so callers must check before unsubscribing. The
        // message is filled, serialized and posted on io, and the response string reaches the
        // subscriber on the main thread.
        return Observable
                .just(errorMessage)
                .subscribeOn(Schedulers.io())
                .doOnNext(ReportWithDeviceAction.create(this, activity))
                .map(SerializeMessageFunc.getInstance())
                .map(ManualReportFunc.getInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Unlike setDeviceState, this also attaches device and app info and does not save the message,
     * so a manual report is not queued for automatic upload.
     */
    final void fillReportInfo(Activity activity, UploadErrorMessage message){
        messageBuilder.fillUserInfo(message.errorMessage,
                ErrorLogManager.getInstance().getConfig().getAppKey(),
                ErrorLogManager.getInstance().getConfig().getAppSecret());
        message.deviceStateMessage = collectDeviceState(activity);
        message.deviceMessage = messageBuilder.buildDeviceMessage(activity);
        message.appMessage = messageBuilder.buildAppMessage(activity,
                ErrorLogManager.getInstance().getConfig().getClientId());
    }

    static String serializeMessage(UploadErrorMessage message){
        return JsonUtil.toJson(message);
    }

    /**
     * The raw response from postJson is what the reportErrorAsync subscriber receives.
     */
    static String sendManualReport(String content){
        Log.d("ErrorHandler", "手动上报一条错误日志:\n" + content);
        return JsonHttpClient.getInstance().postJson(
                ErrorLogManager.getInstance().getConfig().getUploadUrl(),
                content, false);
    }

    /**
     * Device and app info are built once and shared by every pending message, and the trigger
     * argument is not used. Returns null when no messages are stored.
     */
    Observable<?> loadPendingMessages(Activity activity, String trigger) {
        DeviceMessage deviceMessage = messageBuilder.buildDeviceMessage(activity);
        AppMessage appMessage = messageBuilder.buildAppMessage(activity, ErrorLogManager.getInstance().getConfig().getClientId());
        List<UploadErrorMessage> pendingMsgs = new Select()
                .from(UploadErrorMessage.class)
                .execute();

        if (pendingMsgs != null && pendingMsgs.size() != 0) {
            for (UploadErrorMessage msg : pendingMsgs) {
                msg.deviceMessage = deviceMessage;
                msg.appMessage = appMessage;
            }
            return Observable.from(pendingMsgs);
        }
        return null;
    }

    void autoUpload(UploadErrorMessage msg){
        Log.d("ErrorHandler", "自动上报一条错误日志");
        String json = JsonUtil.toJson(msg);
        Log.d("ErrorHandler", json);
        String res = JsonHttpClient.getInstance().postJson(
                ErrorLogManager.getInstance().getConfig().getUploadUrl(),
                json, false);
        // A null response counts as failure, so the message stays stored for the next uploadAll.
        // On success the row is deleted and the upload time refreshed, which restarts the window
        // for strategy 1.
        if (res != null) {
            Log.d("ErrorHandler", "上报成功");
            msg.delete();
            recordUploadTime();
        } else
            Log.d("ErrorHandler", "上报失败");
    }
}
