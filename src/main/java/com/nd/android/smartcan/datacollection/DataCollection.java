package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.nd.android.smartcan.datacollection.help.EventInfo;

/**
 * 数据采集 入口类
 */
public final class DataCollection {
    /**
     * 默认批量处理大小
     */
    private static int defaultBatchNumber = 20;
    /**
     * 日志保存处理handler
     */
    private static Handler handler;

    /**
     * 防止外部直接实例化
     */
    private DataCollection() {

    }
    /**
     * 调试使用埋点，执行代码行
     * @param context 上下文
     * @param traceName 日志保存名 标识具体
     * @param keywords 日志关键字 便于日志的查找
     * @param msg 需要保存的日志
     */
    public static void methodTracing(Context context, String traceName, String keywords, String msg) {
        initialLoopThread();
        // "begin", "middle" and "end" mark where in a traced block the event was recorded.
        EventInfo eventInfo = new EventInfo(context, traceName, keywords, "middle", msg);
        EventController.postEventInfo(handler, eventInfo);
    }

    /**
     * 调试使用埋点，开始执行某段代码
     * @param context 上下文
     * @param traceName 日志保存名 标识具体
     * @param keywords 日志关键字 便于日志的查找
     * @param msg 需要保存的日志
     */
    public static void startMethodTracing(Context context, String traceName,
        String keywords, String msg) {
        initialLoopThread();
        EventInfo eventInfo = new EventInfo(context, traceName, keywords, "begin", msg);
        EventController.postEventInfo(handler, eventInfo);
    }

    /**
     * 调试使用埋点，结束执行某段代码
     *  @param context 上下文
     * @param traceName 日志保存名 标识具体
     * @param keywords 日志关键字 便于日志的查找
     * @param msg 需要保存的日志
     */
    public static void stopMethodTracing(Context context, String traceName, String keywords, String msg) {
        initialLoopThread();
        EventInfo eventInfo = new EventInfo(context, traceName, keywords, "end", msg);
        EventController.postEventInfo(handler, eventInfo);
    }

    /**
     * 通知handler 保存所有待处理日志
     */
    public static void stopAllMethodTracing() {
        // The handler thread handles messages in order, so this flush runs after every event
        // already posted.
        initialLoopThread();
        EventController.postAllStop(handler);
    }
    /**
     * 初始化 线程 异步处理日志保存
     */
    private static void initialLoopThread() {
        // Creates one handler thread, shared by all tracing calls, on first use. The check is
        // repeated under the class lock so that concurrent first calls start only one thread.
        if (handler == null) {
            synchronized (DataCollection.class) {
                if (handler == null) {
                    HandlerThread handlerThread = new HandlerThread("SmartcanDataCollection");
                    handlerThread.start();
                    // The handler keeps its minimum of 20 unless this number is larger.
                    handler = new DataCollectionHandler(handlerThread.getLooper(), defaultBatchNumber);
                }
            }
        }
    }

}
