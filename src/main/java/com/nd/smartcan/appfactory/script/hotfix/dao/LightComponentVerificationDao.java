/*
 * Singleton ORM access to the light_component_verification table of LightVerificationInfo rows,
 * created on first use; clear removes every row with raw SQL.
 */
package com.nd.smartcan.appfactory.script.hotfix.dao;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.frame.dao.OrmDao;

public class LightComponentVerificationDao extends OrmDao<LightVerificationInfo, String> {

    private static LightComponentVerificationDao mInstance;

    public static LightComponentVerificationDao getInstance() {
        if (mInstance == null) {
            mInstance = new LightComponentVerificationDao();
        }
        return mInstance;
    }

    public void clear() {
        executeRaw("delete from light_component_verification");
    }


}
