/*
 * Keeps a registry of application components keyed by id, and runs their lifecycle and the
 * messages between them. The initialize methods and afterBuild take every registered component
 * through its init steps. Some of those steps run on the caller's thread and others are queued on
 * the configuration's task executor. The trigger methods send named events to whatever registered
 * for them through registerEvent or the configured handler entries. Four built-in event names skip
 * that table and go to every component. Page requests are passed on to the component named by the
 * page's plugin. onDestroy ends the cycle and empties both maps.
 */
package com.nd.smartcan.appfactory.component;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.exception.ExcLevel;
import com.nd.android.exception.NetworkUtils;
import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ExceptionUtils;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.PageWrapper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Serves both as the resource protocol that resolves pages to components and as the event centre
 * handed out by getEventCenterManager. The component map is a plain HashMap with no locking. The
 * event table is guarded by locks on the map and on each per-event list.
 */
public final class ComponentManager implements IResourceProtocol, IEventCenterManager {
    private static final String TAG = "ComponentManager";

    /**
     * componentBase 中定义
     */
    private static final String TRIGGER_EVENT_ASYNC = "triggerEventAsync";

    /**
     * framework 初始化是否完成
     */
    public static boolean isInitFinished = false;

    /**
     * component 的容器
     */
    private Map<String, ComponentBase> mComponents = new HashMap<String, ComponentBase>();
    /**
     * 事件池的存放器
     */
    private Map<String, LinkedList<EventInfo>> mEventBus = new HashMap<String, LinkedList<EventInfo>>();

    /**
     * Supplies the application Context given to components and the mTaskExecutor that runs every
     * asynchronous init step and event delivery.
     */
    private AppFactoryConfig configuration;

    public ComponentManager(final AppFactoryConfig configuration) {
        mComponents = new HashMap<String, ComponentBase>();
        this.configuration = configuration;
    }

    /**
     * 注册组件
     *
     * @param id            组件ID
     * @param componentBase 组件对象(ComponentBase类型)
     * @return true--注册成功, false--注册失败
     */
    public boolean registerComponent(String id, ComponentBase componentBase) {
        // The first registration of an id wins; a later call with the same id leaves the existing
        // component in place and reports false.
        if (mComponents.containsKey(id)) {
            return false;
        }
        mComponents.put(id, componentBase);
        return true;
    }

    /**
     * 获取组件
     *
     * @param id
     * @return
     */
    public ComponentBase getComponent(String id) {
        // Looks in three places in turn: an exact hit in the registry, then the main-component
        // alias, then lazy creation of a known but not yet built component.
        ComponentBase component = null;
        if (mComponents.containsKey(id)) {
            component = mComponents.get(id);
        } else if ("com.nd.smartcan.appfactory.main_component".equals(id)) {//MainComponent的兼容特殊处理
            // A request for the plain main component id resolves to the demo main component when
            // only that one is registered; otherwise the result stays null.
            if (mComponents.containsKey("com.nd.smartcan.appfactory.demo.main_component")) {
                component = mComponents.get("com.nd.smartcan.appfactory.demo.main_component");
            }
        } else if (LazyInitUtils.isComponentExists(id)) {//触发懒加载
            Logger.i(TAG, "getComponent 触发懒加载 --- 开始...");
            // Reached only for ids that LazyInitUtils knows and that are not yet in the registry,
            // so a plain lookup can build a component as a side effect.
            component = LazyInitUtils.initComponent(id);
        }
        return component;
    }

    /**
     * 直接获取组件，但是不触发懒加载
     *
     * @param id 组件ID
     * @return ComponentBase
     */
    public ComponentBase getComponentWithoutInit(String id) {
        // Same lookup order as getComponent minus the lazy step, so an id that was never built
        // yields null here.
        ComponentBase component = null;
        if (mComponents.containsKey(id)) {
            component = mComponents.get(id);
        } else if ("com.nd.smartcan.appfactory.main_component".equals(id)) {//MainComponent的兼容特殊处理
            if (mComponents.containsKey("com.nd.smartcan.appfactory.demo.main_component")) {
                component = mComponents.get("com.nd.smartcan.appfactory.demo.main_component");
            }
        }
        return component;
    }

    /**
     * 组件间异步通信
     *
     * @param context
     * @param eventName
     * @param param
     * @param listHandlerInfo
     */
    public void triggerEventAsync(Context context, String eventName, MapScriptable param,
                           List<HandlerEventInfo> listHandlerInfo) {
        // The caller tag TRIGGER_EVENT_ASYNC makes distributionEvent send every listener to the
        // executor, whatever its registered sync flag.
        distributionEvent(context, TRIGGER_EVENT_ASYNC, eventName, param, false, listHandlerInfo);
    }

    /**
     * 组件间同步通信
     *
     * @param context
     * @param eventName
     * @param param
     * @param listHandlerInfo
     * @return
     */
    public MapScriptable[] triggerEventSync(Context context, String eventName, MapScriptable param,
                                     List<HandlerEventInfo> listHandlerInfo) {
        // With isAsync false and a caller tag that is not the async one, every listener runs on
        // the calling thread, and the non-null replies come back as an array.
        return distributionEvent(context, "triggerEventSync", eventName, param, false,
                listHandlerInfo);
    }

