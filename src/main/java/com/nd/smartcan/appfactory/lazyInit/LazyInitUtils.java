/*
 * Helpers around lazy component start-up. They check whether an id appears in AppFactory's
 * component list, check whether the ComponentManager returns an instance for it, and split a
 * component list into lazy and eager groups by the lazy_init property. initComponent hands off to
 * the package-private LazyInitComponentBuilder, so this class is the public way in.
 */
package com.nd.smartcan.appfactory.lazyInit;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.IResourceProtocol;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LazyInitUtils
{

    private static final String TAG = LazyInitUtils.class.getName();

    /** 组件属性中懒加载配置项的key */
    private static final String LAZY_INIT = "lazy_init";

    /**
     * 检测组件是否存在
     * @param comId 组件id
     * @return 存在 - true 不存在 - false
     */
    public static boolean isComponentExists(String comId)
    {
        boolean result = false;
        // A null id, or a null or empty list, gives false.
        if (comId == null)
        {
            return result;
        }

        List<ComponentEntry> componentEntries = AppFactory
                .instance().getComponentEntries();

        if (isListEmpty(componentEntries))
        {
            return result;
        }

        // Linear scan that builds each entry's id from its namespace and name. The first equal id
        // ends the loop.
        for (ComponentEntry entry : componentEntries)
        {
            String displayName = ProtocolUtils.getComId(entry.mNamespace, entry.mName);

            if (displayName.equals(comId))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * 组件是否已经被初始化了
     * @param entry 组件信息
     * @return 已经初始化的 - true 未初始化的 - false
     */
    public static boolean isComponentInit(ComponentEntry entry)
    {
        // A null entry always counts as not started.
        return (entry != null ? isComponentInit(ProtocolUtils.getComId(
                entry.mNamespace, entry.mName)) : false);
    }

    /**
     * 组件是否已经被初始化了
     * @param comId 组件id
     * @return 已经初始化的 - true 未初始化的 - false
     */
    public static boolean isComponentInit(String comId)
    {
        if (ProtocolUtils.isEmpty(comId))
        {
            return false;
        }
        IResourceProtocol cmpProtocol = AppFactory
                .instance().getProtocolManager().getProtocol(ProtocolConstant.KEY_COMPONENT_MANAGER);
        // LazyInitComponentBuilder asks getComponentWithoutInit, but this asks getComponent. The
        // result is true only when that call returns a non-null instance.
        return ((ComponentManager)cmpProtocol).getComponent(comId) != null;
    }

    /**
     * 初始化组件的入口方法, 会触发组件初始化操作
     * @param comId 组件id
     * @return 初始化后的组件
     */
    public static ComponentBase initComponent(String comId)
    {
        return LazyInitComponentBuilder.initComponent(comId);
    }

    /**
     * 从component配置中获取需要懒加载(LazyInit)的配置和其余配置
     * @param components 组件列表 
     * @return 懒加载(LazyInit)的配置和其余配置的 {@code HashMap<String, List<ComponentEntry>>} Map数组.
     */
    public static HashMap<String, List<ComponentEntry>> getLazyInitOrNotComponents(
            List<ComponentEntry> components)
    {
        // A null or empty list returns null rather than a map of two empty lists, so callers must
        // check for null.
        if (isListEmpty(components))
        {
            return null;
        }
        
        final String trueString = Boolean.TRUE.toString();
        final String falseString = Boolean.FALSE.toString();
        final String trueStr = "true";
        HashMap<String, List<ComponentEntry>> result = new HashMap<String, List<ComponentEntry>>();
        List<ComponentEntry> lazyInitList = new ArrayList<ComponentEntry>();
        List<ComponentEntry> normalInitList = new ArrayList<ComponentEntry>();
        for (ComponentEntry entry : components)
        {
            // Null entries go into neither list.
            if (entry != null)
            {
                if (entry.mPropertyMap != null && entry.mPropertyMap.size() != 0)
                {
                    // The value is turned into text with + "" before the comparison. A Boolean
                    // TRUE or the string "TRUE" therefore counts as lazy, while a null value
                    // becomes "null", and that value, "yes" or "1" all count as eager.
                    if (entry.mPropertyMap.containsKey(LAZY_INIT)
                        && trueStr.equalsIgnoreCase(entry.mPropertyMap.get(LAZY_INIT) + ""))
                    {
                        lazyInitList.add(entry);
                        Logger.i(TAG, "懒加载的组件: " + entry.mNamespace + "." + entry.mName);
                    }
                    else
                    {
                        normalInitList.add(entry);
                        Logger.i(TAG, "正常加载的组件: " + entry.mNamespace + "." + entry.mName);
                    }
                }
                else
                {
                    normalInitList.add(entry);
                    Logger.i(TAG, "正常加载的组件: " + entry.mNamespace + "." + entry.mName);
                }
            }
        }
        // The key "true" holds the lazy entries and "false" holds the rest, each list keeping the
        // input order.
        result.put(trueString, lazyInitList);
        result.put(falseString, normalInitList);
        return result;
    }

    public static <T> boolean isListEmpty(List<T> list)
    {
        // Null counts as empty.
        return (list == null || list.size() == 0);
    }
}
