/*
 * Names the two kinds of light app: H5 and React.
 */
package com.nd.smartcan.appfactory.script.common;

public enum LightType {

    /** h5轻应用 */
    HTML,
    /** react轻应用 */
    REACT
}
