/*
 * Routes named events from any thread to subscribers on the main thread. Subscriptions live in a
 * static map from event name to a list, guarded by LOCK together with the sticky map. Every post
 * copies the matching list under the lock and delivers outside it, so subscribers can register,
 * unregister or post from inside a callback. Method subscriptions and EventReceiver subscriptions
 * share one Subscription type, told apart by which of their fields are null.
 */
package com.nd.hy.android.commons.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用内事件总线。
 * <p>
 * 事件以名字区分，可带一个数据对象。接收者是 {@link EventReceiver}，或是注册对象上标注了
 * {@link ReceiveEvents} 的方法。事件总在主线程派发：在主线程上发送时立即派发，否则转到主线程。
 * 粘性事件（postSticky）会保留到被清除，之后注册的接收者在注册时收到它。
 * </p>
 */
public final class EventBus {

    private static final String TAG = "EventBus";

    private static final Object LOCK = new Object();

    /** 事件名 -> 订阅 */
    private static final Map<String, List<Subscription>> SUBSCRIPTIONS = new HashMap<String, List<Subscription>>();

    /** 粘性事件名 -> 数据 */
    private static final Map<String, Object> STICKY_EVENTS = new LinkedHashMap<String, Object>();

    private static Handler mainHandler;

    private EventBus() {
    }

    /**
     * 注册对象上所有标注了 {@link ReceiveEvents} 的方法（含父类中的方法），并把已有的粘性事件派发给它们。
     */
    public static void register(Object target) {
        if (target == null) {
            return;
        }
        List<Subscription> added = new ArrayList<Subscription>();
        synchronized (LOCK) {
            for (Class<?> clazz = target.getClass(); clazz != null && !isPlatformClass(clazz); clazz = clazz.getSuperclass()) {
                for (Method method : clazz.getDeclaredMethods()) {
                    ReceiveEvents ann = method.getAnnotation(ReceiveEvents.class);
                    // Methods with more than two parameters are skipped silently; a count of zero,
                    // one or two decides how Subscription.deliver calls the method.
                    if (ann == null || method.getParameterTypes().length > 2) {
                        continue;
                    }
                    method.setAccessible(true);
                    // One method can listen to several names, and it gets a separate subscription
                    // for each name.
                    for (String name : ann.name()) {
                        // The duplicate check makes registering the same object twice harmless:
                        // each combination of target, method and name is subscribed once.
                        if (findMethodSubscription(name, target, method) == null) {
                            Subscription sub = new Subscription(name, target, method, null);
                            subscriptionsOf(name).add(sub);
                            added.add(sub);
                        }
                    }
                }
            }
        }
        // Sticky replay happens after the lock is released, because delivery on the main thread
        // calls subscriber code directly.
        deliverSticky(added);
    }

