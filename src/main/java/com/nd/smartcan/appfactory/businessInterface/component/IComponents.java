/*
 * Supplies the list of ComponentAndroid entries that describe in-app components.
 */
package com.nd.smartcan.appfactory.businessInterface.component;

import java.util.List;

public interface IComponents {

    List<ComponentAndroid> getComponentList();
}
