/*
 * Singleton ORM access to the light_updating_component table of LightUpdatingComponent rows,
 * created on the first getInstance call. The list insert ignores a null list, and clear removes
 * every row with raw SQL.
 */
package com.nd.smartcan.appfactory.script.hotfix.dao;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;
import com.nd.smartcan.frame.dao.OrmDao;

import java.sql.SQLException;
import java.util.List;

public class LightUpdatingComponentDao extends OrmDao<LightUpdatingComponent, String> {

    private static LightUpdatingComponentDao mInstance;

    public static LightUpdatingComponentDao getInstance() {
        if (mInstance == null) {
            mInstance = new LightUpdatingComponentDao();
        }
        return mInstance;
    }

    public void addLightUpdatingComponentList(List<LightUpdatingComponent> mLightComponentList) throws SQLException {
        // Only a null list is skipped; an empty list is still passed on to insert.
        if(null != mLightComponentList){
            insert(mLightComponentList, false);
        }
    }

    public void clear() {
        executeRaw("delete from light_updating_component");
    }

}
