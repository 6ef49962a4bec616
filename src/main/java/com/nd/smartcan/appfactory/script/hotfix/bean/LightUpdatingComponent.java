package com.nd.smartcan.appfactory.script.hotfix.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已下载、等待安装（重命名为正式目录）的轻应用组件。
 */
@DatabaseTable(tableName = "light_updating_component")
public class LightUpdatingComponent {
    /**
     * 主键：componentId + "+" + type，与 LightComponent 相同
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String componentId;

    @DatabaseField
    private int type;

    /** 新版本的更新时间，安装后作为版本目录名 */
    @DatabaseField
    private long createTime;

    @DatabaseField
    private String host;

    /** 新版本 md5.json 的内容（文件名到摘要） */
    @DatabaseField
    private String fileMd5;

    public String getId() {
        return id;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
        this.id = String.format("%s+%d", componentId, type);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        this.id = String.format("%s+%d", componentId, type);
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
