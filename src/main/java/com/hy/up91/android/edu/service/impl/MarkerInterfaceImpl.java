package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.ServiceLocator;

/**
 * 通知栏模块（接口没有方法）
 */
public class MarkerInterfaceImpl implements ServiceLocator.MarkerInterface {
}
