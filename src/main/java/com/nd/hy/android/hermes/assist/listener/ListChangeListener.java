/*
 * Reports batches of strings added to and removed from a list.
 */
package com.nd.hy.android.hermes.assist.listener;

import java.util.List;

public interface ListChangeListener {

    void onAdded(List<String> adds);

    void onRemoved(List<String> removes);
}
