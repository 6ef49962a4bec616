/*
 * Interface for a per-container event center that receives triggered events with their source
 * context, name and parameter map, and reports its protocol type.
 */
package com.nd.smartcan.frame.event;

import java.util.Map;

/**
 * 某一类容器（组件 / H5 / React）的事件中心
 */
public interface IEventCenterManager {
    void triggerEvent(IComponentContext context, String event, Map param);

    /** 事件中心所属的协议类型 */
    String getType();
}
