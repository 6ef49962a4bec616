/*
 * Supplies a string-to-string map of JS SDK entries.
 */
package com.nd.smartcan.appfactory.businessInterface.jssdk;

import java.util.Map;

public interface IJssdks {

    Map<String,String> getJssdkMap();

}
