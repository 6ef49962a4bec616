package com.nd.hy.android.hermes.frame.action;

import java.io.Serializable;

/**
 * Action添加空实现
 */
public interface None extends Serializable {
}
