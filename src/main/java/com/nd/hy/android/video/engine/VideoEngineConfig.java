/*
 * The engine choice is a private static field fixed at ORIGINAL with no setter, so getEngineType
 * always returns ORIGINAL.
 */
package com.nd.hy.android.video.engine;

import com.nd.hy.android.video.engine.model.EngineType;

/**
 * 使用的播放引擎；本应用只带系统 MediaPlayer 引擎
 */
public class VideoEngineConfig {

    private static EngineType engineType = EngineType.ORIGINAL;

    public static EngineType getEngineType() {
        return engineType;
    }
}
