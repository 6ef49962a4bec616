/*
 * Wraps Universal Image Loader so that each display can use its own disk cache. The singleton must
 * be initialized once with a configuration. After that, every distinct disk cache gets its own
 * lazily built UIL loader, configured from that configuration with the cache swapped in, and the
 * null key stands for the configured cache. displayImage and getDiscCacheFile both pick the cache
 * from the options, so a file stored through one cache is found again only with the same cache.
 */
package com.nd.smartcan.selfimageloader;

import android.widget.ImageView;

import com.nd.smartcan.selfimageloader.core.CsDisplayImageOptions;
import com.nd.smartcan.selfimageloader.core.CsImageLoaderConfiguration;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * SDK 自己的图片加载器（基于 UIL）：显示选项可以带自己的磁盘缓存，图片就存进那个缓存，
 * 之后按同一个选项能找到缓存文件
 */
public class CsImageLoader {

    /**
     * Volatile for the double-checked lazy creation in getInstance.
     */
    private static volatile CsImageLoader instance;

    /**
     * Set once by init and never replaced.
     */
    private CsImageLoaderConfiguration configuration;
    /** 每个磁盘缓存一个 UIL 加载器；key null 为配置的磁盘缓存 */
    private final Map<DiskCache, ImageLoader> loaders = new HashMap<DiskCache, ImageLoader>();

    public static CsImageLoader getInstance() {
        if (instance == null) {
            synchronized (CsImageLoader.class) {
                if (instance == null) {
                    instance = new CsImageLoader();
                }
            }
        }
        return instance;
    }

    protected CsImageLoader() {
    }

    /**
     * 只有第一次的配置生效
     */
    public synchronized void init(CsImageLoaderConfiguration configuration) {
        // Throws IllegalArgumentException for null, even after a configuration has already been
        // set.
        if (configuration == null) {
            throw new IllegalArgumentException("CsImageLoader configuration can not be initialized with null");
        }
        // Later calls with another configuration are ignored without any error.
        if (this.configuration == null) {
            this.configuration = configuration;
        }
    }

    public boolean isInited() {
        return configuration != null;
    }

    /**
     * Requires init first, because building a loader throws IllegalStateException otherwise.
     * Example: options whose disk cache is C go to the loader for C, which is created on first
     * use, while null options use the null-key loader.
     */
    public void displayImage(String uri, ImageView imageView, CsDisplayImageOptions options, ImageLoadingListener listener) {
        // 没有选项时 UIL 用配置的默认显示选项
        loaderFor(options == null ? null : options.getDiscCache())
                .displayImage(uri, imageView, options == null ? null : options.getOptions(), listener);
    }

    /**
     * 按显示选项的磁盘缓存（没有时用配置的）找图片的缓存文件；图片还没下载完时，返回它在缓存目录里
     * 将用的文件（还不存在）
     */
    public File getDiscCacheFile(String uri, CsDisplayImageOptions options) {
        DiskCache cache = options == null ? null : options.getDiscCache();
        if (cache == null) {
            // Without a cache in the options, this borrows the disk cache of the default loader,
            // creating that loader if needed, so init must have run.
            cache = loaderFor(null).getDiskCache();
        }
        File file = DiskCacheUtils.findInCache(uri, cache);
        // The fallback name comes from HashCodeFileNameGenerator, so it matches the file the cache
        // will write only when that cache names files the same way.
        return file != null ? file : new File(cache.getDirectory(), new HashCodeFileNameGenerator().generate(uri));
    }

    private CsImageLoaderConfiguration configuration() {
        if (configuration == null) {
            throw new IllegalStateException("CsImageLoader must be init with configuration before using");
        }
        return configuration;
    }

    /**
     * Synchronized so that two threads asking for the same cache share one loader instead of each
     * initializing their own.
     */
    private synchronized ImageLoader loaderFor(DiskCache cache) {
        // HashMap allows the null key used for the configured cache, and caches are matched by
        // their equals and hashCode.
        ImageLoader loader = loaders.get(cache);
        if (loader == null) {
            // A fresh ImageLoader subclass per cache keeps each cache's configuration separate
            // from UIL's own shared singleton.
            loader = new Loader();
            // configuration() throws here if CsImageLoader itself was never initialized.
            loader.init(configuration().toConfiguration(cache));
            loaders.put(cache, loader);
        }
        return loader;
    }

    private static final class Loader extends ImageLoader {
    }
}
