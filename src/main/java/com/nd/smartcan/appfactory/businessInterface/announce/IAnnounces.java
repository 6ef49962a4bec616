/*
 * Exposes three separate lists of announced components: online H5, local H5 and native.
 */
package com.nd.smartcan.appfactory.businessInterface.announce;

import java.util.List;

public interface IAnnounces {

    List<AnnounceOnlineH5> getOnlineH5List();

    List<AnnounceLocalH5> getLocalH5List();

    List<AnnounceNative> getNativeList();

}
