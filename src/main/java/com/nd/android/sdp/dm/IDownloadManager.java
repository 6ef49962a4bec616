package com.nd.android.sdp.dm;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.util.Pair;

import com.nd.android.sdp.dm.observer.DownloadObserver;
import com.nd.android.sdp.dm.options.DownloadOptions;
import com.nd.android.sdp.dm.pojo.IDownloadInfo;
import com.nd.android.sdp.dm.processor.DataProcessor;

import java.io.File;
import java.util.Map;

import rx.Observable;

/**
 * 下载管理框架接口
 */
public interface IDownloadManager {
    /**
     * 初始化下载框架
     *
     * @param context
     */
    void init(Context context);

    /**
     * 初始化下载框架
     *
     * @param context
     * @param processor 自定义 Processor 类型
     */
    void init(Context context, Class<? extends DataProcessor> processor);

    /**
     * 开始下载
     *
     * @param context
     * @param url     下载地址
     */
    void start(Context context, String url, DownloadOptions options);

    /**
     * 开始下载
     *
     * @param context
     * @param url         下载地址
     * @param customParam 自定义辅助参数，用于存储用户自定义参数信息
     */
    void start(@NonNull Context context, @NonNull String url, @Nullable String customParam, @NonNull DownloadOptions options);

    /**
     * 获取下载文件对象
     *
     * @param context
     * @param url     下载地址
     * @return 如果找到对应的下载信息文件，且文件存在本地磁盘则返回
     */
    @Nullable
    File getDownloadedFile(@NonNull Context context, @NonNull String url);

    /**
     * 获取下载文件信息
     *
     * @param context
     * @param infoClazz 下载信息对应的类型
     * @param url       下载地址
     * @return
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    @Nullable
    IDownloadInfo getDownloadInfo(@NonNull Context context,
                                  @NonNull Class<? extends IDownloadInfo> infoClazz,
                                  @NonNull String url) throws IllegalAccessException, InstantiationException;

    /**
     * 批量获取下载文件信息
     *
     * @param context
     * @param infoClazz 下载信息对应的类型
     * @param urls      多个下载地址
     * @return key 为查询指定的下载地址
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    @NonNull
    ArrayMap<String, IDownloadInfo> getDownloadInfos(@NonNull Context context,
                                                     @NonNull Class<? extends IDownloadInfo> infoClazz,
                                                     @NonNull String... urls) throws IllegalAccessException, InstantiationException;

    /**
     * 中断下载
     *
     * @param context
     * @param url
     */
    void pause(@NonNull Context context, @NonNull String url);

    /**
     * 取消下载
     *
     * @param context
     * @param url
     */
    void cancel(@NonNull Context context, @NonNull String url);

    /**
     * 中断所有下载中的任务
     *
     * @param context
     */
    void pauseAll(@NonNull Context context);

    /**
     * 注册下载监听器
     *
     * @param context
     * @param onDownloadLisener
     */
    void registerDownloadListener(@NonNull Context context, @NonNull DownloadObserver.OnDownloadLisener onDownloadLisener);

    /**
     * 解注册下载监听器
     *
     * @param onDownloadLisener
     */
    void unregisterDownloadListener(@NonNull DownloadObserver.OnDownloadLisener onDownloadLisener);

    /**
     * 获取下载文件信息
     * 数值 Pair.frist 表示查询结果是否成功, Pair.second 表示查询对应的下载信息
     *
     * @param context
     * @param url       下载地址
     * @param infoClass 下载信息对应的类型
     * @return 返回 null 表示没找到下载信息
     */
    @Nullable
    Observable<Pair<Boolean, IDownloadInfo>> getDownloadInfoObs(@NonNull Context context,
                                                                @NonNull Class<? extends IDownloadInfo> infoClass,
                                                                @NonNull String url);

    /**
     * 批量获取下载文件信息
     * 数值是个 Map<String, IDownloadInfo>
     *
     * @param context
     * @param infoClass 下载信息对应的类型
     * @param urls      多个下载地址
     * @return Map 中包含的 key 为查询指定的下载地址
     */
    @NonNull
    Observable<Map<String, IDownloadInfo>> getDownloadInfosObs(@NonNull Context context,
                                                               @NonNull Class<? extends IDownloadInfo> infoClass,
                                                               @NonNull String... urls);

    /**
     * 获取下载文件对象
     *
     * @param context
     * @param url     下载地址
     * @return 如果找到对应的下载记录且文件存在本地磁盘，则返回对应的下载文件, 否则返回对应的 null
     */
    Observable<Pair<Boolean, File>> getDownloadedFileObs(@NonNull Context context,
                                                         @NonNull String url);
}
