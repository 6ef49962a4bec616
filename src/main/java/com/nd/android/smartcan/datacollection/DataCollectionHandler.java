/*
 * Runs on a background looper and turns posted trace events into batched calls to EventSave
 * handlers. New events are appended to a pending queue under a class-wide lock. When the queue
 * reaches the batch size, or on a flush message, the whole queue is swapped into a buffer and
 * saved outside the lock. Saving goes to the single fallback saver or, once any named saver is
 * registered, is grouped by trace name and routed per group. Savers live in static fields, so
 * registration affects every instance.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 异步调试日志处理
 */
public class DataCollectionHandler extends Handler {
    private static final String TAG = "DataCollectionHandler";
    /**
     * 最小批量保存日志数量
     */
    private static final int MIN_BATCH_NUMBER = 20;
    /**
     * 批量保存日志数量
     */
    private int mBatchNumber =  MIN_BATCH_NUMBER;
    /**
     * 保存日志行为函数接口
     */
    private static EventSave mEventSave;
    /**
     * 多实例保存log
     */
    private static Map<String, EventSave> mulSave = new HashMap<String, EventSave>();
    /**
     * 等待处理的日志数据
     */
    private Deque<EventInfo> mPendingPost;
    /**
     * 等待处理的日志数据，buffer
     */
    private Deque<EventInfo> mPendingPostBuff;

    private String ua = null;

    /**
     * Per-key backlog kept across saves; a group whose saver throws or is missing stays here and
     * is sent again with the next save for that key.
     */
    private HashMap<String,Deque<EventInfo>> defaultDequeMap = new HashMap<String, Deque<EventInfo>>();

    /**
     * Bucket for events whose trace name has no saver in mulSave; a saver registered under this
     * same name would handle them.
     */
    private String defaultKey = "defaultKey";
    /**
     * 构造函数
     *
     * @param looper 线程 轮询器
     * @param batchNumber 批量保存日志数量
     */
    public DataCollectionHandler(Looper looper, int batchNumber) {
        super(looper);
        // Only values above the minimum are kept, so 10 leaves the batch at 20 while 50 sets it to
        // 50.
        if (batchNumber > MIN_BATCH_NUMBER) {
            mBatchNumber = batchNumber;
        }
        this.mPendingPostBuff = new LinkedList<EventInfo>();
        this.mPendingPost = new LinkedList<EventInfo>();
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg == null) {
                return;
            }
            // 12345：新增日志消息
            if (12345 == msg.what) {
                Object obj = msg.obj;
                if (obj != null && obj instanceof EventInfo) {
                    EventInfo eventInfo = (EventInfo) obj;
                    // 日志类安全队列
                    enqueue(eventInfo);
                }
            }

