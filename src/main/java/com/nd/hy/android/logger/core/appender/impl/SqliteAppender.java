package com.nd.hy.android.logger.core.appender.impl;

import com.nd.hy.android.logger.core.appender.Appender;

/**
 * 把日志存入数据库的 Appender 的基类：子类在 activateHandler 中准备数据库，在 append 中存入一条
 */
public abstract class SqliteAppender extends Appender {
}
