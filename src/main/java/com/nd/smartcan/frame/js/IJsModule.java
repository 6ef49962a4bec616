package com.nd.smartcan.frame.js;

/**
 * 暴露给 JS 桥的功能模块，方法用 @JsMethod 标注
 */
public interface IJsModule {
    /** 模块在 JS 中的入口名，如 "sdp.network" */
    String getEntryName();
}
