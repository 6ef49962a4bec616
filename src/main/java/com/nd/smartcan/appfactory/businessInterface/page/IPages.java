/*
 * Exposes the single tab page definition alongside the list of ordinary Page records.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import java.util.List;

public interface IPages {
    PageTab getPageTab();

    List<Page> getPageList();
}
