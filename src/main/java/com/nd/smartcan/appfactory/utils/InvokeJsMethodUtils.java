/*
 * Finds JavaScript bridge modules registered with JsBridgeManager by module name and calls their
 * methods through reflection. invokeSync and invokeAsync check the context, its component id and
 * the module name, and resolve the target with getInvokeObj. They then call a public method with
 * parameters (INativeContext, JSONObject) on it; the async path differs only in storing the
 * callback on the context right before that call. getNewInstance instead resolves a class name
 * with getInvokeClsName, creates a new object through its no-argument constructor, hands it the
 * construction parameters and wraps it in MulInstanceDelegateImp. Failures are logged and come
 * back as null or as no call at all.
 */
package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.appfactoryContextWrapper.SmcContext;
import com.nd.smartcan.appfactory.businessInterface.IJsCallBack;
import com.nd.smartcan.appfactory.js.IMulInstanceDelegate;
import com.nd.smartcan.appfactory.js.MulInstanceDelegateImp;
import com.nd.smartcan.appfactory.script.common.AdapterJsModule;
import com.nd.smartcan.appfactory.script.common.JsBridgeManager;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.IJsModule;
import com.nd.smartcan.frame.js.IJsNewInstance;
import com.nd.smartcan.frame.js.INativeContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

/**
 * 反射js组件方法
 */
public final class InvokeJsMethodUtils {
    private static final String TAG = "InvokeJsMethodUtils";
    private static final String ADAPTER_MODULE = "AdapterJsModule";

    private InvokeJsMethodUtils() {

    }

    /**
     * 同步反射js组件 执行方法
     * @param appFactoryContext 上下文
     * @param moduleName 模块名
     * @param method 方法名
     * @param param 入参
     * @return 方法的返回值
     */
    public static Object invokeSync(SmcContext appFactoryContext, String moduleName, String method, JSONObject param) {
        // Stays null when a check fails, when the module is not found or when the reflective call
        // throws, so callers cannot tell those cases apart from a target method that returned null
        // itself.
        Object result = null;
        if (appFactoryContext == null) {
            Logger.w(TAG, "param error: context is null");
        } else if (appFactoryContext.getComponentId() == null) {
            Logger.w(TAG, "param error: component id is null");
        } else if (moduleName == null) {
            Logger.w(TAG, "param error: module name id is null");
        } else {
            // A null param is only logged; the call still goes ahead and the target method
            // receives null.
            if (param == null) {
                Logger.w(TAG, "param error: param  is null");
            }
            // Lookup is by substring of the entry name (see getInvokeObj), and the first matching
            // registered module wins.
            Object invokeObj = getInvokeObj(moduleName);
            if (invokeObj == null) {
                Logger.w(TAG, "反射类实例化失败");
            } else {
                result = invokeMethodSync(appFactoryContext, method, invokeObj, param);
            }

        }
        return result;
    }

    /**
     * 异步反射js组件 的方法
     * @param appFactoryContext 上下文
     * @param moduleName 模块名
     * @param method 方法名
     * @param param 入参
     * @param callback  异步回调
     */
    public static void invokeAsync(SmcContext appFactoryContext, String moduleName, String method, JSONObject param, IJsCallBack callback) {
        Logger.i(TAG, "invokeJsSDKAsync start");
        if (appFactoryContext == null) {
            Logger.w(TAG, "param error: context is null");
        } else if (appFactoryContext.getComponentId() == null) {
            Logger.w(TAG, "param error: component id is null");
        } else if (moduleName == null) {
            Logger.w(TAG, "param error: module name id is null");
        } else {
            if (param == null) {
                Logger.w(TAG, "param error: param  is null");
            }
            // Like param, a null callback is only logged, and null is then set on the context
            // before the call.
            if (callback == null) {
                Logger.w(TAG, "param error: callBack  is null");
            }
            Object invokeObj = getInvokeObj(moduleName);
            if (invokeObj == null) {
                Logger.w(TAG, "反射类实例化失败");
            } else {
                // The target method's return value is dropped on this path.
                invokeMethodAsyn(appFactoryContext, method, invokeObj, param, callback);
            }

        }

    }