    /**
     * 触发事件
     *
     * @param context
     * @param eventName
     * @param param
     * @param listHandlerInfo
     */
    public void triggerEvent(Context context, String eventName, MapScriptable param,
                      List<HandlerEventInfo> listHandlerInfo) {
        // Passing isAsync true sends listeners registered with isSyn false to the executor, while
        // listeners registered as synchronous still run on the calling thread.
        distributionEvent(context, "triggerEvent", eventName, param, true, listHandlerInfo);
    }

    /**
     * 事件注册
     *
     * @param context
     * @param wantReristerEventName  注册的事件名称
     * @param wantRegisterId         注册的组件ID
     * @param handlerEventDealMethod 事件回调的具体处理方法
     */
    public void registerEvent(Context context, String wantReristerEventName, String wantRegisterId,
                       String handlerEventDealMethod) {
        // Registers as synchronous by default, so the entry is appended after any asynchronous
        // ones for the same event.
        registerEvent(context, wantReristerEventName, wantRegisterId, handlerEventDealMethod, true);
    }

    /**
     * 事件注册
     *
     * @param context
     * @param wantReristerEventName  注册的事件名称
     * @param wantRegisterId         注册的组件ID
     * @param handlerEventDealMethod 事件回调的具体处理方法
     * @param isSyn                  true--同步, false--异步
     */
    public void registerEvent(Context context, String wantReristerEventName, String wantRegisterId,
                       String handlerEventDealMethod, boolean isSyn) {
        // All three strings must be non-empty; otherwise nothing is stored and only a log line is
        // written.
        if (!TextUtils.isEmpty(wantReristerEventName) && !TextUtils.isEmpty(wantRegisterId)
                && !TextUtils.isEmpty(handlerEventDealMethod)) {
            LinkedList<EventInfo> list = null;
            // The map lock covers only finding or creating the per-event list, so two first
            // registrations of one event share a single list.
            synchronized (mEventBus) {
                list = mEventBus.get(wantReristerEventName);
                if (list == null) {
                    list = new LinkedList<EventInfo>();
                    mEventBus.put(wantReristerEventName, list);
                }
            }
            // Additions lock the list itself, matching the lock that distributionEvent takes when
            // it snapshots the list for dispatch.
            synchronized (list) {
                // Duplicates are not checked, so registering the same component and method twice
                // stores two entries and the method is called twice per event.
                EventInfo eventInfo = new EventInfo(wantRegisterId, handlerEventDealMethod, isSyn);
                if (isSyn) {
                    // Synchronous entries go to the tail and asynchronous ones to the head. With
                    // sync A registered, then async B, then sync C, the list reads B, A, C. B is
                    // then handed to the executor before A and C run inline.
                    list.addLast(eventInfo);
                } else {
                    list.addFirst(eventInfo);
                }
                Logger.i(TAG, "registerEvent  event is " + wantReristerEventName
                        + " componentId is " + wantRegisterId + " responseMethodName is "
                        + handlerEventDealMethod);
            }
        } else {
            Logger.i(TAG, "registerEvent param invalid event is " + wantReristerEventName
                    + " componentId is " + wantRegisterId + " responseMethodName is "
                    + handlerEventDealMethod);
        }
    }

    /**
     * 事件反注册
     *
     * @param context
     * @param wantReristerEventName  处理的事件名称
     * @param wantRegisterId         注册ID
     * @param handlerEventDealMethod 事件回调的具体处理方法
     * @param isSyn                  true--同步, false--异步
     */
    public void unRegisterEvent(Context context, String wantReristerEventName, String wantRegisterId,
                         String handlerEventDealMethod, boolean isSyn) {
        // Uses the same non-empty check as registration; the isSyn argument plays no part in
        // matching.
        if (!TextUtils.isEmpty(wantReristerEventName) && !TextUtils.isEmpty(wantRegisterId)
                && !TextUtils.isEmpty(handlerEventDealMethod)) {
            LinkedList<EventInfo> list = null;
            synchronized (mEventBus) {
                list = mEventBus.get(wantReristerEventName);
                if (list == null) {
                    // An event that was never registered has no list, so there is nothing to
                    // remove.
                    return;
                }
            }
            synchronized (list) {
                for (EventInfo eventInfo : list) {
                    // Component id and method name are compared case-insensitively, so an entry
                    // registered as "Foo" is removed by "foo".
                    if (eventInfo != null
                            && wantRegisterId.equalsIgnoreCase(eventInfo.componentId)
                            && handlerEventDealMethod
                            .equalsIgnoreCase(eventInfo.responseMethodName)) {
                        list.remove(eventInfo);
                        // Only the first matching entry goes, and leaving the for-each straight
                        // after the removal avoids the ConcurrentModificationException its
                        // iterator would throw on the next step.
                        break;
                    }
                }
                Logger.i(TAG, "unRegisterEvent  event is " + wantReristerEventName
                        + " componentId is " + wantRegisterId + " responseMethodName is "
                        + handlerEventDealMethod);
            }
        } else {
            Logger.i(TAG, "unRegisterEvent param invalid event is " + wantReristerEventName
                    + " componentId is " + wantRegisterId + " responseMethodName is "
                    + handlerEventDealMethod);
        }
    }

