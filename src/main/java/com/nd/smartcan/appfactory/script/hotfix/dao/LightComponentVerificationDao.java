package com.nd.smartcan.appfactory.script.hotfix.dao;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.frame.dao.OrmDao;

/**
 * Lazy singleton with no locking, like the other daos.
 */
public class LightComponentVerificationDao extends OrmDao<LightVerificationInfo, String> {

    private static LightComponentVerificationDao mInstance;

    public static LightComponentVerificationDao getInstance() {
        if (mInstance == null) {
            mInstance = new LightComponentVerificationDao();
        }
        return mInstance;
    }

    public void clear() {
        // This deletes from light_component, the same table LightComponentDao clears.
        executeRaw("delete from light_component");
    }


}
