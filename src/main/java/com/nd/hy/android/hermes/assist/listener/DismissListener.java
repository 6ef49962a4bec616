/*
 * Single-method callback signalling a dismissal, with no arguments.
 */
package com.nd.hy.android.hermes.assist.listener;

public interface DismissListener {

    void onDismiss();
}
