/*
 * Stores each structured log record as a database row, counts rows in logItemSize, and when the
 * device is on Wi-Fi and the count passes reportCondition writes all rows to logcat and deletes
 * them. On activation it removes rows older than keepDay days on a background thread and recounts.
 * logItemSize is therefore written both by that thread and by append.
 */
package com.nd.hy.androd.cache.log.appender;

import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.androd.cache.log.model.CacheDataBean;
import com.nd.hy.androd.cache.log.model.DbDataBean;
import com.nd.hy.androd.cache.log.model.DbDataBeanProperties;
import com.nd.hy.androd.cache.log.util.JsonUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.logger.core.LogMessage;
import com.nd.hy.android.logger.core.appender.impl.SqliteAppender;
import com.nd.log.logreport.collect.NetworkTypeResolver;
import com.nd.log.logreport.model.NetworkType;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class CustomSQLiteAppender extends SqliteAppender {

    private static final String TAG = CustomSQLiteAppender.class.getSimpleName();

    /**
     * 日志保存天数
     */
    private int keepDay = 2;
    /**
     * 上报条件
     */
    private int reportCondition = 50;

    /**
     * 数据库包含的数据条数
     */
    private int logItemSize = 0;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean activateHandler() {
        // Cleanup runs asynchronously, so activation returns true before old rows are deleted or
        // the count is refreshed.
        cleanOldLog();
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void append(LogMessage message, String format) throws Exception {
        // Null messages and empty message text are skipped without writing a row.
        if (message == null || android.text.TextUtils.isEmpty(message.getMessage())) {
            return;
        }

        //转换数据
        CacheDataBean cacheDataBean = JsonUtils.fromJson(message.getMessage(), CacheDataBean.class);
        DbDataBean dbDataBean = new DbDataBean();
        dbDataBean.setUid(cacheDataBean.getUid());
        dbDataBean.setLogType(cacheDataBean.getLogType());
        dbDataBean.setLogTime(cacheDataBean.getLogTime());
        dbDataBean.setDeviceStateMessage(cacheDataBean.getDeviceStateMessage());
        dbDataBean.setLogContent(cacheDataBean.getLogContent());

        // 保存数据库
        dbDataBean.save();
        // Counted in memory rather than re-queried on every write; the count is refreshed from the
        // table only in cleanOldLog and delHasReport.
        logItemSize++;
        reportLog();
    }


    /**
     * 清除老日志
     */
    private void cleanOldLog() {
        // a.本地操作
        Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                // The 24L makes the product long arithmetic; with keepDay 2 the window is 2 * 24 *
                // 3600 * 1000 = 172,800,000 ms, so rows older than two days are removed.
                new com.raizlabs.android.dbflow.sql.language.Delete().from(DbDataBean.class)
                        .where(DbDataBeanProperties.logTimeProperty.lessThan(System.currentTimeMillis()
                                - keepDay * 24L * 3600 * 1000)).execute();
                // Recounts all remaining rows so logItemSize matches the table after the delete.
                logItemSize = new Select().from(DbDataBean.class).queryList().size();
                return Observable.just((Void) null);
            }
        })
                // b.线程控制
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                // c.结果无需处理
                .subscribe(new Action1<Void>() {
                    // Both the result and any error are ignored, so a failed cleanup leaves old
                    // rows and the previous count in place.
                    @Override
                    public void call(Void aVoid) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                    }
                });
    }

    /**
     * 上报日志
     */
    private void reportLog() {
        NetworkType networkType = NetworkTypeResolver.resolveNetworkType(AppContext.getContext());

        //wifi情况下并且满足上报条件
        if (networkType == NetworkType.TypeWifi && logItemSize > reportCondition) {
            List<DbDataBean> list = new Select().from(DbDataBean.class).queryList();

            //目前只输出到logcat,之后把这些数据从数据库里删除
            if (list != null && list.size() > 0) {
                for (DbDataBean dbDataBean : list) {
                    Log.i(TAG, dbDataBean.toString());
                }
            }
            // Every row fetched above is deleted after being written to logcat.
            delHasReport(list);
        }
    }

    private void delHasReport(List<DbDataBean> list) {


        if (list == null || list.size() <= 0)
            return;
        // Deletes all reported rows inside one transaction on the "CacheLog" database, then
        // recounts the table so logItemSize reflects any rows that remain.
        DatabaseWrapper wrapper = FlowManager.getDatabase("CacheLog").getWritableDatabase();
        wrapper.beginTransaction();

        for (DbDataBean item : list) {
            item.delete();
        }
        wrapper.setTransactionSuccessful();
        wrapper.endTransaction();
        logItemSize = new Select().from(DbDataBean.class).queryList().size();
    }

    public int getKeepDay() {
        return keepDay;
    }

    public void setKeepDay(int keepDay) {
        this.keepDay = keepDay;
    }

    public int getReportCondition() {
        return reportCondition;
    }

    public void setReportCondition(int reportCondition) {
        this.reportCondition = reportCondition;
    }
}
