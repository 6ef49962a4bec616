/*
 * An empty interface that declares no methods and so only tags a type.
 */
package com.nd.android.skin.listener;

public interface SkinMarker {

}
