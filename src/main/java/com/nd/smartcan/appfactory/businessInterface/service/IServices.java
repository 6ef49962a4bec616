/*
 * Supplies the list of ServiceComponent entries, each a Component with a property map.
 */
package com.nd.smartcan.appfactory.businessInterface.service;

import java.util.List;

public interface IServices {
    List<ServiceComponent> getServiceList();
}
