/*
 * Starts a component on first use. Given an id, it finds the entry in AppFactory's component list
 * whose namespace and name give that id through ProtocolUtils.getComId, creates the instance,
 * registers it with the ComponentManager and runs its init hooks. initComponent(String) returns an
 * already registered instance where it can, and otherwise hands off to
 * initComponent(ComponentEntry). That method locks the entry, checks again, registers the
 * instance, sets its context, id and properties, and then runs the hooks in a fixed order. Some
 * hooks run on the caller's thread and others are queued on the config's task executor. Timing
 * records are saved only while ComponentManager.isInitFinished is false.
 */
package com.nd.smartcan.appfactory.lazyInit;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.PrivateMethodForAppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.List;

/**
 * Package-private, with only static members. LazyInitUtils.initComponent is the public way in.
 */
class LazyInitComponentBuilder
{
    private static final String TAG = LazyInitComponentBuilder.class.getName();


    /**
     * 根据传入的id来进行组件初始化
     * <p>如果组件已由 {@link com.nd.smartcan.appfactory.component.ComponentManager#getComponentWithoutInit(String)} 
     * 取到, 则直接返回该组件; <p> id 的格式为 {@code namespace}.{@code name}
     * @param id 组件id
     */
    static ComponentBase initComponent(String id)
    {
        ComponentBase result = null;
        // An id that ProtocolUtils.isEmpty rejects returns null with only a warning, and no lookup
        // is made.
        if (ProtocolUtils.isEmpty(id))
        {
            Logger.w(TAG, "传入的组件id为空.");
            return result;
        }
        // 获取已加载的组件实例
        result = getInitComponent(id);
        // A registered component that no entry lists is returned here. A listed one goes on to its
        // entry's lock below, so the caller waits while another thread is still starting it.
        if (result != null && !LazyInitUtils.isComponentExists(id))
        {
            Logger.i(TAG, "组件已经加载/正在加载中, 无需启动懒加载模块: " + id);
            return result;
        }
        // 由组件id获取组件信息
        // 遍历组件列表
        List<ComponentEntry> compenents = AppFactory
                .instance().getComponentEntries();
        // Result is always null at this point. A registered id with an empty list has already
        // returned above, because isComponentExists is false for an empty list, so an empty list
        // yields null.
        if (LazyInitUtils.isListEmpty(compenents))
        {
            Logger.w(TAG, "组件列表为空.");
            return result;
        }
        // Linear scan that builds each entry's id from its namespace and name. The first match is
        // started and returned, so later entries with the same id are never reached.
        for (ComponentEntry component : compenents)
        {
            String comId = ProtocolUtils.getComId(component.mNamespace, component.mName);
            if (id.equals(comId))
            {
                result = initComponent(component);
                return result;
            }
        }
        // No entry carries this id, and nothing was registered under it either, so there is
        // nothing to start.
        return null;
    }

    /**
     * 由组件对应的ComponentEntity来初始化组件
     * <p> 如果传入参数为null, 不启动懒加载模块, 并发送警告日志
     * @param comEntry 组件对应的 {@link ComponentEntry} 对象
     */
    private static ComponentBase initComponent(ComponentEntry comEntry)
    {
        ComponentBase result = null;
        if (comEntry == null)
        {
            Logger.w(TAG, "传入的ComponentEntry 为空, 没有需要懒加载的组件.");
            return result;
        }
        // Locks on the entry, so two threads that lazily start the same component register it
        // once. The second thread finds it, started, in the re-check below.
        synchronized(comEntry)
        {
            // 1. 检测该组件是否已经加载了.已加载，返回该组件实例；未加载，走第2步; 
            // 2. 触发组件onInit: 明确建议:不要在里边处理太多事情, 非常耗时的事务应在Provider中初始化;
            // 3. 保存SmartCan组件加载时间;

            // 1. 检测该组件是否已经加载了.
            final String comId = ProtocolUtils.getComId(comEntry.mNamespace, comEntry.mName);
            // Re-check under the lock. A thread that waited here while another one ran the whole
            // start-up gets that instance back without the hooks running a second time.
            result = getInitComponent(comId);
            if (result != null)
            {
                return result;
            }
            // 初始化组件       
            Logger.i(TAG, "触发组件懒加载, 组件id : " + comId);

            // When the config is null, this returns null before the component is registered, so
            // a later call starts it again.
            AppFactoryConfig config = AppFactory.instance().getApfConfig();
            if (config == null)
            {
                Logger.w(TAG, "获取到的ApfConfig 为null, 终止组件懒加载模块.");
                return null;
            }

            // 组件注册
            result = registerComponent(comEntry);

            // registerComponent has already put the instance into the ComponentManager, so lookups
            // by id can see it from here on, before the steps below have run.
            if (result != null)
            {
                // 设置组件上下文环境
                result.setContext(AppFactory.instance().getApplicationContext());
                // Context, id and property source are set before onInit so the component can use
                // them there. The queueing helpers read the id back through getId for their logs.
                result.setId(comId);
                // 设置params
                result.setPropertySource(AppFactory.instance().getConfigManager()
                        .getComponentConfigBean(comId));
                // 2. 触发组件onInit.
                String startTime = System.currentTimeMillis() + "";
                // Order matters. beforeInitByAsync and initWithBlock only hand work to
                // mTaskExecutor, while onInit and afterInit run right here, so onInit may run
                // before or alongside the queued beforeInitByAsyn.
                beforeInitByAsync(config, result);
                result.onInit();
                initWithBlock(config, result);
                // startTime, taken before beforeInitByAsync, goes in as the value of the onInit
                // record.
                saveOnInitStatics(comId, startTime);

                // 3. 保存SmartCan组件加载时间.
                String endTime = System.currentTimeMillis() + "";
                // 触发组件afterInit.
                result.afterInit();
                // endTime was read before afterInit ran, right after the onInit record was saved.
                saveAfterInitStatics(comId, endTime);
                
                // 异步处理afterInit和login event.
                afterInitByAsync(config, result);
                // The login event is queued last, after afterInitByAsync, with the parameter map
                // the ComponentManager holds at this moment.
                dealWithLoginEvent(config, result);
            }
        }
        return result;
    }

