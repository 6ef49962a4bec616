/*
 * Binds the current member's id under the parameter name uid on a data layer, so queries from that
 * layer can refer to it.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.interfaces.IDataLayer;
import com.nd.smartcan.datalayer.tools.MemberWrapper;

/**
 * 数据层的全局参数：当前成员 uid
 */
final class DataSourceGlobalArgument {

    private DataSourceGlobalArgument() {
    }

    static void bindGlobalArgument(IDataLayer dataLayer) {
        // The id is read when this runs; a later member change is not reflected until it runs
        // again.
        dataLayer.bindParam("uid", MemberWrapper.instance().getId());
    }
}
