/*
 * Engine kinds; VideoEngineConfig and MPEngine both use ORIGINAL.
 */
package com.nd.hy.android.video.engine.model;

/**
 * 播放引擎：系统 MediaPlayer，或 VLC（新旧两版）
 */
public enum EngineType {
    ORIGINAL,
    VLC,
    VLC_NEW
}
