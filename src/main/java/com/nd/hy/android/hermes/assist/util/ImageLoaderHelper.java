/*
 * Keeps one DisplayImageOptions preset for each kind of avatar or course image and wraps the
 * Universal Image Loader setup. The constructor adds memory caching, disk caching and EXACTLY
 * scaling to each constant's builder before building it, so the presets differ only in
 * placeholders and displayer. init configures the global ImageLoader singleton, and displayImage
 * uses that singleton with the constant's options, so init must run before displayImage.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * 图片加载辅助类
 */
public enum ImageLoaderHelper {

    /**
     * 用户头像
     */
    USER_FACE(new DisplayImageOptions.Builder()),

    /**
     * 课程头像
     */
    COURSE_FACE(new DisplayImageOptions.Builder()
        .showImageOnFail(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
        .showImageForEmptyUri(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))),
        
    /**
     * 课程圆角默认头像
     */
    ROUND_COURSE_FACE(new DisplayImageOptions.Builder()
        .showImageOnFail(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
        .showImageForEmptyUri(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
        .displayer(new RoundedBitmapDisplayer(5))),
    

    /**
     * 圆角展示用户头像
     */
    ROUND_USER_FACE(new DisplayImageOptions.Builder()
            .displayer(new RoundedBitmapDisplayer(5))),

    /**
     * 圆形头像
     */
    CIRCLE_USER_fACE(new DisplayImageOptions.Builder()
            .displayer(new CircleBitmapDisplayer()));


    /**
     * Built once per constant in the constructor and reused by every displayImage call on that
     * constant.
     */
    DisplayImageOptions options;

    private ImageLoaderHelper(DisplayImageOptions.Builder builder) {
        builder.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true);
        options = builder.build();
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * 初始化
     * 
     * @param context 上下文
     */
    public static void init(Context context) {
        StorageUtils.getCacheDirectory(context);
        // Loader threads run at priority 3, which is NORM_PRIORITY minus 2. Tasks run in FIFO
        // order. The disk cache is limited to 50 MB and 100 files, named by the URL's hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .tasksProcessingOrder(QueueProcessingType.FIFO)
            .denyCacheImageMultipleSizesInMemory()
            .memoryCache(new WeakMemoryCache())
            .memoryCacheSize(2 * 1024 * 1024) //2M
            .memoryCacheSizePercentage(13)
            .diskCacheSize(50 * 1024 * 1024)
            .diskCacheFileCount(100)
            .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
            .imageDownloader(new BaseImageDownloader(context))
            .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
            .writeDebugLogs()
            .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    public void displayImage(String url, ImageAware imageAware) {
        ImageLoader.getInstance().displayImage(url, imageAware, options);
    }

}
