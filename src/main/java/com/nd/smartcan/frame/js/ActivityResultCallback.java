/*
 * Callback interface that receives a container Activity's onActivityResult arguments unchanged.
 */
package com.nd.smartcan.frame.js;

import android.content.Intent;

/**
 * 容器 Activity 的 onActivityResult 回调
 */
public interface ActivityResultCallback {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