    /**
     * 异步处理beforeInit事件.
     * @param context 配置参数
     * @param result 处理组件
     */
    private static void beforeInitByAsync(AppFactoryConfig context, ComponentBase result)
    {
        // A null config or component means nothing to queue. The same guard opens all four
        // queueing helpers.
        if (context == null || result == null)
        {
            return;
        }
        
        final ComponentBase component = result;
        final String key = result.getId();
        // The begin and end logs bracket only the hand-off to mTaskExecutor, not the run of
        // beforeInitByAsyn, which may still be pending when "end" is logged.
        try
        {
            Logger.i(TAG, key + "  组件开始执行 beforeInitByAsyn---------begin--------");
            context.mTaskExecutor.execute(new Runnable() {
                
                @Override
                public void run()
                {
                    component.beforeInitByAsyn();
                }
            });
            Logger.i(TAG, key + "  组件开始执行 beforeInitByAsyn---------end--------");
        }
        catch (Exception e)
        {
            // Only exceptions thrown while handing the task to the executor land here. If the
            // executor runs tasks on another thread, a failure inside the hook itself never
            // reaches this catch.
            Logger.w(TAG, "beforeInitialize error the key is " + key + " the error message is " + e.getMessage());
        }
    }

    /**
     * 处理initWithBlock时间
     * @param context 配置参数
     * @param result 处理组件
     */
    private static void initWithBlock(AppFactoryConfig context, ComponentBase result)
    {
        if (context == null || result == null)
        {
            return;
        }
        
        final ComponentBase component = result;
        final String key = result.getId();
        try
        {
            Logger.i(TAG, key + "  组件开始执行 initWithBlock---------begin--------");
            // Like the other helpers, this only queues the initWithBlock hook, so initComponent
            // does not wait for it to finish.
            context.mTaskExecutor.execute(new Runnable() {
                
                @Override
                public void run()
                {
                    component.initWithBlock();
                }
            });
            Logger.i(TAG, key + "  组件开始执行 initWithBlock---------end--------");
        }
        catch (Exception e)
        {
            Logger.w(TAG, "initWithBlock error the key is " + key + " the error message is " + e.getMessage());
        }
    }

    /**
     * 异步处理afterInit事件.
     * @param context 配置上下文
     * @param result 处理的组件
     */
    private static void afterInitByAsync(AppFactoryConfig context, ComponentBase result)
    {
        if (context == null || result == null)
        {
            return;
        }
        
        final ComponentBase component = result;
        final String key = result.getId();
        try
        {
            Logger.i(TAG, key + "  组件开始执行 afterInitByAsync---------begin--------");
            context.mTaskExecutor.execute(new Runnable() {
                
                @Override
                public void run()
                {
                    component.afterInitByAsyn();
                }
            });
            Logger.i(TAG, key + "  组件开始执行 afterInitByAsync---------end--------");
        }
        catch (Exception e)
        {
            Logger.w(TAG, "afterInitByAsync error the key is " + key + " the error message is " + e.getMessage());
        }
    }

