/*
 * Relays an event raised by one protocol's event center to the event centers of the other
 * protocols: component, HTML and React. triggerEvent hands the work to the task executor from the
 * config and returns at once. The protocol named by the sender's type is skipped, so a sender
 * never gets its own event back. createComponentContext builds the context object that travels
 * with each event.
 */
package com.nd.smartcan.appfactory.vm.event;

import android.content.Context;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.frame.event.IEventDispatcher;

import java.util.Map;

/**
 * 事件管理类.
 */
public class AppFactoryEventManger implements IEventDispatcher {

    /**
     * Supplies the task executor for dispatch; when it is null, triggerEvent only logs an error
     * and no receiver is called.
     */
    private AppFactoryConfig mAppFactoryConfig;


    /**
     * 构造事件派发器.
     *
     * @param appFactoryConfig 配置类
     */
    public AppFactoryEventManger(AppFactoryConfig appFactoryConfig) {
        mAppFactoryConfig = appFactoryConfig;
    }

    @Override
    public void triggerEvent(final IComponentContext context, final String event, final Map param, final IEventCenterManager from) {
        if (mAppFactoryConfig != null) {
            // Dispatch runs on the config's executor, so receivers are called after triggerEvent
            // has returned, possibly on another thread.
            mAppFactoryConfig.mTaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    // Each protocol is skipped when it matches from.getType(); for example, an
                    // event raised by HTML goes to the component and React centers only.
                    if (!ProtocolConstant.TYPE_PROTOCOL.COMPONENT.isEqual(from.getType())) {
                        AppFactory.instance().getProtocol(ProtocolConstant.TYPE_PROTOCOL.COMPONENT).getEventCenterManager().triggerEvent(context, event, param);
                    }
                    if (!ProtocolConstant.TYPE_PROTOCOL.HTML.isEqual(from.getType())) {
                        AppFactory.instance().getProtocol(ProtocolConstant.TYPE_PROTOCOL.HTML).getEventCenterManager().triggerEvent(context, event, param);
                    }
                    // The React event center is looked up first and the event is forwarded only
                    // when getEventCenterManager returns non-null.
                    if (!ProtocolConstant.TYPE_PROTOCOL.REACT.isEqual(from.getType()) && AppFactory.instance().getProtocol(ProtocolConstant.TYPE_PROTOCOL.REACT).getEventCenterManager() != null) {
                        AppFactory.instance().getProtocol(ProtocolConstant.TYPE_PROTOCOL.REACT).getEventCenterManager().triggerEvent(context, event, param);
                    }
                }
            });
        } else {
            Logger.e(getClass(), "AppFactoryConfig is null");
        }

    }

    /**
     * 创建一个事件上下文. <br> 包含发送事件的上下文Context，类型和ID标识, 方便事件的接收者确认由哪里发起的支持.
     *
     * @param context   发起事件的上下文
     * @param type      上下文类型
     * @param contextId 上下文标识
     * @return 事件上下文, 用于传递给事件的发起者
     */
    public static IComponentContext createComponentContext(final Context context, final IComponentContext.ComponentType type, final String contextId) {
        // The anonymous context captures the three arguments, and each getter returns them
        // unchanged.
        return new IComponentContext() {

            @Override
            public ComponentType getComponentType() {
                return type;
            }

            @Override
            public String getComponentId() {
                return contextId;
            }

            @Override
            public Context getContext() {
                return context;
            }
        };
    }
}