    @Override
    public void goPageForResult(PageUri pageUri, ICallBackListener callback) {
        // Like goPage, an unknown plugin is only logged.
        ComponentBase component = getComponent(pageUri.getPlugin());
        // getComponent may build a lazily registered plugin component here before the call is
        // passed on.
        if (component != null) {
            component.goPageForResult(pageUri, callback);
        } else
            Logger.w(TAG, "goPageForResult 方法无法获取组件, page = " + pageUri);
    }

    /**
     * 判断组件是否被注册
     */
    public boolean haveRegister(String componentId) {
        // Because this uses getComponent, asking about a lazily known id creates that component
        // and then answers true.
        ComponentBase componentBase = getComponent(componentId);
        return componentBase != null;
    }

    @Override
    public IEventCenterManager getEventCenterManager() {
        // The same instance handles events, so callers of this protocol reach the registerEvent
        // and trigger methods directly.
        return this;
    }

    @Override
    public void initialize(Map<String, Object> properties) {

    }

    @Override
    public void goPage(final Context context, final PageUri pageUri) {
        // The plugin name of the page is the component id; a miss is only logged and no page is
        // opened.
        ComponentBase component = getComponent(pageUri.getPlugin());
        if (component != null) {
            component.goPage(context, pageUri);
        } else
            Logger.w(TAG,
                    "goPage 方法无法获取组件, context = " + context + ", page = " + pageUri);
    }

    @Override
    public PageWrapper getPage(final Context context, final PageUri pageUri) {
        PageWrapper pageWrapper = null;
        // Returns null when no component resolves, and also whenever the component's own getPage
        // does.
        ComponentBase component = getComponent(pageUri.getPlugin());
        if (component != null) {
            pageWrapper = component.getPage(context, pageUri);
        } else
            Logger.w(TAG,
                    "getPage 方法无法获取组件, context = " + context + ", pageUri = " + pageUri);

        return pageWrapper;
    }

    /**
     * 清除内部的数据缓存
     */
    public void reset() {
        // The key set is a live view of the registry, so it is copied into newKeys before any keys
        // are removed.
        Set<String> oldKeys = mComponents.keySet();
        Set<String> newKeys = new HashSet<String>();
        newKeys.addAll(oldKeys);

        LinkedList<EventInfo> list = null;
        if (mEventBus != null && !mEventBus.isEmpty()) {
            // Components that listen for the language-change event get only a fresh property
            // source; every other component runs the full initialize again. With registry A, B, C
            // and only B listening, B gets setPropertySource and A and C rerun onInit.
            list = mEventBus.get("event_app_language_changed");
            if (list != null && !list.isEmpty()) {
                for (EventInfo eventInfo : list) {
                    String componentId = eventInfo.componentId;
                    Logger.i(TAG, "reset, componentId = " + componentId);
                    // An entry whose component id is not in the registry is skipped, so no lazy
                    // component is created by reset.
                    if (oldKeys.contains(componentId)) {
                        Logger.i(TAG, "该组件注册了语言切换事件监听，采用新方式reset");
                        setPropertySource(componentId);
                        newKeys.remove(componentId); //语言切换事件的监听放在单独的地方处理
                    }
                }
            }
        }
        // Runs the full init path, including the async before-init and init-with-block tasks, for
        // the components left in newKeys.
        initialize(newKeys);
    }

    /**
     * 设置 Component 的配置数据
     *
     * @param componentId component id
     */
    private void setPropertySource(String componentId) {
        // Uses the config manager's bean for this id, the same source that initialize uses for its
        // property step.
        ComponentBase componentBase = getComponent(componentId);
        if (componentBase != null) {
            try {
                componentBase.setPropertySource(AppFactory.instance().getConfigManager().getComponentConfigBean(componentId));
            } catch (Exception e) {
                // A failure is logged for this one component and does not stop reset from moving
                // to the next listener.
                Logger.e(TAG, "reset error the key is " + componentId + " the error message is " + e.getMessage());
            }
        }
    }

