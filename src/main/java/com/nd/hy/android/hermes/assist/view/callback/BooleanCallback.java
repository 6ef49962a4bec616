/*
 * Callback that reports an on or off toggle state to listeners.
 */
package com.nd.hy.android.hermes.assist.view.callback;

/**
 * 
 * 和{@link IndexCallback}接口类似的一个Boolean值回调类
 * 
 */
public interface BooleanCallback {
    void onToggled(boolean on);
}
