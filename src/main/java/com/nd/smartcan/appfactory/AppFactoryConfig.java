package com.nd.smartcan.appfactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.nd.smartcan.appfactory.keying.QueueProcessingType;
import com.nd.smartcan.appfactory.utils.DefaultConfigurationFactory;

import java.util.concurrent.Executor;

/**
 * AppFactory 配置类
 **/
public final class AppFactoryConfig {

    /**
     * 上下文
     */
    public final Context context;

    /**
     * Executor for tasks of loading
     */
    public final Executor mTaskExecutor;

    final Handler mHandler;

    /**
     * 是否使用自定义的 Executor
     */
    final boolean customExecutor;
    /**
     * {@link QueueProcessingType Type} of queue processing for tasks for loading ({@link #mTaskExecutor}).
     */
    final QueueProcessingType tasksProcessingType;

    final int threadPoolSize;

    final int threadPriority;

    /**
     * 保存上下文
     * */
    private Context mContext;

    private AppFactoryConfig(Builder builder) {
        this.context = builder.mContext;
        // context and mContext hold the same application context; getContext reads mContext.
        this.mContext = builder.mContext;
        this.mTaskExecutor = builder.mTaskExecutor;
        this.customExecutor = builder.customExecutor;
        this.tasksProcessingType = builder.tasksProcessingType;
        this.threadPoolSize = builder.threadPoolSize;
        this.threadPriority = builder.threadPriority;
        this.mHandler = builder.mHandler;
    }

    /**
     * get context
     * @return the context
     */
    public Context getContext(){
        return this.mContext;
    }

    /**
     * Builder for {@link AppFactoryConfig}
     *
     * @see AppFactoryConfig
     **/
    public static final class Builder {
        private static final String TAG = "AppFactoryConfigBuilder";
        /**
         * Pool size, priority and processing order only matter when build creates the default
         * executor, so they are ignored once a custom executor is set.
         */
        private static final String WARNING_OVERLAP_EXECUTOR = "threadPoolSize(), threadPriority() and " +
                "tasksProcessingOrder() calls can overlap taskExecutor() " +
                " calls.";
        public static final int DEFAULT_THREAD_POOL_SIZE = 5;
        /**
         * Thread.NORM_PRIORITY is 5, so the default is 3.
         */
        public static final int DEFAULT_THREAD_PRIORITY = Thread.NORM_PRIORITY - 2;
        public static final QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = QueueProcessingType.FIFO;
        /**
         * 上下文
         */
        private Context mContext;

        /**
         * AppFactoryConfig Builder 使用的app上下文，以防止上下文持有生命周期短的实例
         **/
        public Builder(final Context pContext){
            // Only the application context is kept, so an Activity handed in is not held past its
            // lifetime.
            mContext = pContext.getApplicationContext();
        }

        /**
         * Sets custom {@linkplain Executor executor} for tasks of loading.<br />
         * It's recommended to use {@link #threadPoolSize(int)},
         * {@link #threadPriority(int)}, {@link #tasksProcessingOrder(QueueProcessingType)}
         * in most cases
         *
         * @return The builder
         **/
        public Builder taskExecutor(final Executor pExecutor){
            this.mTaskExecutor = pExecutor;
            return this;
        }

        private boolean customExecutor = false;

        private Handler mHandler;

        private int threadPoolSize = DEFAULT_THREAD_POOL_SIZE;
        private int threadPriority = DEFAULT_THREAD_PRIORITY;
        private QueueProcessingType tasksProcessingType = DEFAULT_TASK_PROCESSING_TYPE;

        private Executor mTaskExecutor;

        /**
         * Sets the number of threads within the pool used for loading
         *
         * @param pThreadPoolSize 线程数
         **/
        public Builder threadPoolSize(final int pThreadPoolSize){
            if (mTaskExecutor != null) {
                Log.w(TAG, WARNING_OVERLAP_EXECUTOR);
            }
            threadPoolSize = pThreadPoolSize;
            return this;
        }

        /**
         * Sets the priority for threads with the pool used for loading.
         *
         * @param pThreadPriority 线程优先级，超出 1~10 时取边界值
         **/
        public Builder threadPriority(final int pThreadPriority){
            if (mTaskExecutor != null) {
                Log.w(TAG, WARNING_OVERLAP_EXECUTOR);
            }
            // Values are clamped to 1..10: for example 0 becomes 1 and 15 becomes 10.
            if (pThreadPriority < Thread.MIN_PRIORITY) {
                threadPriority = Thread.MIN_PRIORITY;
            } else if (pThreadPriority > Thread.MAX_PRIORITY) {
                threadPriority = Thread.MAX_PRIORITY;
            } else {
                threadPriority = pThreadPriority;
            }
            return this;
        }

        /**
         * Sets order of loading tasks in the queue<br>
         * <b>Default value</b> - {@link QueueProcessingType#FIFO FIFO}
         *
         * @param pTasksProcessingType
         */
        public Builder tasksProcessingOrder(final QueueProcessingType pTasksProcessingType) {
            if (mTaskExecutor != null) {
                Log.w(TAG, WARNING_OVERLAP_EXECUTOR);
            }
            tasksProcessingType = pTasksProcessingType;
            return this;
        }

        /**
         * Builds configured {@link AppFactoryConfig}
         *
         * @return {@link AppFactoryConfig appFactoryConfig}
         */
        public AppFactoryConfig build(){
            initEmptyFieldsWithDefaultValues();
            return new AppFactoryConfig(this);
        }

        private void initEmptyFieldsWithDefaultValues(){
            // build must run on the main thread: the Handler below is created with the calling
            // thread's Looper, and the check makes it the main one.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalArgumentException("必须在主线程中对AppFactoryConfig 初始化");
            }
            // With no executor given, one is built from the pool size, priority and order;
            // otherwise customExecutor records that the caller supplied one.
            if (mTaskExecutor == null) {
                mTaskExecutor = DefaultConfigurationFactory.createExecutor(threadPoolSize, threadPriority,
                        tasksProcessingType);
            } else {
                customExecutor = true;
            }
            if(mHandler == null){
                mHandler = new Handler();
            }
        }
    }
}
