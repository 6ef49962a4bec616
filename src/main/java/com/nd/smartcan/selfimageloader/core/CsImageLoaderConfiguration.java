/*
 * Immutable settings for CsImageLoader: the application Context, a default disk cache and default
 * display options. toConfiguration builds a new UIL configuration on every call and lets the
 * caller swap in another disk cache. That is how CsImageLoader gives each cache its own loader.
 */
package com.nd.smartcan.selfimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器的全局配置：磁盘缓存与默认显示选项
 */
public final class CsImageLoaderConfiguration {

    private final Context context;
    private final DiskCache discCache;
    private final CsDisplayImageOptions defaultOptions;

    private CsImageLoaderConfiguration(Builder builder) {
        context = builder.context;
        discCache = builder.discCache;
        defaultOptions = builder.defaultOptions;
    }

    /**
     * 以给定的磁盘缓存（null 时用配置的磁盘缓存）生成 UIL 的配置
     */
    public ImageLoaderConfiguration toConfiguration(DiskCache cache) {
        // A new UIL builder per call, so configurations made for different caches share no builder
        // state.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        DiskCache diskCache = cache != null ? cache : discCache;
        // When there is neither an explicit nor a default cache, the disk cache is left unset and
        // UIL's builder supplies its own.
        if (diskCache != null) {
            builder.diskCache(diskCache);
        }
        // Only the UIL part of the default options is used, and any disk cache inside them is
        // ignored here.
        if (defaultOptions != null) {
            builder.defaultDisplayImageOptions(defaultOptions.getOptions());
        }
        return builder.build();
    }

    public static class Builder {
        private final Context context;
        private DiskCache discCache;
        private CsDisplayImageOptions defaultOptions;

        public Builder(Context context) {
            // Keeps the application Context so the configuration does not keep an Activity alive,
            // and a null context throws NullPointerException here.
            this.context = context.getApplicationContext();
        }

        public Builder discCache(DiskCache discCache) {
            this.discCache = discCache;
            return this;
        }

        public Builder defaultCsDisplayImageOptions(CsDisplayImageOptions options) {
            this.defaultOptions = options;
            return this;
        }

        public CsImageLoaderConfiguration build() {
            return new CsImageLoaderConfiguration(this);
        }
    }
}
