/*
 * Keeps an in-memory list of every LightComponent row, loaded once when the object is built, and
 * serves lookups from it by the pair of componentId and type. Most methods hold mLock while they
 * read or change the list. updateWithItem, clear and add also write to the database.
 * updateComponent and updateComponents change only the memory list, so the caller must persist
 * those changes elsewhere. Database changes made through other DAO instances after construction
 * are not seen in this list.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 轻应用组件列表查询封装
 */
public class LightComponentList extends OrmDao<LightComponent, String> {
    /** 同步操作锁 */
    private final Object mLock = new Object();
    /** 轻应用组件列表 */
    private List<LightComponent> mLightComponentList;

    /**
     * 构造函数
     */
    public LightComponentList() {

        // The list is filled here and never reloaded, so this object reflects the table only as it
        // was at construction plus its own later changes.
        retrieveData();
    }

    /**
     * 初始化数据
     * @return this
     */
    private LightComponentList retrieveData() {
        mLightComponentList = queryForAll();
        return this;
    }

    /**
     * 获取列表
     * @return  列表
     */
    public List<LightComponent> getAllComponents() {
        // Returns the internal list itself, so changes the caller makes affect this cache
        // directly. getRaw below returns a copy instead.
        return mLightComponentList;
    }

    /**
     * 查找单个组件
     * @param componentId 组件id
     * @param type  类型：正式，测试
     * @return  组件
     */
    public LightComponent getItem(String componentId, int type) {
        // A null or empty id returns null without scanning. An entry matches only when both
        // componentId and type are equal.
        if (TextUtils.isEmpty(componentId)) {
            return null;
        }
        synchronized (mLock) {
            for (LightComponent component : mLightComponentList) {
                if (componentId.equals(component.getComponentId()) && type == component.getType()) {
                    return component;
                }
            }
        }
        return null;
    }

    /**
     * 更新组件
     * @param component 组件
     */
    public void updateWithItem(LightComponent component) {
        updateWithItem(component, true);
    }

    /**
     * 更新单个组件
     *
     * @param component       待更新对象
     * @param needUpdateArray 是否需要同步更新内存列表
     */
    public void updateWithItem(LightComponent component, boolean needUpdateArray) {
        // Finds the entry with the same componentId and type. With needUpdateArray, that entry is
        // removed and the new one appended, so its position moves to the end; if none matched, it
        // is simply appended. Without needUpdateArray, memory is left as it is and only the
        // database row is updated.
        LightComponent originComponent = null;
        synchronized (mLock) {
            for (LightComponent item : mLightComponentList) {
                if (item.getComponentId().equals(component.getComponentId()) && item.getType() == component.getType()) {
                    originComponent = item;
                    break;
                }
            }
            // 运行时更新
            if (needUpdateArray) {
                if (originComponent != null) {
                    mLightComponentList.remove(originComponent);
                }
                mLightComponentList.add(component);
            }
            // 更新数据库
            update(component);
        }
    }

    /**
     * 替换为新的组件
     * @param oldComponent  老组件
     * @param newComponent  新组件
     */
    public void updateComponent(LightComponent oldComponent, LightComponent newComponent) {
        synchronized (mLock) {
            // The new component is added only when the old one was found and removed. Removal uses
            // LightComponent equality, not the id and type match used elsewhere.
            if (mLightComponentList.remove(oldComponent)) {
                mLightComponentList.add(newComponent);
            }
        }
    }

    /**
     * 替换为新的组件集合
     * @param oldComponents 旧的组件集合
     * @param newComponents 新的组件集合
     */
    public void updateComponents(List<LightComponent> oldComponents, List<LightComponent> newComponents) {
        synchronized (mLock) {
            // removeAll returns true if at least one old component was removed. Every new
            // component is then appended, even when only some of the old ones were present.
            if (mLightComponentList.removeAll(oldComponents)) {
                mLightComponentList.addAll(newComponents);
            }
        }
    }

    /**
     * 传入组件是否比列表中的同一组件更新
     * @param component 组件
     * @return  true:传入组件的createTime较大, false:其他情况
     */
    public boolean isOlder(LightComponent component) {
        // Despite the name, this returns true when the passed component is newer. Example:
        // createTime 200 against a stored 100 gives true; equal times, or no entry with the same
        // id and type, give false.
        synchronized (mLock) {
            boolean isOlder = false;
            for (LightComponent item : mLightComponentList) {
                if (component.getComponentId().equals(item.getComponentId()) && component.getType() == item.getType()) {
                    isOlder = component.getCreateTime() > item.getCreateTime();
                    break;
                }
            }
            return isOlder;
        }
    }

    /**
     * 清空列表
     */
    public void clear() {
        synchronized (mLock) {
            mLightComponentList.clear();
            // The memory list and the light_component table are emptied under the same lock, so
            // lookups never see one cleared without the other.
            executeRaw("delete from light_component");
        }
    }

    public boolean add(LightComponent lightComponent) {
        // The component is appended to memory only after insert reports success, so a failed
        // insert leaves the cache unchanged.
        if (insert(lightComponent)) {
            mLightComponentList.add(lightComponent);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a snapshot copy that the caller can change or iterate without affecting the cache.
     */
    public List<LightComponent> getRaw(){
        return new ArrayList<>(mLightComponentList);
    }
}
