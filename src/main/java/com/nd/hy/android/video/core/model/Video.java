/*
 * Describes one playable source as a Serializable bean filled through setters. A new instance
 * defaults to unknown type, Standard quality, hardware decoding disabled, Auto position type, zero
 * length and position, and an empty flag map. Positions and length are in milliseconds.
 * setLastPosition keeps the previous value, so it can still be read after an update. Boolean flags
 * are stored by string key and read as false when missing.
 */
package com.nd.hy.android.video.core.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个可播放的视频源：地址、格式、清晰度、续播位置和附加标记
 */
public class Video implements Serializable {

    public enum Type {
        /**
         * Each constant carries its lower-case format name, returned by getTypeName. unknown is
         * the default for a new Video.
         */
        Mp4("mp4"),
        f4v("f4v"),
        flv("flv"),
        mp3("mp3"),
        unknown("unknown");

        private final String typeName;

        Type(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeName() {
            return typeName;
        }
    }

    /**
     * 续播位置的来源：自动记录或手动指定
     */
    public enum LastPositionType {
        Auto,
        Manual
    }

    private String videoId;
    private String title;
    private String videoUrl;
    private Type type = Type.unknown;
    private Quality quality = Quality.Standard;
    private HwAcceleration hwAcceleration = HwAcceleration.HW_ACCELERATION_DISABLED;
    private long length;
    private long lastPosition;
    /**
     * Only setLastPosition writes this, so it holds whatever lastPosition was before the latest
     * set.
     */
    private long lastPostitionBack;
    private LastPositionType lastPositionType = LastPositionType.Auto;
    private Map<String, Boolean> flags = new HashMap<String, Boolean>();

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Quality getQuality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }

    public HwAcceleration getHwAcceleration() {
        return hwAcceleration;
    }

    public void setHwAcceleration(HwAcceleration hwAcceleration) {
        this.hwAcceleration = hwAcceleration;
    }

    /**
     * 时长（毫秒）
     */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    /**
     * 上次播放到的位置（毫秒）；改变时旧值留作备份
     */
    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        // The old value is copied before the overwrite. Starting at 0, setting 5000 and then 8000
        // leaves lastPosition at 8000 and the backup at 5000. Setting the same value twice makes
        // both equal.
        this.lastPostitionBack = this.lastPosition;
        this.lastPosition = lastPosition;
    }

    public long getLastPostitionBack() {
        return lastPostitionBack;
    }

    public LastPositionType getLastPositionType() {
        return lastPositionType;
    }

    public void setLastPositionType(LastPositionType lastPositionType) {
        this.lastPositionType = lastPositionType;
    }

    public void putBoolean(String key, boolean value) {
        flags.put(key, value);
    }

    public boolean getBoolean(String key) {
        Boolean value = flags.get(key);
        // A missing key and a stored false both read as false. The null check avoids a
        // NullPointerException on unboxing.
        return value != null && value;
    }
}
