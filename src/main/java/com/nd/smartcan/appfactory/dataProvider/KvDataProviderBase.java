/*
 * Base for key-value providers that keeps observers per key and sends change notifications to
 * them. Subclasses store the data and call notifyChange with the changed keys; each key's
 * observers get onChange with this provider, the key and its new value. Registration, removal,
 * dispatch and destroy all synchronize on one private lock object. The observer map is created
 * lazily on first registration.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataObserver;
import com.nd.smartcan.appfactory.dataProvider.outInterface.IKvDataProvider;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 状态管理器提供基类
 */
public abstract class KvDataProviderBase implements IKvDataProvider {

    /**
     * Maps a key to the observers registered for it; null until the first addObserver call.
     */
    private HashMap<String, List<IKvDataObserver>> mObserverHashMap = null;
    private Object lock = new Object();


    protected void notifyChange(String key,String value){
        // Wraps one pair in a map so single and batch changes share one dispatch path; a null
        // value is passed on as is.
        Map<String,String> map = new  HashMap<String,String>();
        map.put(key,value);

        notifyChange(map);
    }

    protected void notifyChange(Map<String, String> data) {
        if (null == data || data.isEmpty()) {
            return;
        }

         // Observers run while the lock is held, so registrations from other threads wait until
         // dispatch ends; the same thread may still register, because Java monitors are reentrant.
         synchronized (lock) {
             if (null == mObserverHashMap) {
                 return;
             }

             Iterator<String> dataIt = data.keySet().iterator();
             while (dataIt.hasNext()) {
                 String dkey = dataIt.next();

                 if (mObserverHashMap.containsKey(dkey)) {
                     List<IKvDataObserver> list = mObserverHashMap.get(dkey);
                     if (null != list) {
                         // Iterating a copy lets an observer add or remove registrations for this
                         // key without a ConcurrentModificationException.
                         List<IKvDataObserver> copyList = new ArrayList<>(list);

                         Iterator<IKvDataObserver> obIt = copyList.iterator();

                         while (obIt.hasNext()) {
                             IKvDataObserver observer = obIt.next();
                             try {
                                 observer.onChange(this, dkey, data.get(dkey));
                             } catch (Exception e) {
                                 Logger.w("KvDataProviderBase", "通知变化出现异常 " + e.getMessage());
                             }
                         }
                     }
                 }
             }
         }
    }

    public abstract void upDate(Map<String,String> status);
    public abstract void upDate(String key , String value);


    public void onDestroy() {
        synchronized (lock) {
            if (null != mObserverHashMap) {
                // Drops every registration; later notifications find an empty map and reach
                // nobody.
                mObserverHashMap.clear();
            }
        }
    }



    @Override
    public void addObserver(String status, IKvDataObserver observer) {
        if (TextUtils.isEmpty(status) || null == observer) {
            return;
        }

        synchronized (lock) {
            if (null == mObserverHashMap) {
                mObserverHashMap = new HashMap<String, List<IKvDataObserver>>();
            }

            List<IKvDataObserver> list = mObserverHashMap.get(status);

            if (null == list) {
                list = new ArrayList<IKvDataObserver>();
                mObserverHashMap.put(status, list);
            }

            // contains uses equals, so registering the same observer twice for a key keeps a
            // single entry.
            if (!list.contains(observer)) {
                list.add(observer);
            }
        }
    }

    @Override
    public void addObserver(List<String> status, IKvDataObserver observer) {
        // For each key in the list the observer is added once, e.g. [a,b] registers it under both
        // a and b; duplicate keys in the list are harmless.
        if (null == status || status.isEmpty() || null == observer) {
            return;
        }

        synchronized (lock) {
            if (null == mObserverHashMap) {
                mObserverHashMap = new HashMap<String, List<IKvDataObserver>>();
            }

            Iterator<String> it = status.iterator();
            while (it.hasNext()) {
                String key = it.next();
                List<IKvDataObserver> list = mObserverHashMap.get(key);

                if (null == list) {
                    list = new ArrayList<IKvDataObserver>();
                    mObserverHashMap.put(key, list);
                }

                if (!list.contains(observer)) {
                    list.add(observer);
                }
            }
        }
    }

    @Override
    public void removeObserver( IKvDataObserver observer) {
        if (null == observer) {
            return;
        }

        synchronized (lock) {
            if (null != mObserverHashMap) {
                Set<String> keys = mObserverHashMap.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    List<IKvDataObserver> list = mObserverHashMap.get(key);
                    if (null != list) {
                        // Removes the observer from every key's list; lists left empty stay in the
                        // map.
                        list.remove(observer);
                    }
                }
            }
        }
    }
}
