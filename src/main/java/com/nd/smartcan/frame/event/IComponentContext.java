/*
 * Describes where an event came from: the kind of component (Cmp or React), its identifier and an
 * Android Context, all passed along with each triggered event.
 */
package com.nd.smartcan.frame.event;

import android.content.Context;

/**
 * 发起事件的上下文：类型、标识和 Context
 */
public interface IComponentContext {
    enum ComponentType {
        Cmp, React
    }

    ComponentType getComponentType();

    String getComponentId();

    Context getContext();
}
