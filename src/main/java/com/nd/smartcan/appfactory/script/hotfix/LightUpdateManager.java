/*
 * Tracks which light components are open and decides when their in-memory version may be replaced
 * by the one stored in the database. create and destroy keep a reference count per component,
 * keyed by id and type, and allowUpdate treats a zero or absent count as closed.
 * updateWithUnusedComponent and forceUpdate copy database rows into the shared LightComponentList
 * under mLock; destroy calls forceUpdate so a closed component picks up a newer stored version.
 * beginCheckUpdate limits update requests to the service to one per interval, given in minutes
 * through setCheckUpdateTime.
 */
package com.nd.smartcan.appfactory.script.hotfix;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentDao;
import com.nd.smartcan.appfactory.script.hotfix.service.LightUpdateService;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.utils.lightAppLog.LightAppLog;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LightUpdateManager {
    private final static String TAG = "LightUpdateManager";
    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built instance
     * to other threads.
     */
    private volatile static LightUpdateManager mLightUpdateManager;

    //判断是否更新的MAP
    private Map<String,Integer> activeComponent = new HashMap<>();
    /**
     * Guards only updateWithUnusedComponent and forceUpdate; the reference-count map is read and
     * written without this lock.
     */
    private final Object mLock = new Object();
    private LightUpdateManager(){}

    /**
     * Key format, e.g. component "com.x.demo" with type 1 gives "com.x.demo+1".
     */
    private static final String ID = "%s+%d";
    /**
     * Interval in minutes; lastCheckTime holds epoch milliseconds.
     */
    private int checkUpdateTime = 0;
    private long lastCheckTime = 0;



    public static LightUpdateManager getInstance() {
        if (mLightUpdateManager == null) {
            synchronized (LightUpdateManager.class) {
                if (mLightUpdateManager == null) {
                    mLightUpdateManager = new LightUpdateManager();
                }
            }
        }
        return mLightUpdateManager;
    }

    public void setCheckUpdateTime(int checkUpdateTime) {
        this.checkUpdateTime = checkUpdateTime;
        // Resetting lastCheckTime means the first check after a new interval is set waits a full
        // interval.
        lastCheckTime = System.currentTimeMillis();
    }

    public void beginCheckUpdate() {

        long currentTime = System.currentTimeMillis();
        // Example: an interval of 5 gives 300000 ms, so a check 200000 ms after the last one is
        // skipped. With the initial values of 0 and 0, every call starts a request.
        if (currentTime - lastCheckTime > checkUpdateTime * 60 * 1000) {
            Logger.i(TAG, "currentTime:" + currentTime + "  lastCheckTime:" + lastCheckTime);
            lastCheckTime = currentTime;
            Logger.i(TAG, "超过检查更新时间间隔, 开始检查更新...");
            LightUpdateService.startUpdateRequest(AppFactory.instance().getApplicationContext(), AppFactory.instance().getUid());
        } else {
            Logger.i(TAG, "暂不检查更新,未超过检查更新时间间隔:" + checkUpdateTime + " min.");
        }
    }



    /**
     * 获取所有正在活动的组件
     * @return
     */
    public Map<String,Integer> getActiveComponents ()
    {
        // Returns the live map rather than a copy, so callers see and can change the counts.
        return activeComponent;
    }

    public void clearMap()
    {
            activeComponent.clear();
    }

    /**
     * 获取组件id
     * @param componentId
     * @return
     */
    public String getId (String componentId,int type) {
        if (ProtocolUtils.isEmpty(componentId)) {
            return null;
        }

        String id = String.format(Locale.getDefault(),ID,componentId,type);

        return id;
    }

    /**
     * 组件加载创建，更新comRefList引用计数
     * @param componentId
     * @param type
     */
    public void create(String componentId , int type){
        String id = getId(componentId,type);
        if (id == null) {
            Logger.w(TAG, "传入的componentId 为空！");
            return;
        }
        if(activeComponent.containsKey(id)){
            // Counts each open instance; two opens of the same component need two destroys before
            // allowUpdate returns true.
            activeComponent.put(id,activeComponent.get(id) + 1);
        } else
        {
            activeComponent.put(id,1);
        }
    }

    /**
     * 组件销毁，减去comRefList的引用计数
     * @param componentId
     * @param type
     */
    public void destroy(String componentId,int type) {
        String id = getId(componentId,type);
        if (id == null) {
            Logger.w(TAG, "传入的componentId 为空！");
            return;
        }
        if(activeComponent.containsKey(id))
        {

            // The count never drops below zero, and destroying an unknown id leaves the map
            // unchanged; forceUpdate still runs for any non-empty id.
            if(activeComponent.get(id) > 0){
                activeComponent.put(id,activeComponent.get(id) - 1);

            }
        }

        forceUpdate(componentId,type);
    }

    /**
     * 获取当前GID符合表单操作后是否要更新
     * @param gid
     * @return
     */
    public boolean shouldUpdateOnTab(String gid,int type){
        HashMap<String,Object> condition = new HashMap<>();
        condition.put("componentId",gid);
        condition.put("type",type);
        List<LightComponent> lightComponents = LightComponentDao.getInstance().query(condition);
        boolean shouldUpdate = false;
        // Decides only when the query returns exactly one row; no row or several rows yield false.
        if(lightComponents != null && lightComponents.size() == 1){
            LightComponent dbComponent = lightComponents.get(0);
            LightComponent memComponent = LightAppFactory.getInstance().getLightComponentList().getItem(gid, type);
            if(dbComponent.getCreateTime() == memComponent.getCreateTime()){
                Logger.i(TAG,gid + ": 内存时间和数据库时间一致");
                LightAppLog.i(TAG,gid + ": 内存时间和数据库时间一致");
                shouldUpdate = false;
            } else {
                Logger.i(TAG,gid + ": 内存时间和数据库时间不一致!!");
                LightAppLog.i(TAG,gid + ": 内存时间和数据库时间不一致!!");
                shouldUpdate = true;
            }
        }
        return shouldUpdate;
    }

    /**
     * 判断是否允许更新，组建没关闭之前，不允许更新
     * @param componentId
     * @return
     */
    public boolean allowUpdate(String componentId,int type) {
        String id = getId(componentId,type);
        if (id == null)
        {
            return false;
        }

        // True when the component was never created or when every create has been matched by a
        // destroy.
        return !activeComponent.containsKey(id) || (activeComponent.containsKey(id) && activeComponent.get(id) == 0) ;
    }

    /**
     * 更新未处于活动的组件
     * @param components
     */
    public void updateWithUnusedComponent(List<LightComponent> components) {
        synchronized (mLock) {

            if(components.size() != 0){
                List<LightComponent> memComponents = new ArrayList<>();
                List<LightComponent> dbComponents = new ArrayList<>();

                for (LightComponent component : components) {
                    String componentId = component.getComponentId();
                    int type = component.getType();
                    // Open components are left out. memComponents and dbComponents are filled in
                    // the same order, so index i in each list refers to the same component.
                    if (allowUpdate(componentId,type)) {
                        LightComponent lightComponent = new LightComponentDao().getItemFromDB(component.getComponentId(),component.getType());
                        Logger.i(TAG,"此次更新：lightDB's componentId = " + lightComponent.getComponentId());
                        LightAppLog.i("此次更新：lightDB's componentId = " + lightComponent.getComponentId());
                        memComponents.add(component);
                        dbComponents.add(lightComponent);
                    }
                }

                LightAppFactory.getInstance().getLightComponentList().updateComponents(memComponents,dbComponents);
                LightAppLog.i("更新成功");
                LightAppLog.commit();
            }

        }
    }

    /**
     * 内存与数据库中组件时间不一致时强制更新
     * @param gid
     */
    public void forceUpdate(String gid,int type){
        synchronized (mLock) {
            if (gid == null)
                return;

            HashMap<String,Object> condition = new HashMap<>();
            condition.put("componentId",gid);
            condition.put("type",type);

            List<LightComponent> lightComponents = LightComponentDao.getInstance().query(condition);

            // When the times differ, the database row replaces the in-memory one at once; the
            // reference count is not consulted here.
            if(lightComponents != null && lightComponents.size() == 1){
                LightComponent dbComponent = lightComponents.get(0);
                LightComponent memComponent = LightAppFactory.getInstance().getLightComponentList().getItem(gid, type);
                if(dbComponent.getCreateTime() == memComponent.getCreateTime()){
                    Logger.i(TAG,gid + ": 无需强制更新!");
                    LightAppLog.i(gid + ": 无需强制更新");
                } else {
                    Logger.i(TAG,gid + ": 需要强制更新!");
                    LightAppLog.i(gid + ": 需要强制更新");
                    LightAppFactory.getInstance().getLightComponentList().updateComponent(memComponent,dbComponent);
                }
            }
        }
    }
}
