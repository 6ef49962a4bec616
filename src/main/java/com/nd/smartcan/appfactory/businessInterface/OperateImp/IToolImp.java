/*
 * Provides ITool operations over shared AppFactory state. The two register overloads and
 * unRegister add and remove lifecycle observers in the common and container observer lists,
 * synchronizing on AppFactory.class. componentExist and getDataDir first trigger lazy
 * initialization of the named component and then look it up. urlAvailable routes a url and
 * validates it through AppFactory, and afterLogin refreshes the skin when the uid changes and
 * always updates light components for the uid.
 */
package com.nd.smartcan.appfactory.businessInterface.OperateImp;

import android.content.Context;
import android.text.TextUtils;

import com.nd.android.skin.Skin;
import com.nd.android.skin.listener.SkinLoadListener;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.DynamicSkinConfig;
import com.nd.smartcan.appfactory.businessInterface.IActivityLifeCycle;
import com.nd.smartcan.appfactory.businessInterface.Operate.ITool;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.lazyInit.LazyInitUtils;
import com.nd.smartcan.appfactory.script.hotfix.LightAppFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.ArrayList;

public class IToolImp implements ITool {

	private static final String TAG = "IToolImp";
	
	@Override
	public boolean registerLifeCycleObserver(IActivityLifeCycle iActivityLifeCycle) {
		AppFactory.instance().checkConfiguration();
		boolean registered = false;
		if (iActivityLifeCycle != null) {
			// A null observer just returns false, but a non-null one with a blank name throws
			// IllegalStateException instead.
			if (iActivityLifeCycle.getName() == null || iActivityLifeCycle.getName().trim().length() == 0 ) {
				throw new IllegalStateException("registerLifeCycleObserver 注册的观察者中getName不能为空");
			}
			// Each register and unregister path locks AppFactory.class, so list changes made here
			// do not interleave with one another.
			synchronized (AppFactory.class) {
				ArrayList<IActivityLifeCycle> iActivityLifeCycleList = AppFactory.instance().getCommonActivityObserverList();
				if (iActivityLifeCycleList != null) {
					// No duplicate check is made, so registering the same observer twice adds it
					// twice.
					iActivityLifeCycleList.add(iActivityLifeCycle);
					registered = true;
					Logger.w(TAG, "registerLifeCycleObserver---------"+iActivityLifeCycle.getName());
				}
			}
		}
		return registered;
	}
	
	@Override
	public boolean registerLifeCycleObserver(IActivityLifeCycle iActivityLifeCycle, boolean autoIns) {
		AppFactory.instance().checkConfiguration();
        boolean registered = false;
        if (iActivityLifeCycle != null) {
            if (iActivityLifeCycle.getName() == null || iActivityLifeCycle.getName().trim().length() == 0 ) {
                throw new IllegalStateException("registerLifeCycleObserver 注册的观察者中getName不能为空");
            }
            synchronized (AppFactory.class) {
                // As ITool documents the flag (isCommon, true 为通用): true puts the observer in the
                // common list (every activity), false in the container list (IContainInterface
                // activities only).
                if (!autoIns) {
                    ArrayList<IActivityLifeCycle> iActivityLifeCycleList = AppFactory.instance().getContainerActivityObserverList();
                    if (iActivityLifeCycleList != null) {
                        iActivityLifeCycleList.add(iActivityLifeCycle);
                        registered = true;
                        Logger.w(TAG, "registerLifeCycleObserver---------"+iActivityLifeCycle.getName()+"---"+autoIns);
                    }
                } else {
                    ArrayList<IActivityLifeCycle> iActivityLifeCycleList = AppFactory.instance().getCommonActivityObserverList();
                    if (iActivityLifeCycleList != null) {
                        iActivityLifeCycleList.add(iActivityLifeCycle);
                        registered = true;
                        Logger.w(TAG, "registerLifeCycleObserver---------"+iActivityLifeCycle.getName()+"---"+autoIns);
                    }
                }
            }
        }
        return registered;
    }

