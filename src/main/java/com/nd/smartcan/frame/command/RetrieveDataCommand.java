package com.nd.smartcan.frame.command;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * 用于封装需要异步获取网络数据的操作抽象<br>
 * 这种异步操作属于网络等IO操作，一般都需要放到后台来执行。<br>
 * 因此调度到一个后台线程执行是合理的。<br>
 * 
 * 支持2种操作：<br>
 * 1. 初始加载 {@link #post(Object, Map, boolean)} 
 *    一般第一次加载数据，或刷新等情况调用
 * 2. 加载更多 {@link #nextPage(Object)}<br>
 *    一般在滚动到控件底部的时候调用
 * 
 * @param <L> 数据回调类型
 */
public abstract class RetrieveDataCommand<L>  implements Command<Void> {

	/**
	 * Listener, params and force flag are kept as fields so execute() can hand them to
	 * retrieveData.
	 */
	protected L mListener;
	protected Map<String, Object> mParam;
	protected boolean mForceRetrieve = false;
	
	
	public void setDataRetrieveListener(L listener) {
		mListener = listener;
	}
	
	/**
	 * 设置强制拉取数据 <br>
	 * 此设置将影响到数据拉取行为：<br>
	 * 如果为false，则先返回缓存数据，然后拉取网络数据再回调。<br>
	 * 如果为true，则先拉取数据，成功后更新缓存，然后回调网络数据<br>
	 *
	 * @param isForce 是否强制更新
	 */
	public void setForceRetrieve(boolean isForce) {
		mForceRetrieve = isForce;
	}

	/**
	 * 配置请求参数
	 *
	 * @param param 参数集合
	 */
	public void setParam(Map<String, Object> param) {
		mParam = param;
	}
	
	/**
	 * 缺省不新建任务
	 */
	@Override
	public boolean needTask() {
		return false;
	}

	/**
	 * 返回null，不指定线程池<br>
	 */
	@Override
	public Executor getExecutor() {
		return null;
	}

	@Override
	public final Void execute() throws Exception {
		// A null listener is logged but still passed to retrieveData, so subclasses must handle
		// null.
		if (mListener == null) {
			Logger.e(getClass(), "Retrieve listener is null");
		}
		// mParam may be null if setParam was never called.
		retrieveData(mListener, mParam, mForceRetrieve);
		return null;
	}

	/**
	 * 加载数据，由子类实现<br>
	 * 
	 * @param listener 回调
	 * @param params 参数
	 * @param isForceRetrieve 是否强制更新
	 */
	public abstract void retrieveData(L listener, Map<String, Object> params, boolean isForceRetrieve);

	/**
	 * 分页加载，由子类实现<br>
	 * 
	 * @param listener 回调
	 */
	public void nextPage(L listener) {
		// Default only logs; subclasses that support paging must override this.
		Logger.e(getClass(), "no implement for nextPage, please check!");
	}

	/**
	 * 执行请求命令，此时由框架自动指派线程异步执行<br>
	 * 
	 * @param listener 回调
	 * @param params 参数
	 * @param isForceRetrieve 是否强制更新
	 */
	public void post(L listener, Map<String, Object> params, boolean isForceRetrieve) {
		// The arguments go straight to CommandHandler; the fields set by the setters are not used
		// on this path.
		CommandHandler.postCommand(this, listener, params, isForceRetrieve);
	}

	/**
	 * 取消请求
	 */
	@Override
	public void cancel() {
		// Retrieval cannot be cancelled here; the call only logs.
		Logger.w("Command", "unsupported operation!!");
	}

}
