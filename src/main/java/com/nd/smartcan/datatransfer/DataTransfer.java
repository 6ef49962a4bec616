/*
 * Singleton entry point that queues file downloads and uploads on a DataTransferEngine. init must
 * be called with a configuration before any transfer; it builds the engine, and later init calls
 * are ignored until destroy clears both. Each transfer checks that init was done, that storage is
 * writable and the network is up, and then validates its arguments. It then derives a key from
 * URL, local path and direction. If the engine already holds that key, the listener gets a
 * DuplicateTaskException; otherwise the request is wrapped in DataProcessInfo with a per-key lock
 * and submitted as a DataTransferTask, and the task id is returned.
 */
package com.nd.smartcan.datatransfer;

import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.SelfException.DuplicateTaskException;
import com.nd.smartcan.datatransfer.assist.keying.DefaultKeyGenerator;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.utils.EvnUtils;
import com.nd.smartcan.datatransfer.utils.L;

/**
 * DataTransfer 的调用工厂方法类
 * 
 */
public class DataTransfer {
	private static final String TAG = "DataTransfer";
	public static final String ERROR_NOT_INIT = "DataTransfer must be init with configuration before using";
	public static final String ERROR_INIT_CONFIG_WITH_NULL = "DataTransferManager configuration can not be initialized with null";
	public static final String ERROR_DOWN_PARAM_WITH_NULL = "DataTransferManager downFile param is null";
	public static final String ERROR_DOWN_HANDLER_WITH_NULL = "DataProcessOptions  Handler is null";
	public static final String ERROR_DOWN_IDATAPROCESSOR_WITH_NULL = "DataProcessOptions  IDataProcessor is null";
	public static final String ERROR_NOT_NETWORK = "DataTransfer find not net work";
	public static final String ERROR_CAN_NOT_WRITE_SDCARD = "DataTransfer find  can not wirte or read sdcard";
	public static final String WARNING_RE_INIT_CONFIG = "Try to initialize DataTransferManager which had already been initialized before. " + "To re-init DataTransferManager with new configuration call DataTransferManager.destroy() at first.";
	public static final String LOG_INIT_CONFIG = "Initialize DataTransferManager with configuration";
	public static final String LOG_DESTROY = "Destroy DataTransfer";
	/**
	 * Volatile so the double-checked locking in getInstance never publishes a half-built instance.
	 */
	private volatile static DataTransfer instance;

	/**
	 * 获取 DataTransfer 方法
	 */
	public static DataTransfer getInstance() {
		if (instance == null) {
			synchronized (DataTransfer.class) {
				if (instance == null) {
					instance = new DataTransfer();
				}
			}
		}
		return instance;
	}

	/**
	 * 受保护的构造器
	 */
	protected DataTransfer() {
	}

	/**
	 * Non-null only between init and destroy; isInited and checkConfiguration treat it as the
	 * initialized flag.
	 */
	private DataTransferConfiguration configuration;
	private DataTransferEngine engine;

