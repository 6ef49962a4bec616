/*
 * Callbacks for a cancelled choice or a selected distance string.
 */
package com.nd.hy.android.hermes.assist.listener;

public interface CountdownListener {

    void onCancel();

    void onSelected(String distance);

}