    /**
     * 返回支持多实例化的 对象
     * @param moduleName 模块名
     * @param param 构造参数
     * @return 多实例代理对象，失败时为null
     */
    public static IMulInstanceDelegate getNewInstance(String moduleName, JSONObject param) {
        MulInstanceDelegateImp mulInstanceDelegateImp = null;
        if (moduleName == null) {
            Logger.w(TAG, "param error: moduleName is null");
        } else if (param == null) {
            Logger.w(TAG, "param error: param is null");
        } else {
            // Null only when no class name matches, the class cannot be loaded or it cannot be
            // instantiated; see getMulInstanceDelegate.
            Object mulInstanceDelegate = getMulInstanceDelegate(moduleName, param);
            if (mulInstanceDelegate == null) {
                Logger.w(TAG, "获取多实例类对象失败");
            } else {
                mulInstanceDelegateImp = new MulInstanceDelegateImp(mulInstanceDelegate);
            }

        }

        return mulInstanceDelegateImp;
    }

    /**
     *  同步反射类的方法
     * @param method 方法名
     * @param context 上下文
     * @param targetObj  目标类的对象
     * @param param  入参JSONObject
     * @return 方法的返回值
     */
    public static Object invokeMethodSync(SmcContext context,String method,Object targetObj,JSONObject param){
        Object result = null;
        try {
            // getMethod matches only public methods, inherited ones included, whose parameter
            // types are exactly INativeContext and JSONObject; an overload taking, for example,
            // (Context, JSONObject) is not found and ends in NoSuchMethodException.
            Method  invokeMethod =targetObj.getClass()
                    .getMethod(method,INativeContext.class,JSONObject.class);
            if(invokeMethod == null){
                Logger.w(TAG,"反射类内部方法失败");
            }else{
                // The context is passed as the INativeContext argument; exceptions thrown inside
                // the target method arrive wrapped in InvocationTargetException.
                result = invokeMethod.invoke(targetObj, context ,param);
                Logger.i(TAG, "invokeJsSDKSync: result == " + result);
            }
        }catch(NoSuchMethodException e){
            Logger.w(TAG, e.getMessage());
        }catch(IllegalAccessException e){
            Logger.w(TAG,e.getMessage());
        }catch(InvocationTargetException e){
            Logger.w(TAG,"InvocationTargetException:there is something wrong in the js method you called");
            Logger.w(TAG,e.getMessage());
        }
        return result;
    }

