/*
 * Keeps an in-memory list of the LightUpdatingComponent records for packages being installed or
 * already downloaded, loaded from the table when the object is built. Lookups match by componentId
 * only, ignoring type. Changes made through remove, add and clear are applied both to the list and
 * to the table while mLock is held.
 */
package com.nd.smartcan.appfactory.script.hotfix.Utils;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.frame.dao.OrmDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 正在安装或者已经下载好的压缩包封装列表
 */
public class LightUpdatingComponentList extends OrmDao<LightUpdatingComponent, String> {
    /** 锁对象 */
    private Object mLock = new Object();
    /** 已下载好的压缩包列表  */
    private List<LightUpdatingComponent> mItems;

    /**
     * 构造函数
     */
    public LightUpdatingComponentList() {
        super();
        // Loads every stored record once. Later table changes made by other DAO instances are not
        // seen here.
        mItems = queryForAll();
    }

    /**
     * 根据ComponentId取出组件
     * @param componentId   组件id
     * @return  正在安装或者已经下载的压缩包封装对象
     */
    public LightUpdatingComponent get(String componentId) {
        // A null or empty id returns null. Otherwise the first record with that componentId is
        // returned.
        if (TextUtils.isEmpty(componentId)) {
            return null;
        }
        synchronized (mLock) {
            for (LightUpdatingComponent item : mItems) {
                if (componentId.equals(item.getComponentId())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * 获取全部列表
     * @return  正在安装或者已经下载的压缩包封装列表
     */
    public List<LightUpdatingComponent> getAll() {
        // Returns the live internal list, not a copy. getRaw returns a copy.
        return mItems;
    }

    /**
     * 移除压缩包
     * 同时删除数据库里的记录
     *
     * @param componentId 组件
     * @return 列表剩余数量
     */
    public int remove(String componentId) {
        // Only the first record with this componentId is removed, from memory and from the table
        // by its id. The break stops the loop right after removing from the list it is iterating.
        // The returned size is unchanged when nothing matched.
        synchronized (mLock) {
            for (LightUpdatingComponent item : mItems) {
                if (componentId.equals(item.getComponentId())) {
                    mItems.remove(item);
                    delete(item.getId());
                    break;
                }
            }
            return mItems.size();
        }
    }

    /**
     * 将此正在安装或者已下载的组件封装对象添加至列表
     * @param item 正在安装或者已下载的组件封装对象
     * @return 列表数量
     */
    public int add(LightUpdatingComponent item) {
        // Deleting by id before inserting replaces any stored row with the same id. The in-memory
        // list is appended to without checking for an existing entry.
        synchronized (mLock) {
            mItems.add(item);
            delete(item.getId());
            insert(item);
            return mItems.size();
        }
    }

    /**
     * 是否包含
     * @param componentId 组件ID
     * @return true:包含, false:不包含
     */
    public boolean contains(String componentId) {
        // Matches by componentId only, the same way as get, so one entry of any type is enough to
        // return true.
        synchronized (mLock) {
            for (LightUpdatingComponent item : mItems) {
                if (componentId.equals(item.getComponentId())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        synchronized (mLock) {
            // 清空内存 && 数据库
            mItems.clear();
            // Empties memory and the light_updating_component table together under the lock.
            executeRaw("delete from light_updating_component");
        }
    }

    /**
     * Returns a snapshot copy that the caller can change without affecting this list.
     */
    public List<LightUpdatingComponent> getRaw(){
        return new ArrayList<>(mItems);
    }
}
