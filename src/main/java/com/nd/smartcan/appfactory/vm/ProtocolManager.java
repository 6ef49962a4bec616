/*
 * Keeps a registry of IResourceProtocol handlers keyed by string and runs them through their
 * lifecycle. addProtocol refuses keys that are already there. initialize runs only once until
 * onDestroy clears the flag: every handler gets the shared parameter map, and a ComponentManager
 * first gets its own initialize with no arguments. reset and afterBuild reach only
 * ComponentManager handlers, while onDestroy destroys every handler and empties the registry. Each
 * lifecycle pass locks on the class object, so passes on different instances also exclude each
 * other, and an exception from one handler is logged while the loop goes on with the rest.
 */
package com.nd.smartcan.appfactory.vm;

import android.util.Log;

import com.nd.smartcan.appfactory.AppFactoryConfig;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.ComponentManager;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OnlyKey和IResourceProtocol对应关系
 * 
 */
public final class ProtocolManager{

    private static final String TAG = "ProtocolManager";
    private AppFactoryConfig mConfiguration;
    /**
     * A HashMap, so the order in which handlers are visited during the lifecycle passes is not
     * defined.
     */
    private Map<String, IResourceProtocol> mProtocols;
    private boolean haveInitialize = false;

    public ProtocolManager(AppFactoryConfig configuration) {
        mProtocols = new HashMap<String, IResourceProtocol>();
        mConfiguration = configuration;
    }

    /**
     * 添加协议
     * 
     * @param key      协议
     * @param protocol 协议接口
     * @return  true： 添加成功      false： 添加失败
     * 
     */
    public boolean addProtocol(String key, IResourceProtocol protocol) {
        // The first handler under a key is kept. Because containsKey is used, a key stored with a
        // null handler still refuses later additions, while existProtocol reports false for it.
        if (mProtocols.containsKey(key) == true) {
            return false;
        }

        mProtocols.put(key, protocol);
        return true;
    }
    
    /**
     * 获取协议
     * 
     * @param key    协议
     * @return  协议接口对象 
     */
    public IResourceProtocol getProtocol(String key) {
        return mProtocols.get(key);
    }
    
    /**
	 * 是否已有协议
	 * 
	 * @param key  协议
	 * @return true：已有协议  false：未有协议
	 */
	public boolean existProtocol(String key) {
		// Tests the value, not the key, so a key mapped to null counts as absent.
		return mProtocols.get(key) != null;
	}
    
/**
 * 初始化调用
 * @param components    解析表配置文件的对象
 * @param paramsMap     参数
 */
    public void initialize(List<ComponentEntry> components, Map<String, Object> paramsMap) {
        synchronized (ProtocolManager.class) {
            // Later calls do nothing until onDestroy resets haveInitialize.
            if (!haveInitialize) {
                if (null != mProtocols) {
                    for (String key : mProtocols.keySet()) {
                        // Catching per key lets one failing handler be skipped while the rest
                        // still initialize.
                        try {
                            IResourceProtocol value = mProtocols.get(key);
                            if (value != null) {
                                if (value instanceof ComponentManager) {
                                    ComponentManager.class.cast(value).initialize();
                                }
                                value.initialize(paramsMap);
                            } else {
                                Log.d(TAG, "initialize IResourceProtocol is null key is " + key);
                            }
                        } catch (Exception e) {
                            Logger.e(TAG, "initialize IResourceProtocol error key is " + key + " the error message is " + e.getMessage());
                        }
                    }
                }
                // Set even if some handlers threw, so calling initialize again does not retry
                // them.
                haveInitialize = true;
            }
        }
    }

    /**
     * 重置
     */
    public void reset() {
		synchronized (ProtocolManager.class) {
			if (null != mProtocols) {
				for (String key : mProtocols.keySet()) {
					try {
						IResourceProtocol value = mProtocols.get(key);
						if (value != null) {
							// Other handler types have no reset step here and are passed over
							// without logging.
							if (value instanceof ComponentManager) {
								ComponentManager.class.cast(value).reset();
							}
						} else {
							Log.d(TAG, "reset IResourceProtocol is null key is " + key);
						}
					} catch (Exception e) {
						Logger.e(TAG, "reset IResourceProtocol error key is " + key + " the error message is " + e.getMessage());
					}
				}
			}
		}
	}
    
/**
 *  架构工程配置文件对象 调用
 *  
 * @param components    解析表配置文件的对象
 */
    public void afterBuild(List<ComponentEntry> components) {
        synchronized (ProtocolManager.class) {
            if (null != mProtocols) {
                for (String key : mProtocols.keySet()) {
                    try {
                        IResourceProtocol value = mProtocols.get(key);
                        // A handler that is not a ComponentManager is skipped, logged through the
                        // else branch in the same way as a null handler.
                        if (value != null && value instanceof ComponentManager) {
                            ComponentManager.class.cast(value).afterBuild(components);
                        } else {
                            Log.d(TAG, "afterBuild IResourceProtocol is null key is " + key);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "afterBuild IResourceProtocol error key is " + key + " the error message is " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 销毁协议，清空集合
     */
    public void onDestroy() {
        synchronized (ProtocolManager.class) {
            if (null != mProtocols) {
                for (String key : mProtocols.keySet()) {
                    try {
                        IResourceProtocol value = mProtocols.get(key);
                        if (value != null) {
                            value.onDestroy();
                        } else {
                            Log.d(TAG, "onDestroy IResourceProtocol is null key is " + key);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "onDestroy IResourceProtocol error key is " + key + " the error message is " + e.getMessage());
                    }
                }
                // Cleared only after the loop, because removing entries while iterating the key
                // set would throw ConcurrentModificationException; handlers must then be added
                // again.
                mProtocols.clear();
            }
            // Lets a later initialize run on newly registered handlers.
            haveInitialize = false;
        }
    }
}