    /**
     * 异步反射类的方法
     * @param context 上下文
     * @param method  方法名
     * @param targetObj  目标对象
     * @param param 入参Json
     * @param callBack 异步回调
     */
    public static void  invokeMethodAsyn( SmcContext context, String method, Object targetObj, JSONObject param, IJsCallBack callBack) {
        try {
            Method invokeMethod =targetObj.getClass()
                    .getMethod(method, INativeContext.class,JSONObject.class);
            if(invokeMethod ==null){
                Logger.w(TAG,"反射类内部方法失败");
            }else{
                // The callback is put on the context before the invocation so that it is already
                // in place while the target method runs.
                context.setJsCallBack(callBack);
                invokeMethod.invoke(targetObj,context,param);
            }
        } catch (NoSuchMethodException e) {
            Logger.w(TAG,e.getMessage());
        } catch (IllegalAccessException e) {
            Logger.w(TAG,e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.w(TAG,"InvocationTargetException:there is something wrong in the js method you called");
            Logger.w(TAG,e.getMessage());
        }
    }



    /**
     * 根据模块名匹配已注册的js模块
     * @param moduleName 模块名
     * @return 匹配到的模块对象，未找到时为null
     */
    public static Object getInvokeObj(String moduleName) {
        Object result = null;
        // The list comes from the JsBridgeManager singleton, so results depend on what has been
        // registered at call time.
        List<IJsModule> jsBridges = JsBridgeManager.getInstance().getJsBridge();
        if (jsBridges == null) {
            result = null;
            Logger.w(TAG,"js bridge list  is null");
            return result;
        }

        // Matching uses contains, not equals: with entries "ui.share" then "share", the name
        // "share" already matches the first one, so registration order decides the result.
        for (int index = 0; index < jsBridges.size(); index++) {
            // The list already holds only IJsModule, so the instanceof test below only filters out
            // null entries.
            result =jsBridges.get(index);
            if (result != null && (result instanceof IJsModule)) {
                String name = ((IJsModule) result).getEntryName();
                if (name != null && name.contains(moduleName)) {
                    // An AdapterJsModule wraps another module; the module it holds is returned so
                    // the reflective call targets the registered module rather than the adapter.
                    if (result instanceof AdapterJsModule) {
                        result = ((AdapterJsModule) result).getWantRegisterModule();
                    }
                    return result;
                }
            } else {
                // Only null entries reach this branch, and the loop continues with the next one.
                Logger.i(TAG,moduleName + " getInvokeObj 没有发现或者不是 IJsModule类型");
            }
        }
        result = null;
        return result;
    }


    /**
     * 根据模块名匹配已注册的js类名
     * @param moduleName 模块名
     * @return 匹配到的类名，未找到时为null
     */
    private static  String getInvokeClsName(String moduleName){
        // Resolution runs in two passes: registered class keys by exact match, then bridge entry
        // names by substring.
        String resultString ;
        // First pass: an exact key match among the registered JS class keys wins, and the class
        // name stored for that key is returned.
        for(String key:JsBridgeManager.getInstance().getRegisteredJsClassKeys()){
             if(key.equals(moduleName)){
                 Logger.i(TAG,"匹配当前moduleName的注入类为"+ JsBridgeManager.getInstance().getRegisteredJsClassName(key));
                 return JsBridgeManager.getInstance()
                         .getRegisteredJsClassName(key);
             }
        }
        List<IJsModule> jsBridges = JsBridgeManager.getInstance().getJsBridge();
        if (jsBridges == null) {
            resultString = null;
            Logger.w(TAG,"js bridge list  is null");
            return resultString;
        }

        // Second pass: the first bridge whose entry name contains moduleName; its own runtime
        // class name is returned, without the AdapterJsModule unwrapping that getInvokeObj does.
        for (int index = 0; index < jsBridges.size(); index++) {
            Logger.i(TAG, "当前注册的编号：" + index +" |js方法类: " + jsBridges.get(index).getClass()
                    .getSimpleName()+" module:"+jsBridges.get(index).getEntryName());
            if(jsBridges.get(index).getEntryName().contains(moduleName)){
                Class<?> wantClass = jsBridges.get(index).getClass();
                resultString=wantClass.getName();
                Logger.i(TAG,"匹配当前moduleName的注入类为"+resultString);
                return resultString;
            }
        }

        return null;
    }


    /**
     *  获取多实例类对象
     * @param moduleName 模块名
     * @param param 构造参数
     * @return 多实例类对象，失败时为null
     */
    public static Object getMulInstanceDelegate(String moduleName,JSONObject param) {
        IJsNewInstance result = null;
        Class<?>  obj =null;
        try {
             // A null class name skips loading, leaving obj null, so the method returns null.
             String clsName = getInvokeClsName(moduleName);
             if (clsName != null) {
                 obj = Class.forName(clsName);
             }
        } catch (ClassNotFoundException e) {
            // 类不存在 异常
            Logger.w(TAG,e.getMessage());
        }
        try {
            if (obj != null) {
                // newInstance needs an accessible no-argument constructor, and a new object is
                // created on every call.
                result = (IJsNewInstance) obj.newInstance();
            }
        } catch (InstantiationException e) {
            Logger.w(TAG,e.getMessage());
            result=null;
        } catch (IllegalAccessException e) {
            Logger.w(TAG,e.getMessage());
            result=null;
        }
        if( result!=null){
            // Construction parameters are set only after the object exists, since the no-argument
            // constructor cannot take them.
            result.setConstructParam(param);
        }

        return result;
    }


}
