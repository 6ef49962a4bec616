/*
 * Immutable pair of a built UIL DisplayImageOptions and an optional disk cache, assembled through
 * Builder. The Builder forwards the memory and disk caching flags to a UIL builder and keeps the
 * cache apart, because UIL display options hold no cache. CsImageLoader reads the cache to decide
 * which loader serves the image.
 */
package com.nd.smartcan.selfimageloader.core;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项：在 UIL 的显示选项之外，可以为这次显示指定自己的磁盘缓存
 */
public final class CsDisplayImageOptions {

    private final DisplayImageOptions options;
    private final DiskCache discCache;

    private CsDisplayImageOptions(Builder builder) {
        // The UIL options are built once here, so later changes to the same Builder do not affect
        // this instance.
        options = builder.builder.build();
        discCache = builder.discCache;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    /**
     * 这次显示使用的磁盘缓存；null 表示使用加载器配置的磁盘缓存
     */
    public DiskCache getDiscCache() {
        return discCache;
    }

    public static class Builder {
        /**
         * Only the two caching flags are exposed, and every other UIL display setting keeps UIL's
         * builder default.
         */
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        private DiskCache discCache;

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            builder.cacheOnDisk(cacheOnDisk);
            return this;
        }

        /**
         * Null, the default, leaves the choice to the loader's configured cache.
         */
        public Builder discCache(DiskCache discCache) {
            this.discCache = discCache;
            return this;
        }

        public CsDisplayImageOptions build() {
            return new CsDisplayImageOptions(this);
        }
    }
}
