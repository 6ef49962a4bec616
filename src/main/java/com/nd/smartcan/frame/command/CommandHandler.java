/*
 * Runs commands and delivers their results. A command that needs a task runs on an executor chosen
 * from the command, then the policy, then the shared network pool, and its outcome is posted to
 * the main looper. Any other command executes synchronously and calls back on the caller's thread.
 * Every outcome passes through deliver, which skips a null callback or a canceled RequestCommand
 * and otherwise calls onFail or onSuccess.
 */
package com.nd.smartcan.frame.command;

import android.os.Handler;
import android.os.Looper;

import com.nd.smartcan.commons.util.helper.ExecutorsHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.command.policy.HandlePolicy;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 命令执行器：needTask 的命令在线程池中执行（命令自带的执行器优先，其次是策略的，最后是网络线程池），
 * 结果在主线程回调；不需要任务的命令直接在当前线程执行
 */
public final class CommandHandler {
    private static final String TAG = "CommandHandler";
    /**
     * Bound to the main looper when the class loads, so results of task commands reach callbacks
     * on the UI thread whatever thread posted them.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private CommandHandler() {
    }

    public static <T> void postCommand(final Command<T> command, final CommandCallback<T> callback,
                                       HandlePolicy policy) {
        // A null command is only logged; no callback is ever called.
        if (command == null) {
            Logger.w(TAG, "postCommand: command is null");
            return;
        }
        if (!command.needTask()) {
            try {
                // If execute throws, onFail receives the exception. Because deliver is inside the
                // try, an exception thrown by onSuccess is also caught and passed to onFail.
                deliver(command, callback, command.execute(), null);
            } catch (Exception e) {
                deliver(command, callback, null, e);
            }
            return;
        }
        Executor executor = command.getExecutor();
        if (executor == null && policy != null) {
            executor = policy.getExecutor();
        }
        if (executor == null) {
            executor = ExecutorsHelper.instance().getNetworkExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Result and error are copied into final locals so the main-thread runnable can
                // read them after this worker has moved on.
                T result = null;
                Exception error = null;
                try {
                    result = command.execute();
                } catch (Exception e) {
                    Logger.w(TAG, "execute " + command.getClass().getName() + ": " + e.getMessage());
                    error = e;
                }
                final T finalResult = result;
                final Exception finalError = error;
                // Cancellation is checked in deliver on the main thread, so a cancel() after
                // execute has returned but before this post runs still suppresses the callback.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(command, callback, finalResult, finalError);
                    }
                });
            }
        });
    }

    /** 数据获取命令：设置监听、参数后直接执行（数据层自行异步） */
    public static <L> void postCommand(RetrieveDataCommand<L> command, L listener, Map<String, Object> params,
                                       boolean isForceRetrieve) {
        // The listener, the parameters and the force flag must be set before execute, which starts
        // the retrieval.
        command.setDataRetrieveListener(listener);
        command.setParam(params);
        command.setForceRetrieve(isForceRetrieve);
        try {
            command.execute();
        } catch (Exception e) {
            // Exceptions are only logged; results reach the caller only through the listener.
            Logger.w(TAG, "retrieve " + command.getClass().getName() + ": " + e.getMessage());
        }
    }

    private static <T> void deliver(Command<T> command, CommandCallback<T> callback, T result, Exception error) {
        if (callback == null) {
            return;
        }
        if (command instanceof RequestCommand && ((RequestCommand) command).isCanceled()) {
            return;
        }
        if (error != null) {
            callback.onFail(error);
        } else {
            callback.onSuccess(result);
        }
    }
}