            // Checked on every message, not only on new events; with a batch of 20, the 20th
            // queued event makes the size 20 >= 20 and triggers one save.
            if (isDealWithData(mBatchNumber)) {
                // 当新消息到来的时候，处理之前未处理的消息
                if (checkPendingPost()) {
                    // 数据保存，单条或批量保存
                    saveDataToDb(this.mPendingPostBuff);
                }
            }
            // 12300：保存缓存中的全部数据
            if (12300 == msg.what) {
                // 当队列中连续到来话异常，直接把消息处理完毕
                while (checkPendingPost()) {
                    // Each pass swaps in whatever arrived since the last swap, so the loop ends
                    // once both queues are empty or a save throws out to the catch below.
                    saveDataToDb(this.mPendingPostBuff);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "处理日志存储失败" + e.getMessage());
        }
    }

    /**
     * 当需要处理的消息数量大于等于mBatchNumber 返回true
     *
     * @param batchNumber 批量保存日志数量
     * @return 是否保存日志
     */
    private boolean isDealWithData(int batchNumber) {
        // 只用于相比较无需同步
        return mPendingPost.size() >= batchNumber;
    }

    /**
     * 保存日志,默认直接保存 如果集合类型日志且进行了应用层多实例化 则会以保存名分别保存
     *
     * @param mPendingPostBuff 待保存日志
     */
    private void saveDataToDb(Deque<EventInfo> mPendingPostBuff) {
        Log.d(TAG, "-----------------saveDataToDb--------------");
        if (mPendingPostBuff != null) {
                if (mPendingPostBuff.isEmpty()) {
                    return ;
                }
                // With no named savers, the whole buffer goes to the fallback saver in one call
                // and is cleared even when no fallback is set, so those events are dropped.
                if (mulSave == null || mulSave.isEmpty()) {
                    if (mEventSave != null) {
                        mEventSave.save(mPendingPostBuff);
                    } else {
                        Log.w(TAG, "mEventSave is null");
                    }
                    mPendingPostBuff.clear();
                    return ;
                }

                for (EventInfo event : mPendingPostBuff) {
                    if (event != null) {
                        String traceName = event.getTraceName();
                        EventSave tmpEventSave = mulSave.get(traceName);
                        if (null == tmpEventSave) {
                            traceName = defaultKey;
                        }
                        Deque<EventInfo> cacheList = defaultDequeMap.get(traceName);
                        if (null == cacheList) {
                            cacheList = new LinkedList<EventInfo>();
                            defaultDequeMap.put(traceName,cacheList);
                        }
                        cacheList.add(event);
                    }
                }

                // Clearing here, before any saver runs, means that events of a failing saver
                // survive only in defaultDequeMap.
                mPendingPostBuff.clear();


                //调用 save方法保存
                for(String key : defaultDequeMap.keySet()){
                    EventSave eventSave = mulSave.get(key);
                    if(eventSave ==null){
                        eventSave = mEventSave;
                    }
                    if(eventSave !=null) {
                        try {
                            eventSave.save(defaultDequeMap.get(key));
                            // Cleared only after a successful save, so a throwing saver keeps its
                            // events for the next attempt.
                            defaultDequeMap.get(key).clear();
                        } catch (Exception e) {
                            Log.w(TAG, "save exception--" + key + "--" + e.getMessage());
                        }
                    }else{
                        Log.w(TAG, "mEventSave is null");
                    }
                }
        }
    }

    /**
     * 列表尾部添加日志
     *
     * @param event 日志
     */
    private boolean enqueue(EventInfo event) {

        // The lock is the class object, shared with checkPendingPost, so appends and the queue
        // swap never interleave.
        synchronized (DataCollectionHandler.class) {

            mPendingPost.addLast(event);
            return true;
        }
    }

    /**
     * 检查内存中日志，从待处理任务队列，移到缓存用于保存
     */
    private boolean checkPendingPost() {

        // The swap happens only when the buffer is drained, so a buffer left over from a failed
        // save is retried before newer events. Example: an empty buffer and 3 pending events give
        // a buffer holding those 3, a fresh empty pending queue, and true.
        if (mPendingPostBuff.isEmpty()) {
            // 只有缓存完成之后才能转移数据
            synchronized (DataCollectionHandler.class) {
                if (mPendingPost.isEmpty()) {
                    // 没有等待缓存的数据
                    return false;
                } else {
                    // 快速交换数据
                    mPendingPostBuff = mPendingPost;
                    mPendingPost = new LinkedList<EventInfo>();
                }
            }
        }

        return !mPendingPostBuff.isEmpty();
    }

    /**
     * 设置保存日志的方法
     *
     * @param eventSave EventSave
     */
    @Deprecated
    public static void setEventSave(String eventName,EventSave eventSave) {
        Log.d(TAG, eventName+" 设置事件保存");
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "注册名不可为空，设置失败");
        } else {
            // Stored in a static field, so it replaces the fallback for every handler instance.
            mEventSave = eventSave;
        }
    }

    /**
     * 设置保存日志的方法
     * 保存名查询优先级：mulSave > defaultKey > mEventSave
     * @param eventName  对应traceName 使用不同的api进行具体实现保存
     * @param eventSave EventSave
     */
    public static void addEventSave(String eventName,EventSave eventSave) {
        Log.d(TAG, eventName+" 设置事件保存");
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "注册名不可为空，设置失败");
        } else {
            // A later call with the same name replaces the earlier saver.
            mulSave.put(eventName, eventSave);
        }
    }


    public static void onDestroy() {
        if (mulSave != null) {
            mulSave.clear();
        }
    }
}
