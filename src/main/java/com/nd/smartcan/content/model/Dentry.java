/*
 * Holds one content-service entry that Jackson reads from snake_case JSON keys, skipping keys it
 * does not know. Code outside the class can only read it through getters. The only ways to fill
 * fields are Jackson deserialization and DentryBuilder, which sets just name and path. upload
 * passes the entry itself to a new DentryDao, together with the local file, the extra upload data,
 * the session and the listener.
 */
package com.nd.smartcan.content.model;

import android.content.Context;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.content.dao.DentryDao;
import com.nd.smartcan.content.utils.Utils;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;
import java.util.UUID;

/**
 * 内容服务的目录项（文件或目录）。未设置的字段：对象为 null，文本为空，type / scope / hits 为 -1，
 * flag 为 Utils.DEFAULT_VALUE_FLAG
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dentry {
    @JsonProperty("dentry_id")
    private UUID dentryId;
    @JsonProperty("service_id")
    private UUID serviceId;
    @JsonProperty("parent_id")
    private UUID parentId;
    @JsonProperty("path")
    private String path;
    /**
     * Primitive int, so it is never null; -1 is what a builder-made Dentry, or JSON without a type
     * key, reports.
     */
    @JsonProperty("type")
    private int type = -1;
    @JsonProperty("name")
    private String name;
    @JsonProperty("other_name")
    private String otherName;
    @JsonProperty("info")
    private Map<String, Object> info;
    @JsonProperty("scope")
    private int scope = -1;
    @JsonProperty("uid")
    private Long uid;
    @JsonProperty("hits")
    private int hits = -1;
    /**
     * Boxed Long rather than long, so an absent timestamp reads as null instead of 0.
     */
    @JsonProperty("create_at")
    private Long createAt;
    @JsonProperty("update_at")
    private Long updateAt;
    @JsonProperty("expire_at")
    private Long expireAt;
    @JsonProperty("flag")
    private int flag = Utils.DEFAULT_VALUE_FLAG;
    /**
     * The nested JSON object is parsed into an INode, while inode_id arrives as a separate field
     * and may be present without it.
     */
    @JsonProperty("inode")
    private INode inode;
    @JsonProperty("inode_id")
    private UUID inodeId;

    public UUID getDentryId() {
        return dentryId;
    }

    public UUID getServiceId() {
        return serviceId;
    }

    public UUID getParentId() {
        return parentId;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getOtherName() {
        return otherName;
    }

    public Map<String, Object> getInfo() {
        return info;
    }

    public int getScope() {
        return scope;
    }

    public Long getUid() {
        return uid;
    }

    public int getHits() {
        return hits;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public Long getUpdateAt() {
        return updateAt;
    }

    public Long getExpireAt() {
        return expireAt;
    }

    public int getFlag() {
        return flag;
    }

    public INode getINode() {
        return inode;
    }

    public UUID getINodeId() {
        return inodeId;
    }

    /** 把本地文件上传为这个目录项（结果由 listener 通知） */
    public void upload(String localPath, ExtendUploadData extendUploadData, Context context, UUID session,
                       IDataProcessListener listener) throws DaoException {
        // Uses a fresh DentryDao on each call. A DaoException from it reaches the caller directly,
        // while progress and outcome go to listener.
        new DentryDao().upload(localPath, this, extendUploadData, context, session, listener);
    }

    /**
     * Makes a Dentry for upload with only name and path set; every other field keeps the default
     * from its declaration.
     */
    public static class DentryBuilder {
        /**
         * There is one instance per builder and build returns that same object. Calling build
         * twice gives the same Dentry, and a setter called after build changes the Dentry already
         * handed out.
         */
        private final Dentry mDentry = new Dentry();

        public DentryBuilder setName(String name) {
            mDentry.name = name;
            return this;
        }

        public DentryBuilder setPath(String path) {
            mDentry.path = path;
            return this;
        }

        public Dentry build() {
            return mDentry;
        }
    }
}