    /**
     * 对新加入的组件分发 loginEvent 事件.
     * <p> 通过配置中的任务执行器执行
     * @param context 配置文件上下文
     * @param result 初始化好的组件实例
     */
    private static void dealWithLoginEvent(AppFactoryConfig context, ComponentBase result)
    {
        if (context == null || result == null)
        {
            return;
        }

        ComponentManager cmpMgr = (ComponentManager)AppFactory
                .instance().getProtocolManager().getProtocol(ProtocolConstant.KEY_COMPONENT_MANAGER);
        final ComponentBase component = result;
        final String key = result.getId();
        // The map reference is fetched on this thread before queueing, so the task uses the map
        // the manager returned now.
        final MapScriptable param = cmpMgr.getLoginEventParam();
        try
        {
            Logger.i(TAG, key + "  组件开始执行 loginEvent---------begin--------");
            context.mTaskExecutor.execute(new Runnable() {
                
                @Override
                public void run()
                {
                    component.loginEvent(param);
                }
            });
            Logger.i(TAG, key + "  组件开始执行 loginEvent---------end--------");
        }
        catch (Exception e)
        {
            Logger.w(TAG, "loginEvent error the key is " + key + " the error message is " + e.getMessage());
        }
    }

    /**
     * 保存组件onInit阶段的性能数据
     * @param key 组件名称
     * @param value 开始时间
     */
    private static void saveOnInitStatics(String key, String value)
    {
        if (key == null || value == null)
        {
            return;
        }
        // Recorded only while ComponentManager.isInitFinished is false, so components started
        // lazily after that flag is set leave no onInit record.
        if (!ComponentManager.isInitFinished)
        {
            DataCollection.stopMethodTracing(AppFactory
                    .instance().getApplicationContext(), ProtocolConstant.TRACE_TAG_PER, ProtocolConstant.TRACE_TAG_ON_INITIAL,
                    ProtocolUtils.getPerInfo(ProtocolConstant.TRACE_TAG_ON_INITIAL, key, false, value));
        }
    }

    /**
     * 保存组件afterInit阶段的性能数据
     * @param key 组件名称
     * @param value 开始时间
     */
    private static void saveAfterInitStatics(String key, String value)
    {
        if (key == null || value == null)
        {
            return;
        }
        // Same rule as saveOnInitStatics, applied to the afterInit record named
        // TRACE_TAG_AFTER_INITIAL.
        if (!ComponentManager.isInitFinished)
        {
            // 保存启动时间
            DataCollection.stopMethodTracing(AppFactory
                    .instance().getApplicationContext(), ProtocolConstant.TRACE_TAG_PER, ProtocolConstant.TRACE_TAG_AFTER_INITIAL,
                    ProtocolUtils.getPerInfo(ProtocolConstant.TRACE_TAG_AFTER_INITIAL, key, false, value));
        }
    }

    /**
     * 注册组件到组件缓存容器中
     * @param comEntry 组件实体
     * @return 返回注册到容器中的组件实例
     */
    private static ComponentBase registerComponent(ComponentEntry comEntry)
    {
        PrivateMethodForAppFactory privateHelper = new PrivateMethodForAppFactory();
        // Creates a new instance from the entry's class through PrivateMethodForAppFactory. Each
        // call makes another instance, which is why the caller holds the entry's lock and
        // re-checks first.
        ComponentBase com = privateHelper.getComponentInstance(comEntry.mEntryClass);
        IResourceProtocol cmpProtocol = AppFactory
                .instance().getProtocolManager().getProtocol(ProtocolConstant.KEY_COMPONENT_MANAGER);
        ((ComponentManager)cmpProtocol).registerComponent(
                ProtocolUtils.getComId(comEntry.mNamespace, comEntry.mName), com);
        // If this is null, the caller skips every hook and setter.
        return com;
    }

    /**
     * 获取已经初始化了的组件
     * <p> 如果组件已经被初始化, 返回组件实例; 否则, 返回null
     * @param comId 组件id
     * @return 返回已生成好的组件实例
     */
    private static ComponentBase getInitComponent(String comId)
    {
        IResourceProtocol cmpProtocol = AppFactory
                .instance().getProtocolManager().getProtocol(ProtocolConstant.KEY_COMPONENT_MANAGER);
        // Reads the manager's instance for the id through getComponentWithoutInit. Null means none
        // is registered yet, and both initComponent methods use that to decide whether to start
        // one.
        return ((ComponentManager)cmpProtocol).getComponentWithoutInit(comId);
    }
}
