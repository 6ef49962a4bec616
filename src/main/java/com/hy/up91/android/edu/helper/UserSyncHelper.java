/*
 * After login, sync runs syncUser on an IO thread. syncUser marks the session as logged in, stores
 * the offset between server and local time, and refreshes the live schedule for the current
 * course. Any failure there becomes false, and on the main thread the app framework's afterLogin
 * is called for the current user id before callback.onComplete. The callback always receives
 * exactly one onComplete, so login can go on whatever happens.
 */
package com.hy.up91.android.edu.helper;

import android.text.TextUtils;
import android.util.Log;

import com.hy.up91.android.edu.base.BaseEntry;
import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.module.ServerTime;
import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.android.lesson.service.api.facade.LiveScheduleApi;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.base.BizException;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.smartcan.appfactory.AppFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 登录后同步用户状态：标记已登录，校准服务器时间，交给应用框架（皮肤、轻应用）；完成（成功或失败）后在主线程回调
 */
public class UserSyncHelper {

    public interface Callback {
        void onComplete();
    }

    public static void sync(final Callback callback) {
        // defer postpones syncUser until subscription, so the network work runs on the IO
        // scheduler and not on the caller's thread.
        Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                return Observable.just(syncUser());
            }
        }).onErrorReturn(new Func1<Throwable, Boolean>() {
            @Override
            public Boolean call(Throwable throwable) {
                // 服务器时间取不到时沿用本地时间，登录流程照常继续
                return false;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    // The Boolean is not inspected; success and the error fallback both reach
                    // afterLogin.
                    @Override
                    public void call(Boolean result) {
                        // 应用框架的登录后回调：切换到该用户的皮肤，更新轻应用
                        AppFactory.instance().afterLogin(AssistModule.INSTANCE.getUserState().getUserId(), new SkinLoadListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                        // callback is called without a null check, so callers must pass one.
                        callback.onComplete();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // 应用框架的登录后回调出错时，登录流程照常继续
                        callback.onComplete();
                    }
                });
    }

    private static Boolean syncUser() {
        AssistSession session = AssistSession.getInstance();
        // Set before the network call, so the session stays marked as logged in even when the
        // server time request fails.
        session.setLoggedIn(true);
        BaseEntry<ServerTime> entry = AppClient.INSTANCE.getApi().getServerTime();
        ServerTime serverTime = entry.getDataOrError();
        if (serverTime != null && !TextUtils.isEmpty(serverTime.getServerTime())) {
            // Offset is server time minus local time. Example: server time parses to 1,000,005,000
            // ms and the local clock reads 1,000,000,000 ms, so the offset is 5,000. An empty or
            // missing server time keeps the previous offset.
            session.setServerTimeOffset(IsoDateUtils.parseMillis(serverTime.getServerTime()) - System.currentTimeMillis());
        }
        // 同步最近的直播课程表（个人信息页按它设置开课提醒）
        try {
            // Uses the stored course id, which is 1 when none was chosen.
            LiveScheduleApi.syncLiveSchedules(AssistModule.INSTANCE.getUserState().getCourseId());
        } catch (BizException e) {
            // Only BizException is caught here; any other exception leaves syncUser and is turned
            // into false by onErrorReturn.
            Log.w("UserSyncHelper", "live schedules not synced: " + e.getMessage());
        }
        // Returns true whenever no exception escaped, even if no server time was received.
        return true;
    }
}
