/*
 * Singleton ORM access to the light_component table, keyed by the string id of LightComponent.
 * clear empties the table with raw SQL, and the list insert delegates to the base class.
 * getItemFromDB looks one component up by its componentId and type values.
 */
package com.nd.smartcan.appfactory.script.hotfix.dao;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightComponent;
import com.nd.smartcan.frame.dao.OrmDao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LightComponentDao extends OrmDao<LightComponent, String> {

    private static LightComponentDao mInstance;

    /**
     * Created on the first call and reused by every later call.
     */
    public static LightComponentDao getInstance() {
        if (mInstance == null) {
            mInstance = new LightComponentDao();
        }
        return mInstance;
    }

    public void clear() {
        executeRaw("delete from light_component");
    }

    public void addLightComponentList(List<LightComponent> mLightComponentList) throws SQLException {
        insert(mLightComponentList, false);
    }

    public LightComponent getItemFromDB(String com, int appType) {
        LightComponent itemFromDB = null;
        // An empty or null com returns null without querying.
        if(!TextUtils.isEmpty(com)){
            Map<String,Object> properties = new HashMap<>();
            properties.put("componentId", com);
            properties.put("type", appType);
            List<LightComponent> list = query(properties);
            // Zero matching rows, or more than one, also give null.
            itemFromDB =  (null != list && list.size() == 1) ? list.get(0) : null;
        }
        return itemFromDB;
    }
}
