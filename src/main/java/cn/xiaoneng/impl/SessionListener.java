/*
 * Marker interface that adds nothing to SessionCallback; ChatSession implements it to receive
 * session events.
 */
package cn.xiaoneng.impl;

import cn.xiaoneng.core.SessionCallback;

public interface SessionListener extends SessionCallback {
}
