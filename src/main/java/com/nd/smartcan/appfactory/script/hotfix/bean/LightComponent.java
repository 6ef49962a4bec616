/*
 * Maps one light-app component record to the light_component table. The string primary key is
 * built from componentId, a plus sign and the numeric type. The constructor and both the
 * componentId and type setters rebuild that key so it stays in step with those fields. The
 * location is saved as the enum ordinal in an int column; the enum field itself is not persisted
 * and only the full constructor sets it, so getLocation falls back to the ordinal for rows read
 * back. valueOf builds a record from a ComponentJsonBean, using the static getType to map a type
 * name to HTML or REACT.
 */
package com.nd.smartcan.appfactory.script.hotfix.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.smartcan.appfactory.Config.dao.ComponentJsonBean;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.util.List;
import java.util.Map;

/**
 * 轻应用组件信息表
 *
 */
@DatabaseTable(tableName = "light_component")
public class LightComponent {
    /** HTML 组件 */
    public static final int HTML = 0;
    /** REACT 组件 */
    public static final int REACT = 1;

    /** 无效的轻应用类型 */
    public static final int TYPE_NO_LIGHT_APP = -1;
    /** HTML本地组件 */
    public static final String LOCAL_H5 = "local-h5";
    /** HTML在线组件 */
    public static final String ONLINE_H5 = "online-h5";
    /** HTML挂件 */
    public static final String WIDGET = "widget";
    /** REACT本地组件 */
    public static final String REACT_ANDROID = "react-android";



    /**
     * Saved by ordinal, so reordering or inserting values changes what already stored rows mean.
     */
    public enum Location{
        ASSET, DATA, ONLINE
    }

    /**
     * Primary key; for componentId abc and type 1 it is abc+1, so one component id can have one
     * row per type.
     */
    @DatabaseField(id = true)
    private String id;

    @DatabaseField
    private String componentId;

    /** 组件类型 */
    @DatabaseField
    private int type;

    @DatabaseField
    private long createTime;


    /**
     * Carries no DatabaseField annotation, so it stays null on rows built through the no-arg
     * constructor.
     */
    private Location mLocationEnum;
    @DatabaseField
    private int location;

    /**
     * 下载地址,只有在线compponent才有
     */
    @DatabaseField
    private String host;

    @DatabaseField
    private boolean dirty;

    public LightComponent(String componentId, int type, long createTime, Location location, String host) {
        this.componentId = componentId;
        this.type = type;
        this.createTime = createTime;
        this.mLocationEnum = location;
        this.location = location.ordinal();
        this.host = host;
        // Same key format as the componentId and type setters, which must keep matching it.
        this.id = String.format("%s+%d", componentId, type);
    }

    /**
     * Used by ORMLite when reading rows; columns are filled afterwards and mLocationEnum is left
     * null.
     */
    public LightComponent() {
    }

    public LightComponent(String componentId, int type, long createTime, Location location) {
        // Components without a download address get an empty host string.
        this(componentId, type, createTime, location, "");
    }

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

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public Location getLocation() {
        // Prefers the enum set by the constructor, otherwise looks up the stored ordinal; a stored
        // 2 gives ONLINE.
        return mLocationEnum == null ? Location.values()[location] : mLocationEnum;
    }

    /**
     * 根据name获取type
     *
     * @param name 轻应用类型
     * @return 组件类型，{@link #HTML}、{@link #REACT} 或 {@link #TYPE_NO_LIGHT_APP}
     */
    public static int getType(String name) {
        // Unknown names, null included, yield TYPE_NO_LIGHT_APP; local-h5, online-h5 and widget
        // all count as HTML.
        int types = TYPE_NO_LIGHT_APP;
        if (ONLINE_H5.equals(name) || LOCAL_H5.equals(name) || WIDGET.equals(name)) {
            types = HTML;
        } else if (REACT_ANDROID.equals(name)) {
            types = REACT;
        }
        return types;
    }


    /**
     * Chooses one type from the bean's list by priority online-h5, local-h5, widget,
     * react-android; for [widget, react-android] it picks widget. A null list or no match returns
     * null.
     */
    public static LightComponent valueOf(ComponentJsonBean componentJsonBean) {
        String type = null;
        List<String> types = componentJsonBean.getType();
        if (types != null) {
            if (types.contains(ONLINE_H5)) type = ONLINE_H5;
            if (type == null && types.contains(LOCAL_H5)) type = LOCAL_H5;
            else if (type == null && types.contains(WIDGET)) type = WIDGET;
            else if (type == null && types.contains(REACT_ANDROID)) type = REACT_ANDROID;
        }
        LightComponent lightComponent = null;
        if (type != null) {
            int type1 = getType(type);
            String comId = ProtocolUtils.getComId(componentJsonBean.getNamespace(),
                    componentJsonBean.getName());
            long buildTime = -1;
            // build_time is read from the extend map entry named by the chosen type, either as a
            // Long or as a numeric string.
            if (componentJsonBean.getExtendMaps().get(type).get("build_time") instanceof Long) {
                buildTime = (long) componentJsonBean.getExtendMaps().get(type).get("build_time");
            } else {
                try {

                    buildTime = Long.valueOf((String) componentJsonBean.getExtendMaps().get(type).get("build_time"));
                } catch (NumberFormatException e) {
                    // A non-numeric or null build_time string makes valueOf return null instead of
                    // a record.
                    return lightComponent;
                }
            }
            // Every HTML type, local-h5 and widget included, takes host from the extend map and
            // location ONLINE; react-android gets an empty host and ASSET.
            String host = type1 == HTML ? (String) componentJsonBean.getExtendMaps().get(type).get("host") : "";
            Location location = type1 == HTML ? Location.ONLINE : Location.ASSET;
            lightComponent = new LightComponent(comId, getType(type), buildTime, location, host);
        }
        return lightComponent;
    }
}