	/**
	 * 初始化DataTransfer
	 * 
	 * @param configuration
	 *            DataTransferConfiguration不能为null
	 */
	public synchronized void init(DataTransferConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}
		// A second call with a different configuration is ignored with a warning, not applied.
		if (this.configuration == null) {
			L.d(LOG_INIT_CONFIG);
			engine = new DataTransferEngine(configuration);
			this.configuration = configuration;
		} else {
			L.w(WARNING_RE_INIT_CONFIG);
		}
	}

	public void destroy() {
		if (this.configuration != null) {
			L.d(LOG_DESTROY);
		}
		// Stops all tasks before dropping engine and configuration. Afterwards init can be called
		// again with a new configuration.
		this.stop();
		engine = null;
		configuration = null;
	}

	/**
	 * 停止所有的任务
	 */
	public void stop() {
		engine.stop();
	}

	/**
	 * 是否被初始化了
	 */
	public boolean isInited() {
		return configuration != null;
	}

	private void checkConfiguration() {
		if (configuration == null) {
			throw new IllegalStateException(ERROR_NOT_INIT);
		}
	}

	private void checkEvn() {
		// Storage is checked before the network. Either failure throws IllegalStateException
		// instead of returning a flag.
		if (!EvnUtils.isSdCanWrite()) {
			throw new IllegalStateException(ERROR_CAN_NOT_WRITE_SDCARD);
		} else if(!EvnUtils.isNetworkAvailable(configuration.context)){
			throw new IllegalStateException(ERROR_NOT_NETWORK);
		}

	}

	/**
	 * 使用IDataProcessListener不阻塞线程下载文件，不建议添加DataProcessOptions
	 * 
	 * @param remoteUrl
	 *            长连接不能为null
	 * @param localFilePath
	 *            本地路径不能为null
	 * @param listener
	 *            下载的状态监听器
	 * @return key值　
	 */
	public String downFile(String remoteUrl, String localFilePath, IDataProcessListener listener) {

		return downFile(remoteUrl, localFilePath, listener, null);

	}
	/**
	 * 使用IDataProcessListener阻塞线程下载文件，不建议添加DataProcessOptions
	 * @param remoteUrl 长连接不能为null
	 * @param localFilePath 本地路径不能为null
	 * @param listener 下载的状态监听器
	 * @param options 下载配置文件，可为空
	 * @return key值
	 */
	public String downFileSyn(String remoteUrl,
							  String localFilePath,
							  IDataProcessListener listener,
							  DataProcessOptions options){
		// Locks DataTransfer.class, the same monitor upFileSyn uses, so synchronous downloads and
		// uploads are submitted one at a time. Plain downFile callers are not blocked by it.
		synchronized (DataTransfer.class){
			return downFile(remoteUrl, localFilePath, listener, options);
		}

	}

	/**
	 * 根据key值，判断正在执行的任务列表中是否存在此任务
	 * @param key 任务的key值
	 * @return
	 */
	public boolean isTaskExist(String key){
		checkConfiguration();
		// Throws IllegalStateException before init. A blank key or a missing engine returns false.
		if(key != null && key.trim().length() != 0 && engine != null){
			return engine.haveExist(key);
		}else {
			return false;
		}
	}

	/**
	 * 使用DataProcessOptions自定义参数去配置下载,并且还是用IDataProcessListener不阻塞线程下载文件
	 * 
	 * @param remoteUrl
	 *            长连接不能为null
	 * @param localFilePath
	 *            本地路径不能为null
	 * @param listener
	 *            下载的状态监听器 可以为空
	 * @param options
	 *            自定义下载状态改变监听器 可以为空，如果为空默认不会设置监听器
	 * @return key值
	 * 解析：在并发的条件下，返回的某些key值不一致，可能是因为并发
	 *      量过大，导致任务在执行的时候前面的任务还没有进入任务队列，因此根据该
	 *      key值，通过isTaskExist(String key)方法查看,判断是否任务已经开始执行
	 */
	public String downFile(String remoteUrl, String localFilePath, IDataProcessListener listener,
			DataProcessOptions options) {
		checkConfiguration();
		checkEvn();
		if (TextUtils.isEmpty(remoteUrl) || TextUtils.isEmpty(localFilePath)) {
			throw new IllegalArgumentException(ERROR_DOWN_PARAM_WITH_NULL);
		}
		// Options without a processor are rejected. Null options are replaced by the simple
		// download option below.
		if ((options != null) && options.getIDataProcessor() == null) {
			throw new IllegalArgumentException(ERROR_DOWN_IDATAPROCESSOR_WITH_NULL);
		}
		DataProcessOptions option = options == null ? DataProcessOptions.createSimpleDownOption() : options;

		DefaultKeyGenerator keyGenerator = new DefaultKeyGenerator();
		/**
		 * 如果是下载数据就使用下载数据的key生产方式 如果是上传数据就使用上传数据的key生产方式
		 */
		String key = keyGenerator.generate(remoteUrl, localFilePath, true);
		// For a duplicate, nothing is submitted and the listener, if any, is told of the failure
		// with the download flag true. The generated key is still returned, so the caller can ask
		// isTaskExist about it.
		if (engine.haveExist(key)){
			Logger.w(TAG, "\u5df2\u7ecf\u6709\u76f8\u540c\u7684\u4e0b\u8f7d\u4efb\u52a1\u8fd8\u6ca1\u6709\u6267\u884c\u7ed3\u675f\uff0c\u8bf7\u4e0d\u8981\u91cd\u590d\u6267\u884c\u76f8\u540c\u7684\u4efb\u52a1");
			if (listener != null){
				listener.onNotifyPostFail(remoteUrl, localFilePath, true, new DuplicateTaskException("\u5df2\u7ecf\u6709\u76f8\u540c\u7684\u4e0b\u8f7d\u4efb\u52a1\u8fd8\u6ca1\u6709\u6267\u884c\u7ed3\u675f\uff0c\u8bf7\u4e0d\u8981\u91cd\u590d\u6267\u884c\u76f8\u540c\u7684\u4efb\u52a1"));

			}
		}else {

			// The lock comes from the engine for this key, so requests with the same key share it.
			DataProcessInfo info = new DataProcessInfo(remoteUrl, localFilePath, listener, option, true,
					engine.getLockForUri(key), key);
			DataTransferTask task = new DataTransferTask(engine, info);
			engine.submit(task);
			// The returned key becomes the task's id, which can differ from the generated key.
			key = task.getTaskId();
		}
		return key;
	}

	/**
	 * 阻塞上传任务
	 * @param remoteUrl 远程服务器路径
	 * @param localFilePath 需要上传到服务器的文件本地路径
	 * @param listener 上传的监听
	 * @param options 上传的参数配置文件
	 * @param deleteTempFile 是否删除临时文件
	 * @return 上传任务的key值
	 */
	public String upFileSyn(String remoteUrl,
							String localFilePath,
							IDataProcessListener listener,
							DataProcessOptions options,
							boolean deleteTempFile){
		synchronized (DataTransfer.class){
			return upFile(remoteUrl, localFilePath, listener, options, deleteTempFile);
		}

	}

	/**
	 * 使用DataProcessOptions自定义参数去配置上传,并且还是用IDataProcessListener不阻塞线程上传文件
	 * 
	 * @param remoteUrl
	 *            长连接不能为null
	 * @param localFilePath
	 *            本地路径不能为null
	 * @param listener
	 *            上传的状态监听器 可以为空
	 * @param options
	 *            自定义上传参数配置，此时不能为null
	 * @param deleteTempFile
	 *            上传之前，当原始文件发生改变是否删除之前缓存的文件
	 * @return key值
	 * 解析：在并发的条件下，返回的某些key值不一致，可能是因为并发
	 *      量过大，导致任务在执行的时候前面的任务还没有进入任务队列，因此根据该
	 *      key值，通过isTaskExist(String key)方法查看,判断是否任务已经开始执行
	 */
	public String upFile(String remoteUrl, String localFilePath, IDataProcessListener listener,
			DataProcessOptions options, boolean deleteTempFile) {
		checkConfiguration();
		checkEvn();

		// Unlike downFile there is no default option: uploads always need options with a
		// processor.
		if (options == null || options.getIDataProcessor() == null) {
			throw new IllegalArgumentException("\u4e0a\u4f20\u6587\u4ef6\uff0c\u4e00\u5b9a\u9700\u8981\u81ea\u5b9a\u4e49option,\u5e76\u4e14\u4e0a\u4f20\u5904\u7406\u53e5\u67c4\u4e0d\u80fd\u4e3a\u7a7a");
		}
		DefaultKeyGenerator keyGenerator = new DefaultKeyGenerator();
		/**
		 * 如果是下载数据就使用下载数据的key生产方式 如果是上传数据就使用上传数据的key生产方式
		 */
		String key = keyGenerator.generate(remoteUrl, localFilePath, false);

		if (engine.haveExist(key)){
			Logger.w(TAG, "\u5df2\u7ecf\u6709\u76f8\u540c\u7684\u4e0a\u4f20\u4efb\u52a1\u8fd8\u6ca1\u6709\u6267\u884c\u7ed3\u675f\uff0c\u8bf7\u4e0d\u8981\u91cd\u590d\u6267\u884c\u76f8\u540c\u7684\u4efb\u52a1");
			if (listener != null){
				listener.onNotifyPostFail(remoteUrl, localFilePath, false, new DuplicateTaskException("\u5df2\u7ecf\u6709\u76f8\u540c\u7684\u4e0a\u4f20\u4efb\u52a1\u8fd8\u6ca1\u6709\u6267\u884c\u7ed3\u675f\uff0c\u8bf7\u4e0d\u8981\u91cd\u590d\u6267\u884c\u76f8\u540c\u7684\u4efb\u52a1"));

			}
		}else {
			DataProcessInfo info = new DataProcessInfo(remoteUrl, localFilePath, listener, options, false,
					engine.getLockForUri(key), key);
			// Only uploads pass deleteTempFile to the task.
			DataTransferTask task = new DataTransferTask(engine, info, deleteTempFile);
			engine.submit(task);
			key = task.getTaskId();
		}
		return key;
	}

	/**
	 * 根据taskId停止一个上传或者下载任务，如果是上传,默认删除缓存文件,是下载任务的就不生效
	 * 
	 * @param taskId
	 *            根据key
	 * @param isDeleteTempFile
	 *            下载任务删除本地临时文件
	 */
	public boolean stop(String taskId, boolean isDeleteTempFile) {
		boolean bResult = false;
		// An empty id only logs and returns false, without checking that init was done.
		if (TextUtils.isEmpty(taskId)) {
			Logger.w(TAG, "want stop task find taskId is null or empty");
		} else {
			checkConfiguration();
			Logger.w(TAG,
					"begin ----------- stop task find taskId is " + taskId + " isDeleteTempFile " + isDeleteTempFile);
			bResult = engine.stopTask(taskId, isDeleteTempFile);
		}
		return bResult;
	}

	/**
	 * 根据taskId停止一个上传或者下载任务，如果是上传,默认删除缓存文件,是下载任务的就不生效
	 * 
	 * @param taskId
	 *            根据key
	 */
	public boolean stop(String taskId) {
		// Defaults to deleting temporary files.
		return stop(taskId, true);
	}

}