	@Override
	public boolean unRegisterLifeCycleObserver(IActivityLifeCycle iActivityLifeCycle) {
		// This becomes true whenever a list exists, even if the observer was never in it.
		boolean registered = false;
		if (iActivityLifeCycle != null) {
			synchronized (AppFactory.class) {
                ArrayList<IActivityLifeCycle> iActivityLifeCycleList1 = AppFactory.instance().getContainerActivityObserverList();
                if (iActivityLifeCycleList1 != null) {
                	// The observer is removed from both lists because the caller does not say
                	// which one it joined. ArrayList.remove drops only the first match, so a
                	// doubly registered observer keeps one entry.
                	iActivityLifeCycleList1.remove(iActivityLifeCycle);
                	registered = true;
                	Logger.w(TAG, "unRegisterLifeCycleObserver---------"+iActivityLifeCycle.getName());
                }
                ArrayList<IActivityLifeCycle> iActivityLifeCycleList2 = AppFactory.instance().getCommonActivityObserverList();
                if (iActivityLifeCycleList2 != null) {
                	iActivityLifeCycleList2.remove(iActivityLifeCycle);
                	registered = true;
                	Logger.w(TAG, "unRegisterLifeCycleObserver---------"+iActivityLifeCycle.getName());
                }
			}
		}
		return registered;
	}

	@Override
	public boolean componentExist(String componentId) {
		boolean result = false;
		if (TextUtils.isEmpty(componentId)) {
			Logger.e(TAG, "组件名为空");
		} else if (TextUtils.equals("com.nd.apf.h5.widget", componentId)) {
			Logger.e(TAG, "特殊处理:com.nd.apf.h5.widget");
			result = true;
		} else {
		    //懒加载业务组件初始化
		    LazyInitUtils.initComponent(componentId);
			String key = "";
			for (ComponentEntry entry : AppFactory.instance().getComponentEntries()) {
				// An exception while building any entry's key ends the search with false, even if
				// a later entry would have matched.
				try {
					key = ProtocolUtils.getComId(entry.mNamespace, entry.mName);
				} catch (Exception e) {
					Logger.e(TAG, "组件异常 key "+key+" error is "+e.getMessage());
					return result;
				}
				// A match needs the id built from the entry's namespace and name to equal
				// componentId exactly.
				if (TextUtils.equals(key, componentId)) {
					result = true;
					return result;
				}
			}
			Logger.e(TAG, "组件不存在");
		}
		return result;
	}
	
	@Override
	public boolean urlAvailable(String url) {
		boolean valid = false;
		try {
			// Any exception from routing or validation leaves valid false.
			PageUri	mPageUri = ProtocolUtils.goPageRoute(url, AppFactory.instance().getRouteMap());
			valid = AppFactory.instance().isValidPageUrl(mPageUri);
		} catch (Exception e) {
			LogHandler.w(TAG, "isValidPageUrl error " + e.getMessage() );
		}
		return valid;
	}

	@Override
	public String getDataDir(String componentName) {
		// A blank name returns null before lazy initialization is attempted.
		if (componentName == null || componentName.trim().length() == 0) {
			return null;
		}
		//懒加载业务组件初始化
		LazyInitUtils.initComponent(componentName);
		return ProtocolUtils.getDataDir(AppFactory.instance().getApplicationContext(), componentName);
	}

	@Override
	public void afterLogin(long uid, SkinLoadListener callback) {
		if(AppFactory.instance().getUid() != uid){
			AppFactory.instance().setUid(uid);
			Context context = AppFactory.instance().getApplicationContext();
			DynamicSkinConfig dynamicSkinConfig = new DynamicSkinConfig(context);
			final String customSkinPath = dynamicSkinConfig.getCustomSkinPath(context);
	        Skin.changeSkin(context, customSkinPath, callback);
		}else{
			callback.onSuccess();
		}
		LightAppFactory.getInstance().updateLightComponent(AppFactory.instance().getApplicationContext(), uid);
	}

}