    /**
     * 初始化组件集合中的所有组件
     *
     * @param keys 需要进行初始化的组件的ID集合
     */
    public void initialize(Set<String> keys) {
        final Map<String, Object> paramMap = new HashMap<String, Object>();
        // Tags the exception reports below with the module name.
        paramMap.put("module", "appfactory");
        int siez = keys.size();
        // The before-init tasks for all keys are queued before the first onInit runs, so they may
        // run alongside the synchronous loop below.
        beforeInitialize(keys);
        for (final String key : keys) {
            ComponentBase componentBase = getComponent(key);
            if (componentBase != null) {
                try {
                    // The context, id and properties are all set before onInit, so a component can
                    // read them inside onInit.
                    componentBase.setContext(configuration.getContext());
                    componentBase.setId(key);
                    componentBase.setPropertySource(AppFactory.instance().getConfigManager()
                            .getComponentConfigBean(key));
                    Logger.i(TAG, key + "  组件开始执行 onInit---------begin--------");
                    long startMillis = System.currentTimeMillis();
                    String perfId = "" + System.currentTimeMillis();
                    // onInit runs on the caller's thread, one component after another in the key
                    // set's iteration order.
                    componentBase.onInit();
                    // The block init is only queued here, so the time measured below covers onInit
                    // and the queuing but not initWithBlock itself.
                    initWithBlock(key);
                    DataCollection.stopMethodTracing(configuration.getContext(),
                            "appFactoryPerformance", "onInit",
                            ProtocolUtils.getPerInfo("onInit", componentBase.getId(),
                                    false, perfId));
                    long endMillis = System.currentTimeMillis();
                    Logger.i(TAG, key + "  组件开始执行 onInit---------end--------");
                    long heightTime = endMillis - startMillis;
                    Logger.i("TAG", key + "  组件执行时间" + heightTime + "ms");
                    // An onInit slower than the slow threshold from NetworkUtils is reported as a
                    // warning. It is not treated as a failure, and the loop goes on.
                    if (heightTime > NetworkUtils.getSlowThreshold()) {
                        ExceptionUtils.uploadException("maincomponentgradle", 1005,
                                new Exception(), ExcLevel.WARN, null, paramMap);
                    }
                } catch (Exception e) {
                    // Any exception from one component's setup is logged and reported, and the
                    // loop moves on to the next key.
                    Logger.e(TAG, "initialize error the key is " + key + " the error message is " + e.getMessage());
                    ExceptionUtils.uploadException("maincomponentgradle", 1000,
                            e, ExcLevel.ERROR, null, paramMap);
                }
            }
        }
    }

    /**
     * 初始化组件
     */
    public void initialize() {
        // Passes the live key set, so it covers every component registered at the time of the
        // call.
        Set<String> keys = mComponents.keySet();
        initialize(keys);
    }

