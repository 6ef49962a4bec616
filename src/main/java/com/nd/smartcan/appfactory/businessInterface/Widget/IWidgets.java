/*
 * Supplies the list of Widget records that a caller can read.
 */
package com.nd.smartcan.appfactory.businessInterface.Widget;

import java.util.List;

public interface IWidgets {

    List<Widget> getWidgets();
}
