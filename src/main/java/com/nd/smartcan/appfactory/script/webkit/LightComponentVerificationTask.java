/*
 * Runnable that loads all light-component verification records through
 * LightComponentVerificationDao on whatever thread runs it.
 */
package com.nd.smartcan.appfactory.script.webkit;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightVerificationInfo;
import com.nd.smartcan.appfactory.script.hotfix.dao.LightComponentVerificationDao;

import java.util.List;

/**
 * 描述：读取轻组件校验记录
 */

public class LightComponentVerificationTask implements Runnable {

    @Override
    public void run() {
        // A new DAO is made on each run, so no state carries over between runs.
        final LightComponentVerificationDao dao = new LightComponentVerificationDao();
        final List<LightVerificationInfo> infos = dao.queryForAll();
        for (int i = 0; i < infos.size(); i++) {
        }
    }
}