    /**
     * 在线程池中执行单个组件的initWithBlock()方法
     *
     * @param wantKey 组件ID
     */
    private void initWithBlock(final String wantKey) {
        // A task slot is taken from AppFactory before queuing, and the task itself gives it back.
        // While the task has not run, the slot stays held.
        final int taskId = AppFactory.instance().acquireInitialTaskSep(wantKey);
        configuration.mTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.i(TAG, wantKey + "  组件开始执行 initWithBlock---------begin--------");
                    // The component is looked up again on the worker thread, so an id cleared by
                    // onDestroy meanwhile leads to a null and is skipped.
                    ComponentBase element = getComponent(wantKey);
                    if (element != null) {
                        element.initWithBlock();
                    }
                    Logger.i(TAG, wantKey + "  组件开始执行 initWithBlock---------end--------");
                } catch (Exception e) {
                    Logger.w(TAG, "initWithBlock error the key is " + wantKey
                            + " the error message is " + e.getMessage());
                }
                // Sits after the catch, so the slot is released whether initWithBlock returned or
                // threw an Exception.
                AppFactory.instance().releaseInitailTaskSep(taskId);
            }
        });
    }

    /**
     * 异步执行单个组件的{@link ComponentBase#beforeInitByAsyn()}方法
     *
     * @param keys 组件ID的集合
     */
    private void beforeInitialize(Set<String> keys) {
        // One executor task is queued per key, and none of them is awaited; the begin and end logs
        // mark the submission, not the run.
        for (final String wantKey : keys) {
            try {
                Logger.i(TAG, wantKey + "  组件开始执行 beforeInitByAsyn---------begin--------");
                configuration.mTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ComponentBase element = getComponent(wantKey);
                        if (element != null) {
                            element.beforeInitByAsyn();
                        }
                    }
                });
                Logger.i(TAG, wantKey + "  组件开始执行 beforeInitByAsyn---------end--------");
            } catch (Exception e) {
                Logger.w(TAG, "beforeInitialize error the key is " + wantKey + " the error message is " + e.getMessage());
            }
        }
    }

    /**
     * 异步执行单个组件的{@link ComponentBase#afterInitByAsyn()}方法
     *
     * @param keys 组件ID的集合
     */
    private void afterInitialize(Set<String> keys) {
        // Mirrors beforeInitialize for afterInitByAsyn: one task per key, queued and never
        // awaited.
        for (final String wantKey : keys) {
            try {
                Logger.i(TAG, wantKey + "  组件开始执行 afterInitializeByAsyn---------begin--------");
                configuration.mTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        ComponentBase element = getComponent(wantKey);
                        if (element != null) {
                            element.afterInitByAsyn();
                        }
                    }
                });
                Logger.i(TAG, wantKey + "  组件开始执行 afterInitializeByAsyn---------end--------");
            } catch (Exception e) {
                Logger.w(TAG, "afterInitialize error the key is " + wantKey + " the error message is " + e.getMessage());
            }
        }
    }

    public void afterBuild(List<ComponentEntry> componentEntries) {
        final Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("module", "appfactory");
        // Registers the configured handler events first, so events sent during afterInit already
        // reach them.
        autoRegisterEvent(AppFactory.instance().getComponentEntries());
        Set<String> keys = mComponents.keySet();
        for (String key : keys) {
            ComponentBase componentBase = getComponent(key);
            if (componentBase != null) {
                try {
                    Logger.i(TAG, key + "  组件开始执行 afterInit---------begin--------");
                    String perfId = "" + System.currentTimeMillis();
                    long startMillis = System.currentTimeMillis();
                    // afterInit runs synchronously for each component in turn, after every
                    // component has finished onInit.
                    componentBase.afterInit();
                    DataCollection.stopMethodTracing(configuration.getContext(),
                            "appFactoryPerformance", "afterInit",
                            ProtocolUtils.getPerInfo("afterInit", componentBase.getId(),
                                    false, perfId));
                    long endMillis = System.currentTimeMillis();
                    Logger.i(TAG, key + "  组件开始执行 afterInit--------- end--------");
                    long heightTime = endMillis - startMillis;
                    Logger.i(TAG, key + "  组件执行时间" + heightTime + "ms");
                    // As in initialize, a slow afterInit is reported as a warning and one that
                    // throws is reported as an error. Neither stops the loop.
                    if (heightTime > NetworkUtils.getSlowThreshold()) {
                        ExceptionUtils.uploadException("maincomponentgradle", 1006,
                                new Exception(), ExcLevel.WARN, null, paramMap);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "afterBuild error the key is " + key + " the error message is " + e.getMessage());
                    ExceptionUtils.uploadException("maincomponentgradle", 1001,
                            e, ExcLevel.ERROR, null, paramMap);
                }
            }
        }
        // The asynchronous after-init tasks are queued only once the synchronous afterInit pass
        // has ended.
        afterInitialize(keys);
    }

    @Override
    public void onDestroy() {
        // Each component's onDestroy is wrapped on its own, so one that throws does not keep the
        // others from being destroyed.
        Set<String> keys = mComponents.keySet();
        for (String key : keys) {
            ComponentBase componentBase = getComponent(key);
            if (componentBase != null) {
                try {
                    LogHandler.i(TAG, "begin  onDestroy the key is " + key + " ");
                    componentBase.onDestroy();
                    LogHandler.i(TAG, "end onDestroy the key is " + key + " ");
                } catch (Exception e) {
                    LogHandler.w(TAG, "onDestroy error the key is " + key + " the error message is " + e.getMessage());
                }
            }
        }
        // Both the registry and the whole event table are emptied, so events sent later find no
        // listeners until components register again.
        mComponents.clear();
        mEventBus.clear();
    }

    @Override
    public String getType() {
        // Returns the fixed type string for this IResourceProtocol implementation.
        return "cmp";
    }

    /**
     * 对配置文件中的注册事件进行注册
     */
    private void autoRegisterEvent(List<ComponentEntry> componentEntries) {
        try {
            // A null or empty list adds no registrations.
            if (componentEntries == null || componentEntries.size() == 0) {
                return;
            }
            for (ComponentEntry componentEntry : componentEntries) {
                List<HandlerEventInfo> listHandlerEvent = componentEntry.mHandlerEventInfo;
                if (listHandlerEvent != null && listHandlerEvent.size() > 0) {
                    // Each configured handler is registered with its own sync flag, so it lands at
                    // the head or the tail of its event list as registerEvent decides.
                    for (HandlerEventInfo handlerEvent : listHandlerEvent) {
                        LogHandler.i(TAG, "autoRegisterEvent "
                                + handlerEvent.toString());
                        //对配置文件中的注册事件进行注册
                        registerEvent(configuration.getContext(),
                                handlerEvent.getmWantReristerEventName(),
                                handlerEvent.getWantReristerId(),
                                handlerEvent.getHandlerEventDealWithMethod(),
                                handlerEvent.isSyncRegister());
                    }
                }
            }
        } catch (Exception e) {
            LogHandler.i(TAG, "autoRegisterEvent error " + e.getMessage());
        }
    }

    private Map<String, Object> getParamMap(String key, List<ComponentEntry> componentEntries) {
        Map<String, Object> paramMap = null;
        // Returns the matching entry's mPropertyMap, or null when no entry matches the key.
        ComponentEntry componentEntry = getComponentEntrty(key, componentEntries);
        if (componentEntry != null) {
            paramMap = componentEntry.mPropertyMap;
        }
        return paramMap;
    }

    private ComponentEntry getComponentEntrty(String key, List<ComponentEntry> componentEntries) {
        if (componentEntries == null || componentEntries.size() == 0 || key == null) {
            return null;
        }
        for (ComponentEntry componentEntry : componentEntries) {
            // An entry matches when the id built by ProtocolUtils.getComId from its namespace and
            // name equals the key exactly; the first match is returned.
            String id = ProtocolUtils.getComId(componentEntry.mNamespace, componentEntry.mName);
            if (key.equals(id)) {
                return componentEntry;
            }
        }
        return null;
    }

    /**
     * 事件分发
     *
     * @param context         上下文
     * @param caller          触发事件top层调用方法
     * @param event           事件名称
     * @param eventParams     参数
     * @param isAsync         是否异步，
     * @param listHandlerInfo 需要订制事件处理方法的组件集合
     */
    private MapScriptable[] distributionEvent(final Context context, String caller, final String event, final MapScriptable eventParams,
                                              boolean isAsync, List<HandlerEventInfo> listHandlerInfo) {
        // Stays false once initialization has finished, so the statistics calls below only happen
        // during init and only for events sent from the main thread.
        boolean isNeedCallBack = false;
        //调试信息
        if (!isInitFinished) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                isNeedCallBack = true;
                Logger.w(TAG, "初始化期间发送的事件， evenName: " + event + "该事件是在UI Thread中处理的");
            } else {
                isNeedCallBack = false;
                Logger.w(TAG, "初始化期间发送的事件， evenName: " + event + "该事件是在work Thread中处理的");
            }
        }
        //记录当前事件进来的时间
        final long triggerTime = System.currentTimeMillis();
        // Only triggerEventAsync sets this, and it forces every listener to the executor and is
        // required before a wait is possible.
        boolean isAsyncFromOut = TRIGGER_EVENT_ASYNC.equals(caller);
        // The four built-in events go to every registered component by direct method call, and
        // their dispatch returns null even from triggerEventSync.
        if (isSpecialEvent(event)) {//特殊事件的处理
            defaultEventDealWith(context, event, eventParams, isAsyncFromOut);
            if (!isInitFinished && isNeedCallBack) {
                addToStatics(context, event, null, triggerTime);
            }
            return null;
        } else {//常规事件的处理
            // A missing or empty list means no listener, so the call returns null after logging.
            List<EventInfo> needDealWithEvent = mEventBus.get(event);
            if (needDealWithEvent == null || needDealWithEvent.size() == 0) {
                Log.w(TAG,
                        caller + " not find the have register component the event is " + event);
                if (!isInitFinished && isNeedCallBack) {
                    addToStatics(context, event, null, triggerTime);
                }
                return null;
            }
            List<EventInfo> listNeedDealWithEvent;
            synchronized (needDealWithEvent) {
                // Collections.copy needs a target list at least as long as the source, so the copy
                // is pre-filled with nulls of the right size. Copying under the list lock lets
                // delivery run without the lock while others register or unregister.
                listNeedDealWithEvent = new LinkedList<EventInfo>(
                        Arrays.asList(new EventInfo[needDealWithEvent.size()]));
                Collections.copy(listNeedDealWithEvent, needDealWithEvent);
            }
            //保存返回数据
            List<MapScriptable> listData = new ArrayList<MapScriptable>();
            //登录事件的耗时统计
            Long loginTimeSpace = null;
            // Stays 0 unless the login-success event is delivered synchronously, and only a
            // positive value is reported after the loop.
            Long aLong = 0L;
            // Waiting needs both the wait flag in the parameters, as read by
            // ProtocolUtils.isWaitDown, and the async entry point.
            boolean isNeedWait = ProtocolUtils.isWaitDown(eventParams) && isAsyncFromOut;
            // The latch is sized to every registration. Entries skipped as custom-handled count
            // down at once, so a waiting caller is not left blocked by them.
            final CountDownLatch countDownLatch = new CountDownLatch(listNeedDealWithEvent.size());
            // With three registrations where one is custom-handled, one has no component and one
            // goes to the executor, the count drops from 3 to 1 at once. It reaches 0 when the
            // queued task ends.
            for (final EventInfo eventInfo : listNeedDealWithEvent) {
                // The listener's component is built lazily, if needed, before the lookup, so a
                // listener not yet built still gets the event.
                LazyInitUtils.initComponent(eventInfo.componentId);
                // Pairs of component id and method listed in listHandlerInfo are left out of
                // delivery here.
                if (isHandlerEvent(eventInfo, listHandlerInfo)) {    //需要进行定制处理
                    countDownLatch.countDown();
                    continue;
                }
                // Async events send every listener to the executor. A plain triggerEvent sends
                // only the listeners registered as asynchronous, and a sync trigger runs all of
                // them on this thread.
                boolean isCurrentAsyn = (!eventInfo.isSyn && isAsync)
                        || isAsyncFromOut;
                final String key = eventInfo.componentId;
                final ComponentBase element = getComponent(key);
                final String methodName = eventInfo.responseMethodName;
                if (element == null) {
                    countDownLatch.countDown();
                    Logger.i(TAG, caller + " not find the component the key is " + key);
                    continue;
                }
                // Replies from queued deliveries are dropped, so only inline listeners add to the
                // returned array.
                if (isCurrentAsyn) {
                    //异步处理
                    configuration.mTaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            //异步处理事件
                            sendEvent(context, key, element, methodName, eventParams, event, "" + caller
                                    + " from Thread ");
                            // Counts down after sendEvent returns; sendEvent catches its own
                            // exceptions, so a failing handler still counts down.
                            countDownLatch.countDown();
                        }
                    });
                } else {//同步处理
                    // An inline listener has finished its part before the wait could happen, so it
                    // counts down straight away.
                    countDownLatch.countDown();
                    // Marks the time of the first inline delivery and is not reset by later
                    // listeners in the same dispatch.
                    if (loginTimeSpace == null) {
                        loginTimeSpace = System.currentTimeMillis();
                    }
                    String perfId = "" + System.currentTimeMillis();
                    MapScriptable sendEvent = sendEvent(context, key, element, methodName, eventParams, event, caller);
                    //初始化期间触发的同步事件
                    if (!isInitFinished && isNeedCallBack) {
                        DataCollection.stopMethodTracing(context,
                                "appFactoryPerformance",
                                "sync_event_when_init", ProtocolUtils.getPerInfo(event, element.getId(), false, perfId));
                    }
                    //组件内对登录事件的触发
                    if ("uc_on_login_success".equals(event)) {
                        //登录触发的事件
                        DataCollection.stopMethodTracing(context, "appFactoryPerformance",
                                "loginInEvent", ProtocolUtils.getPerInfo("loginInEvent", element.getId(), false, perfId));
                        // Measured from the first inline delivery to the end of this one. If the
                        // first starts at 1000 ms and the login handler ends at 1250 ms, 250 is
                        // reported after the loop.
                        aLong = System.currentTimeMillis() - loginTimeSpace;
                    }
                    // Null replies are skipped, so the array holds only the listeners that
                    // returned data, in list order.
                    if (sendEvent != null) {
                        listData.add(sendEvent);
                    }
                }
            }
            if (isNeedWait) {
                try {
                    // Blocks the caller until every queued delivery has counted down; an interrupt
                    // ends the wait early and is only logged.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    Logger.w(TAG, "distributionEvent--------" + event + "---------------------" + e.getMessage());
                }
            }
            if (aLong > 0) {
                DataCollection.stopMethodTracing(context, "appFactoryPerformance",
                        "app_life_timeend_business_com_all_login", "" + aLong);
            }
            // Both branches log the same init-time statistics; the result is null when no inline
            // listener replied and the array of replies otherwise.
            if (listData.size() == 0) {
                if (!isInitFinished && isNeedCallBack) {
                    addToStatics(context, event, listNeedDealWithEvent, triggerTime);
                }
                return null;
            } else {
                if (!isInitFinished && isNeedCallBack) {
                    addToStatics(context, event, listNeedDealWithEvent, triggerTime);
                }
                MapScriptable[] ret = listData.toArray(new MapScriptable[0]);
                return ret;
            }
        }
    }

    /**
     * 判断当前事件是否需要使用用户定制的事件处理方法
     *
     * @param eventInfo
     * @param listHandlerInfo
     * @return
     */
    private boolean isHandlerEvent(EventInfo eventInfo, List<HandlerEventInfo> listHandlerInfo) {
        // Null or empty handler lists mean no listener is left out.
        if (eventInfo == null || listHandlerInfo == null || listHandlerInfo.isEmpty()) {
            return false;
        }
        for (HandlerEventInfo item : listHandlerInfo) {
            // Both id and method name must match, ignoring case, for the listener to be left out
            // of normal delivery.
            if (item.getWantReristerId().equalsIgnoreCase(eventInfo.componentId)
                    && item.getHandlerEventDealWithMethod().equalsIgnoreCase(
                    eventInfo.responseMethodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送事件
     *
     * @param context
     * @param key
     * @param element
     * @param methodName
     * @param eventParams
     * @param event
     * @param fromThread
     * @return
     */
    private MapScriptable sendEvent(final Context context, final String key,
                                    final ComponentBase element, final String methodName,
                                    final MapScriptable eventParams, final String event, String fromThread) {
        MapScriptable mapScriptableReceiverEvent = null;
        MapScriptable mapScriptableReceiverEventNew = null;
        try {
            long beginExec = System.currentTimeMillis();
            LogHandler.i(TAG, "开始派发一个事件," + "响应组件是 key= " + key + "反射的函数是 "
                    + methodName);
            // The component id is attached through SmcContext so the receiver can see which
            // component it was called as.
            SmcContext smcContext = new SmcContext(context);
            smcContext.setComponentId(key);
            // receiveEvent is called twice, first with the SmcContext and then with the plain
            // Context. A non-null reply from the first call takes priority.
            mapScriptableReceiverEventNew = element.receiveEvent(smcContext, methodName,
                    eventParams);

            mapScriptableReceiverEvent = element.receiveEvent(context, methodName, eventParams);
            long endExec = System.currentTimeMillis();
            LogHandler.i(TAG, "结束派发一个事件," + "响应组件是 key= " + key + "反射的函数是 "
                    + methodName + " 返回结果是否为null " + (mapScriptableReceiverEvent == null)
                    + "---耗时---" + (endExec - beginExec));
        } catch (Exception e) {
            // An exception from either call is logged with the thread tag, and whatever reply was
            // already obtained is still returned.
            Logger.e(TAG, "" + fromThread
                    + "receiveEvent error the key is " + key + " event is " + event
                    + " the error message is " + e.getMessage());
        }
        return mapScriptableReceiverEventNew != null ? mapScriptableReceiverEventNew
                : mapScriptableReceiverEvent;
    }

    /**
     * 判断是否含有内嵌的事件
     *
     * @param event
     * @return true 含有， false 没有含有
     */
    private boolean isSpecialEvent(String event) {
        // These four names bypass the event table and are routed by dealWithSpecialEvent to fixed
        // methods on every component.
        return "android.net.conn.CONNECTIVITY_CHANGE".equals(event)
                || "KEY_ADAPTER_LONIN_EVENT".equals(event)
                || "KEY_ADAPTER_LONIN_OUT_EVENT".equals(event)
                || "event_system_home_on_click".equals(event);
    }

    /**
     * 对特殊的事件进行特殊的处理
     *
     * @param context
     * @param event
     * @param eventParams
     * @param isAsync
     */
    private void defaultEventDealWith(final Context context, final String event,
                                      final MapScriptable eventParams, boolean isAsync) {
        // Checked again so that only the four built-in names are handled here.
        if (!isSpecialEvent(event)) {
            return;
        }
        Set<String> keys = mComponents.keySet();
        if (keys == null || keys.size() <= 0) {
            return;
        }
        if (isAsync) {
            boolean isWait = ProtocolUtils.isWaitDown(eventParams);
            // Sized to every registered key. Keys that resolve to no component count down at once,
            // so a waiting caller is still released.
            final CountDownLatch countDownLatch = new CountDownLatch(keys.size());
            for (final String key : keys) {
                final ComponentBase element = getComponent(key);
                if (element == null) {
                    countDownLatch.countDown();
                    continue;
                }
                // Each component gets its own executor task, and exceptions are caught inside it
                // so the count always drops.
                configuration.mTaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            long begin = System.currentTimeMillis();
                            dealWithSpecialEvent(context, eventParams, event, element, key);
                            Logger.i(TAG, key + " 组件处理事件-- " + event
                                    + " ---耗时--- " + (System.currentTimeMillis() - begin));
                        } catch (Exception e) {
                            Logger.w(TAG, "dealWithSpecialEvent--------" + event);
                        }
                        countDownLatch.countDown();
                    }
                });
            }
            // Waits only when the parameters carry the wait flag; otherwise the caller goes on
            // while components are still being notified.
            if (isWait) {
                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    Logger.w(TAG, "dealWithSpecialEvent--------" + event
                            + "---------------------" + e.getMessage());
                }
            }

        } else {
            // Inline path: components are called one by one, and only the home-click branch of
            // dealWithSpecialEvent catches exceptions, so another throw stops the loop.
            for (String key : keys) {
                ComponentBase element = getComponent(key);
                if (element != null) {
                    dealWithSpecialEvent(context, eventParams, event, element, key);
                }
            }
        }
    }

    /**
     * Holds the parameters of the latest login event. It is written once per component on each
     * login dispatch, from executor threads when the dispatch was async.
     */
    private MapScriptable loginEventParam;

    /**
     * 具体的处理方法
     *
     * @param context
     * @param eventParams
     * @param event
     * @param element
     * @param key
     */
    private void dealWithSpecialEvent(final Context context, final MapScriptable eventParams, final String event,
                                      final ComponentBase element, final String key) {
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(event)) {//网络发生变化
            // Each event name maps to one fixed ComponentBase method; any other name reaching here
            // does nothing.
            element.onNetWorkChange(eventParams);
        } else if ("KEY_ADAPTER_LONIN_EVENT".equals(event)) {//登录事件
            loginEventParam = eventParams;
            element.loginInEvent(eventParams);
        } else if ("KEY_ADAPTER_LONIN_OUT_EVENT".equals(event)) {//退出事件
            element.logOutEvent(eventParams);
        } else if ("event_system_home_on_click".equals(event)) {//系统主页触发事件
            try {
                // Only this call is wrapped, so a failure in one component's app-switch handling
                // is logged and does not reach the caller.
                element.onSwitchAppAsync(context, eventParams);
            } catch (Exception e) {
                Logger.w(TAG, "onSwitchAppAsync 出现异常 当前id是 " + key + " 异常信息是" + e.getMessage());
            }
        }
    }

    @Override
    public void triggerEvent(IComponentContext context, String eventId, Map eventParams) {
        // Wraps the raw map in a MapScriptable and sends it through the async path with no handler
        // overrides, so nothing here waits unless the map carries the wait flag.
        final MapScriptable paramMapData = new MapScriptable(eventParams);
        triggerEventAsync(context.getContext(), eventId, paramMapData, null);
    }

    /**
     * 获取登录成功传递过来的参数
     *
     * @return
     */
    public MapScriptable getLoginEventParam() {
        // Returns null until a login event has been dispatched.
        return loginEventParam;
    }

    /**
     * 将本次耗时操作写入数据采集模块
     *
     * @param context
     * @param wantReristerEventName
     * @param list
     * @param exectTime
     */
    private void addToStatics(final Context context, final String wantReristerEventName,
                              List<EventInfo> list, final long exectTime) {
        // Builds the event name and then each listener id, each followed by CRLF. For listeners A
        // and B the text is "evt\r\nA\r\nB\r\n".
        String endNose = wantReristerEventName + "\r\n";
        if (list == null) {
            // A null list means no listener was found, and a fixed message naming the event is
            // reported instead.
            endNose = "没有发现接收事件组件，事件名称是: " + wantReristerEventName;
        } else {
            for (EventInfo info : list) {
                endNose = endNose + info.componentId + "\r\n";
            }
        }
        // The time the event was triggered is passed as the trace id string.
        DataCollection.stopMethodTracing(context, "appFactoryPerformance",
                "trigger_event_when_init",
                ProtocolUtils.getPerInfo("trigger_event_when_init", endNose, false, "" + exectTime));
    }

    /**
     * One registration of a method on a component for one event; the isSyn flag sets its place in
     * the list and whether a plain triggerEvent queues it.
     */
    private class EventInfo {
        String componentId;
        String responseMethodName;
        boolean isSyn = true; // true--同步, false--异步

        EventInfo(String componentId, String responseMethodName, boolean isSyn) {
            this.componentId = componentId;
            this.responseMethodName = responseMethodName;
            // The constructor always sets the flag, so its default of true only matters for
            // instances built another way.
            this.isSyn = isSyn;
        }
    }
}
