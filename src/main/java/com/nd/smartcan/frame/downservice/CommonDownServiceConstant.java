/*
 * Holds the string keys for intents sent to the download service and for the extras of the
 * broadcasts it sends back. It also defines the status values carried in those broadcasts, the
 * order codes and the handler message code.
 */
package com.nd.smartcan.frame.downservice;

/** 下载服务的常量，不可实例化 */
public final class CommonDownServiceConstant {

	/** 下载任务的下载状态 */
	public enum DOWNLOAD_STATUS {
		/** 下载开始 */
		BEGIN,
		/** 下载中 */
		DOWNLOADING,
		/** 下载完成 */
		FINISH,
		/** 下载失败 */
		FAIL,
		/** 自动暂停 */
		AUTO_PAUSE,
		/** 手动暂停 */
		MANUAL_PAUSE,
		/** 下载开始失败 */
		BEGIN_FAIL,
		/** 下载停止 */
		STOP
	}

	/**
	 * 下载过程发送广播的key。下载开始-下载进度-下载结束 过程，产生广播数据key。<br/>
	 * key：{@link #BROADCAST_STRING_REMOTE_URL}<br/>
	 * key：{@link #BROADCAST_STRING_LOCAL_PATH}<br/>
	 * key：{@link #BROADCAST_BOOL_ISDOWNFILE}<br/>
	 * key：{@link #BROADCAST_LONG_PROGRESS}<br/>
	 * key：{@link #BROADCAST_LONG_TOTAL}<br/>
	 * key：{@link #BROADCAST_DOWNLOAD_STATUS}
	 */
	public static final String BROADCAST_STRING_LOCAL_PATH = "broadcast_string_local_path";

	public static final String BROADCAST_BOOL_ISDOWNFILE = "broadcast_bool_isdownfile";

	/**
	 * Sent as a long only in DOWNLOADING broadcasts, together with BROADCAST_LONG_TOTAL.
	 */
	public static final String BROADCAST_LONG_PROGRESS = "broadcast_long_progress";

	/**
	 * Every status broadcast carries this URL, the local path and the is-download-file flag,
	 * whatever the status.
	 */
	public static final String BROADCAST_STRING_REMOTE_URL = "broadcast_string_key_remote_url";

	public static final String BROADCAST_LONG_TOTAL = "broadcast_long_total";

	/**
	 * Carries a DOWNLOAD_STATUS value as a Serializable extra; a finish broadcast for a task
	 * missing from the task map omits it.
	 */
	public static final String BROADCAST_DOWNLOAD_STATUS = "broadcast_download_status";

	// 发送广播的msg
	public static final int SEND_BROADCAST_MSG = 100;

	/**
	 * 每次使用下载服务处理下载，所接收的intent数据的key。所有下载需求的广播都需放置在此。<br/>
	 * 参数：{@link #KEY_DOWN_URL}<br/>
	 * 参数：{@link #KEY_LOCAL_FILE_PATH}<br/>
	 * 参数：{@link #KEY_DOWN_ORDER_TASK_ID}<br/>
	 * 参数：{@link #KEY_DOWN_ORDER_CODE}<br/>
	 * 可传参数：{@link #KEY_BROADCAST_TIME}<br/>
	 * 参数：{@link #KEY_IS_DOWN_IN_NOT_WIFI}
	 */
	public static final String KEY_DOWN_URL = "key_remote_down_url";

	public static final String KEY_LOCAL_FILE_PATH = "key_remote_down_file_path";

	public static final String KEY_DOWN_ORDER_TASK_ID = "key_down_order_task_id";

	public static final String KEY_DOWN_ORDER_CODE = "key_down_order_code";

	/** 进度广播之间的最小间隔时间，默认为0 */
	public static final String KEY_BROADCAST_TIME = "key_broadcast_time";

	/**
	 * Listed among the start-intent parameters together with the order code and task id; the order
	 * codes below are the values for KEY_DOWN_ORDER_CODE.
	 */
	public static final String KEY_IS_DOWN_IN_NOT_WIFI = "key_is_down_in_not_wifi";

	/**
	 * 下载指令，所对应的指定业务。
	 */
	public static final String VALUE_ORDER_CODE_STATUS_CREATE = "value_order_code_status_create";

	public static final String VALUE_ORDER_CODE_STATUS_PAUSE = "value_order_code_status_pause";

	public static final String VALUE_ORDER_CODE_STATUS_STOP = "value_order_code_status_stop";

	private CommonDownServiceConstant() {
	}

}
