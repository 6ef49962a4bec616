package com.nd.hy.android.hermes.frame.action;

import java.io.Serializable;

/**
 * 一个可在后台执行的请求动作。
 * <p>
 * Action 的字段会被写入请求，在后台线程上用无参构造函数重建后执行，所以 Action 需要无参构造函数，
 * 作为内部类时需声明为 static。
 * </p>
 */
public interface Action<Result extends Serializable> {

    /**
     * 在后台线程执行
     *
     * @return 结果，可为 null
     */
    Result execute() throws Exception;
}
