/*
 * Keeps a static, process-wide table from export name to an object and one of its methods, so that
 * one module can call another by name without a compile-time reference. register fills the table,
 * call invokes entries reflectively, and unregister removes them. All table access is synchronized
 * on the class.
 */
package com.nd.hy.android.commons.bridge;

import android.util.Log;

import com.nd.hy.android.commons.bridge.ann.ExportMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 模块间调用：对象注册后，其 {@link ExportMethod} 方法可按名字被调用
 */
public final class BridgeManager {

    private static final String TAG = "BridgeManager";

    /**
     * Owners are held by strong reference, so an object stays reachable until unregister removes
     * its entries.
     */
    private static final Map<String, Target> METHODS = new HashMap<String, Target>();

    private BridgeManager() {
    }

    /**
     * 注册对象的导出方法；同名方法由后注册的对象替换
     */
    public static synchronized void register(Object owner) {
        if (owner == null) {
            return;
        }
        for (Class<?> clazz = owner.getClass(); clazz != null && !isPlatformClass(clazz); clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                ExportMethod ann = method.getAnnotation(ExportMethod.class);
                if (ann != null) {
                    // Lets call invoke private and package-private exported methods.
                    method.setAccessible(true);
                    METHODS.put(ann.name(), new Target(owner, method));
                }
            }
        }
    }

    /**
     * 平台的基类中没有要处理的成员，扫描到它们为止
     */
    private static boolean isPlatformClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    /**
     * 注销对象的所有导出方法
     */
    public static synchronized void unregister(Object owner) {
        Iterator<Map.Entry<String, Target>> it = METHODS.entrySet().iterator();
        while (it.hasNext()) {
            // The comparison is by identity, so an equal but different object does not remove
            // these entries.
            if (it.next().getValue().owner == owner) {
                it.remove();
            }
        }
    }

    /**
     * 调用导出的方法
     *
     * @return 方法的返回值；没有该方法或调用失败时为 null
     */
    public static Object call(String name, Object... args) {
        Target target;
        // Only the lookup is locked; the invocation runs outside the lock, so a slow exported
        // method does not block other threads that are registering or calling.
        synchronized (BridgeManager.class) {
            target = METHODS.get(name);
        }
        if (target == null) {
            Log.w(TAG, "no method exported as " + name);
            return null;
        }
        try {
            // Arguments are passed as given, and a count or type mismatch ends in
            // IllegalArgumentException. A void method also yields null here, so null alone does
            // not signal failure.
            return target.method.invoke(target.owner, args);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "cannot call " + name, e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "wrong arguments for " + name, e);
        } catch (InvocationTargetException e) {
            // The method's own exception is unwrapped for the log and is not rethrown, so callers
            // see only a null result.
            Log.e(TAG, name + " failed", e.getCause());
        }
        return null;
    }

    private static final class Target {
        final Object owner;
        final Method method;

        Target(Object owner, Method method) {
            this.owner = owner;
            this.method = method;
        }
    }
}