    /**
     * 注销对象上的所有事件方法
     */
    public static void unregister(Object target) {
        if (target == null) {
            return;
        }
        synchronized (LOCK) {
            for (List<Subscription> list : SUBSCRIPTIONS.values()) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).target == target) {
                        // Clearing active matters for deliveries already copied by post or queued
                        // on the main Handler: deliver checks the flag and skips them.
                        list.get(i).active = false;
                        list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * 为一组事件注册接收者，已有的粘性事件随即派发给它
     */
    public static void registerReceiver(EventReceiver receiver, String... events) {
        if (receiver == null || events == null) {
            return;
        }
        List<Subscription> added = new ArrayList<Subscription>();
        synchronized (LOCK) {
            for (String name : events) {
                boolean exists = false;
                for (Subscription sub : subscriptionsOf(name)) {
                    // Receivers are deduplicated by identity per event name, so a receiver
                    // registered twice for the same event is notified once.
                    if (sub.receiver == receiver) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    Subscription sub = new Subscription(name, null, null, receiver);
                    subscriptionsOf(name).add(sub);
                    added.add(sub);
                }
            }
        }
        deliverSticky(added);
    }

    /**
     * 注销接收者的所有事件
     */
    public static void unregisterReceiver(EventReceiver receiver) {
        if (receiver == null) {
            return;
        }
        synchronized (LOCK) {
            for (List<Subscription> list : SUBSCRIPTIONS.values()) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).receiver == receiver) {
                        list.get(i).active = false;
                        list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * 发送不带数据的事件
     */
    public static void post(String event) {
        post(event, null);
    }

    /**
     * 发送事件
     */
    public static void post(String event, Object data) {
        if (event == null) {
            return;
        }
        List<Subscription> targets;
        synchronized (LOCK) {
            List<Subscription> list = SUBSCRIPTIONS.get(event);
            // This is a snapshot copy, so subscribers added or removed during delivery do not
            // change this round and cause no ConcurrentModificationException.
            targets = list == null ? new ArrayList<Subscription>() : new ArrayList<Subscription>(list);
        }
        dispatch(targets, data);
    }

    /**
     * 发送不带数据的信号：只派发给不取数据的接收者（{@link EventReceiver} 与无参数的事件方法），
     * 需要数据的事件方法不会被调用
     */
    public static void notifyEvents(String... events) {
        if (events == null) {
            return;
        }
        for (String event : events) {
            if (event == null) {
                continue;
            }
            List<Subscription> targets = new ArrayList<Subscription>();
            synchronized (LOCK) {
                List<Subscription> list = SUBSCRIPTIONS.get(event);
                if (list != null) {
                    for (Subscription sub : list) {
                        // Receivers always qualify, but among method subscriptions only
                        // zero-parameter ones do, so one- and two-parameter methods are skipped.
                        // Checking receiver first also avoids reading the null method of a
                        // receiver subscription.
                        if (sub.receiver != null || sub.method.getParameterTypes().length == 0) {
                            targets.add(sub);
                        }
                    }
                }
            }
            // Each event name gets its own dispatch, so off the main thread each name becomes a
            // separate queued Runnable. Sticky values are neither stored nor replaced here.
            dispatch(targets, null);
        }
    }

    /**
     * 发送粘性事件：派发给当前的接收者，并保留给之后注册的接收者，直到 {@link #clearStickyEvents(String...)}。
     */
    public static void postSticky(String event, Object data) {
        if (event == null) {
            return;
        }
        synchronized (LOCK) {
            // The value is stored first, so a subscription added after this point gets it by
            // replay even while the post is running. Null data is kept as a real sticky value.
            STICKY_EVENTS.put(event, data);
        }
        post(event, data);
    }

    /**
     * 清除粘性事件；不传事件名时清除全部
     */
    public static void clearStickyEvents(String... events) {
        synchronized (LOCK) {
            // A null array and an empty one both clear every sticky event, so clearStickyEvents()
            // with no names wipes them all; names that were never sticky are ignored.
            if (events == null || events.length == 0) {
                STICKY_EVENTS.clear();
            } else {
                for (String event : events) {
                    STICKY_EVENTS.remove(event);
                }
            }
        }
    }

    /**
     * 平台与库的基类中没有事件方法，扫描到它们为止
     */
    private static boolean isPlatformClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    /**
     * Every caller holds LOCK. The list is created on demand and stays in the map even after it
     * empties.
     */
    private static List<Subscription> subscriptionsOf(String name) {
        List<Subscription> list = SUBSCRIPTIONS.get(name);
        if (list == null) {
            list = new ArrayList<Subscription>();
            SUBSCRIPTIONS.put(name, list);
        }
        return list;
    }

    private static Subscription findMethodSubscription(String name, Object target, Method method) {
        for (Subscription sub : subscriptionsOf(name)) {
            // Receiver subscriptions have a null target, so the identity test fails first and
            // method.equals is never reached for them.
            if (sub.target == target && sub.method.equals(method)) {
                return sub;
            }
        }
        return null;
    }

    private static void deliverSticky(List<Subscription> subs) {
        for (Subscription sub : subs) {
            Object data;
            boolean sticky;
            synchronized (LOCK) {
                // containsKey is used rather than a null check on get, because postSticky may have
                // stored null as the data.
                sticky = STICKY_EVENTS.containsKey(sub.event);
                data = STICKY_EVENTS.get(sub.event);
            }
            if (sticky) {
                List<Subscription> one = new ArrayList<Subscription>();
                one.add(sub);
                dispatch(one, data);
            }
        }
    }

    private static void dispatch(final List<Subscription> targets, final Object data) {
        if (targets.isEmpty()) {
            return;
        }
        // On the main thread, delivery is synchronous and in list order. A RuntimeException thrown
        // by a subscriber propagates to the poster, and the rest of the list is not reached.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (Subscription sub : targets) {
                sub.deliver(data);
            }
        } else {
            // From other threads, the whole list is handed to one Runnable; the list is a private
            // copy, so later registrations cannot alter it.
            mainHandler().post(new Runnable() {
                @Override
                public void run() {
                    for (Subscription sub : targets) {
                        sub.deliver(data);
                    }
                }
            });
        }
    }

    private static synchronized Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Exactly one of two shapes is filled: either receiver is non-null and target and method are
     * null, or target and method are set and receiver is null.
     */
    private static final class Subscription {
        final String event;
        final Object target;
        final Method method;
        final EventReceiver receiver;
        /**
         * This is volatile because unregister clears it under LOCK on any thread, while deliver
         * reads it on the main thread without the lock.
         */
        volatile boolean active = true;

        Subscription(String event, Object target, Method method, EventReceiver receiver) {
            this.event = event;
            this.target = target;
            this.method = method;
            this.receiver = receiver;
        }

        @SuppressWarnings("unchecked")
        void deliver(Object data) {
            // 派发前已注销的接收者不再收到事件
            if (!active) {
                return;
            }
            if (receiver != null) {
                receiver.onEvent(event, data);
                return;
            }
            // With zero parameters there are no arguments; with one, the data; with two, the event
            // name and then the data. A method registered under several names can use the name to
            // tell them apart.
            Class<?>[] types = method.getParameterTypes();
            try {
                if (types.length == 0) {
                    method.invoke(target);
                } else if (types.length == 1) {
                    method.invoke(target, argument(types[0], data));
                } else {
                    method.invoke(target, event, argument(types[1], data));
                }
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot deliver " + event, e);
            } catch (IllegalArgumentException e) {
                // A data object whose type does not fit the parameter lands here and is only
                // logged; the remaining subscribers still run.
                Log.e(TAG, "event " + event + " does not fit " + method, e);
            } catch (InvocationTargetException e) {
                // Failures inside the subscriber are not swallowed: unchecked ones are rethrown as
                // they are, and checked ones are wrapped in RuntimeException.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }

        private static Object argument(Class<?> type, Object data) {
            // Non-null data and reference types pass through untouched; only a null aimed at a
            // primitive parameter needs a substitute, since invoke cannot unbox null.
            if (data != null || !type.isPrimitive()) {
                return data;
            }
            // 没有数据时基本类型参数取默认值
            if (type == boolean.class) {
                return false;
            }
            if (type == char.class) {
                return (char) 0;
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == double.class) {
                return 0d;
            }
            if (type == byte.class) {
                return (byte) 0;
            }
            if (type == short.class) {
                return (short) 0;
            }
            // This leaves int: post("x") to a method that takes an int passes 0, boxed as Integer.
            return 0;
        }
    }
}
