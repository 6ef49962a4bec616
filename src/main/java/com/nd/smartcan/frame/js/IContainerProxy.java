package com.nd.smartcan.frame.js;

/**
 * JS 运行所在容器的代理（H5 / React 容器各自扩展）
 */
public interface IContainerProxy {
}
