/*
 * Mutable holder of optional upload parameters, passed next to a Dentry to its upload method.
 * Every field starts null except the expiry days, and setters store values without checks.
 */
package com.nd.smartcan.content.model;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 上传时的附加参数：覆盖的目录项 ID 或远程路径、父目录、别名、信息与元数据、有效天数（-1 为不设）
 */
public class ExtendUploadData {
    private UUID mDentryId;
    private String mFilePath;
    private UUID mParentId;
    private String mOtherName;
    /**
     * The JSONObject references are stored as given, so later changes to the caller's object show
     * through the getters.
     */
    private JSONObject mInfoJson;
    /**
     * setExpireDays accepts any int, including 0 and other negatives besides -1, without
     * validation.
     */
    private int mExpireDays = -1;
    private JSONObject mMetaJson;

    public UUID getDentryId() {
        return mDentryId;
    }

    public void setDentryId(UUID dentryId) {
        mDentryId = dentryId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public UUID getParentId() {
        return mParentId;
    }

    public void setParentId(UUID parentId) {
        mParentId = parentId;
    }

    public String getOtherName() {
        return mOtherName;
    }

    public void setOtherName(String otherName) {
        mOtherName = otherName;
    }

    public JSONObject getInfoJson() {
        return mInfoJson;
    }

    public void setInfoJson(JSONObject infoJson) {
        mInfoJson = infoJson;
    }

    public int getExpireDays() {
        return mExpireDays;
    }

    public void setExpireDays(int expireDays) {
        mExpireDays = expireDays;
    }

    public JSONObject getMetaJson() {
        return mMetaJson;
    }

    public void setMetaJson(JSONObject metaJson) {
        mMetaJson = metaJson;
    }
}
