package com.nd.smartcan.appfactory.script.hotfix.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 轻应用组件文件的校验记录：每个文件的完整路径与其时间加大小的摘要。
 */
@DatabaseTable(tableName = "light_component_verification")
public class LightVerificationInfo {
    /**
     * 文件完整路径，作为主键
     */
    @DatabaseField(id = true)
    private String fileName;

    @DatabaseField
    private String componentId;

    /** 组件类型，见 LightComponent.HTML / REACT */
    @DatabaseField
    private int type;

    @DatabaseField
    private String md5;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getComponentId() {
        return componentId;
    }

    public void setComponentId(String componentId) {
        this.componentId = componentId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
