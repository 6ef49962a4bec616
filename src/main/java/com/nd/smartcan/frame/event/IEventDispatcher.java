/*
 * Forwards an event to other event centers, and the from argument names the center that produced
 * it.
 */
package com.nd.smartcan.frame.event;

import java.util.Map;

/**
 * 把一个事件中心发出的事件分发给其他事件中心
 */
public interface IEventDispatcher {
    void triggerEvent(IComponentContext context, String event, Map param, IEventCenterManager from);
}
