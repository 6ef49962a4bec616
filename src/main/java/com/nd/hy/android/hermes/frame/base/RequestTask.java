package com.nd.hy.android.hermes.frame.base;

import android.content.Context;
import android.os.Bundle;

import com.nd.hy.android.hermes.frame.exception.HermesException;

/**
 * 请求的处理任务，由 {@link com.nd.hy.android.hermes.frame.service.RequestManager} 在后台线程用无参构造函数创建并执行
 */
public interface RequestTask {

    /**
     * @return 结果数据
     */
    Bundle process(Context context, Request request) throws HermesException;
}
