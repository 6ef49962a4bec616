/*
 * Thread subclass whose only addition is a constructor that sets both the task and the thread
 * name.
 */
package com.nd.hy.android.hermes.frame.pool;

/**
 * 带名字的线程
 */
public class NamedThread extends Thread {

    public NamedThread(Runnable runnable, String name) {
        super(runnable, name);
    }
}
