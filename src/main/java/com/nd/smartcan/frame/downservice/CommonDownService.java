/*
 * Runs downloads as a started Android service and reports their progress as broadcasts whose
 * action is the task id built from the remote URL and local path. Incoming intents go to
 * CommonDownServiceHelper together with the shared task map. Network changes also go to the
 * helper, split into wifi, mobile or no-network cases. The download callbacks build result intents
 * on the calling thread and queue them on a background HandlerThread, which calls sendBroadcast.
 * onCreate must run before the callbacks because it creates the handler they use; once onDestroy
 * clears that handler, every callback does nothing.
 */
package com.nd.smartcan.frame.downservice;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.format.Time;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datatransfer.DataProcessOptions;
import com.nd.smartcan.datatransfer.download.BaseFileDownLoader;
import com.nd.smartcan.datatransfer.listener.IDataProcessListener;
import com.nd.smartcan.datatransfer.process.DefaultDataProcessorForDownFile;
import com.nd.smartcan.frame.util.NetWorkMonitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CommonDownService extends Service implements IDataProcessListener {

	private static final String TAG = "CommonDownService";

	// 任务map
	private final Map<String, DownBean> mTaskMap = Collections.synchronizedMap(new HashMap<String, DownBean>());

	// 当前时间
	private long mCurTime = 0;
	// 延迟时间
	private long mDelayTime = 0;

	// handler
	private Handler mHandler;
	// 线程
	private HandlerThread mThread;

	/**
	 * Built lazily by getDataProcessOptions and then reused for every helper call that passes it.
	 */
	private DataProcessOptions mDataProcessOptions;

	private NetWorkMonitor.INetWorkStatusChangeListener listener;

	/**
	 * A single Intent is handed to every helper call; onDestroy drops it.
	 */
	private Intent mIntent = new Intent();

	/**
	 * Constructor
	 */
	public CommonDownService() {
	}

	/**
	 * Builds the options on first use with the custom file downloader and the file data processor.
	 * It needs the application context, so it may only be called once the service is attached, as
	 * onStartCommand and the network listener do.
	 */
	public DataProcessOptions getDataProcessOptions() {
		if (mDataProcessOptions == null) {
			mDataProcessOptions = new DataProcessOptions.Builder().fileDownloader(new BaseFileDownLoader(getApplicationContext()))// 使用自定义下载
					.dataProcessor(new DefaultDataProcessorForDownFile()).build();// 构造DataProcessOptions
		}
		return mDataProcessOptions;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Runs before the listener is registered and before the send thread exists, so mHandler is
		// still null at this point.
		CommonDownServiceHelper.initializeDown(this);

		// Reuses an existing listener, so the same instance is registered here and unregistered in
		// onDestroy.
		if (listener == null) {
			LogHandler.w(TAG, "initialize 注册网络监听变化 可用状态");
			listener = new NetWorkMonitor.INetWorkStatusChangeListener() {

				@Override
				public void onNetWorkChange(boolean can_use) {
					// A failing change is logged here instead of propagating into NetWorkMonitor.
					try {
						LogHandler.w(TAG, "触发网络变化 当前网络是" + can_use);

						// 处理网络
						dealNetChange(can_use);
					} catch (Exception e) {
						Logger.w(TAG, "网络变化处理异常 " + e.getMessage());
					}
				}
			};
		}

		// 注册网络监听
		NetWorkMonitor.instance().registerNetWorkStatusChangeInform(listener);

		// 创建发送的线程
		mThread = new HandlerThread("send thread", Process.THREAD_PRIORITY_BACKGROUND);

		// 启动线程
		mThread.start();

		// 获取Handler
		mHandler = new DownHanlder(mThread.getLooper());
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent carries no order, so it is skipped and the previous delay is kept.
		if (intent != null) {

			// The order is handled before the delay is read, so a new KEY_BROADCAST_TIME applies
			// only to later progress. An intent without that key resets the delay to 0, which lets
			// every progress update through.
			CommonDownServiceHelper.dealWithOrder(intent, mTaskMap, CommonDownService.this, mHandler,
					mIntent, getDataProcessOptions());

			// 获取延迟时间
			mDelayTime = intent.getLongExtra(CommonDownServiceConstant.KEY_BROADCAST_TIME, 0);
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			// 取消注册网络监听
			NetWorkMonitor.instance().unRegisterNetWorkStatusChangeInform(listener);

			// Each task still in the map is stopped and the map is cleared. The 1 second pause on
			// the main thread happens only when tasks existed, and it comes before the handler and
			// thread are torn down.
			if (mTaskMap != null && mTaskMap.size() > 0) {
				Set<String> key = mTaskMap.keySet();
				for (String string : key) {

					CommonDownServiceHelper.stopTask(mTaskMap.get(string));
				}

				// 清空任务map
				mTaskMap.clear();

				// 暂停1秒钟
				Thread.sleep(1000);
			}

			// Pending broadcasts are dropped, and a null mHandler turns every later callback into
			// a no-op.
			if (mHandler != null) {
				mHandler.removeMessages(CommonDownServiceConstant.SEND_BROADCAST_MSG);
				mHandler = null;
			}

			if (mThread != null) {
				mThread.quit();
				mThread = null;
			}

			mIntent = null;
		} catch (Exception e) {
			Logger.w(TAG, "销毁服务出现异常，不影响功能，不用理会" + e.getMessage());
		}

		super.onDestroy();
	}

	/**
	 * Picks the helper branch from the current connection: wifi, mobile, or anything else, which
	 * includes no network when can_use is false.
	 */
	private void dealNetChange(boolean can_use) {
		try {
			// 当前有网络并且是wifi状态下
			if (can_use && 1 == NetWorkMonitor.instance().getCurrentType()) {
				CommonDownServiceHelper.dealWifi(mTaskMap, CommonDownService.this, mHandler, mIntent, getDataProcessOptions());
				// 当前有网络并且是移动网络
			} else if (can_use && NetWorkMonitor.instance().getCurrentType() == ConnectivityManager.TYPE_MOBILE) {

				CommonDownServiceHelper.dealMobile(mTaskMap, CommonDownService.this, mHandler, mIntent, getDataProcessOptions());
			} else {
				CommonDownServiceHelper.dealNetworkUnused(mTaskMap, mHandler, mIntent);
			}
		} catch (Exception ex) {
			Logger.w(TAG, "注册网络监听变化 exception" + ex.toString());
		}
	}

	/**
	 * Runs on mThread's looper, so broadcasts are sent off the thread that reported the download
	 * event. Only SEND_BROADCAST_MSG with an Intent payload is acted on.
	 */
	private final class DownHanlder extends Handler {

		public DownHanlder(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CommonDownServiceConstant.SEND_BROADCAST_MSG) {
				try {
					if (msg.obj != null && msg.obj instanceof Intent) {
						CommonDownService.this.sendBroadcast((Intent) msg.obj);
					}
				} catch (Exception e) {
					Logger.w(TAG, "发送广播失败--" + e.toString());
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@Override
	public void onNotifyProgress(String url, String localPath, boolean is_download_file, long done, long totalSize) {
		if (mHandler != null) {

			Time t = new Time();
			t.setToNow();

			// Throttles progress broadcasts to one per mDelayTime ms. With a 500 ms delay and the
			// last one sent at 10000, an update at 10300 is dropped and one at 10500 is sent.
			// Because mCurTime starts at 0, the first update passes.
			if (t.toMillis(true) - mCurTime >= mDelayTime) {

				mCurTime = t.toMillis(true);

				Intent intent = new Intent();

				// The action is the task id, so a receiver registers for a single download by that
				// id.
				intent.setAction(CommonDownServiceHelper.generateTaskId(url, localPath));

				intent.putExtra(CommonDownServiceConstant.BROADCAST_STRING_REMOTE_URL, url);
				intent.putExtra(CommonDownServiceConstant.BROADCAST_STRING_LOCAL_PATH, localPath);
				intent.putExtra(CommonDownServiceConstant.BROADCAST_BOOL_ISDOWNFILE, is_download_file);
				intent.putExtra(CommonDownServiceConstant.BROADCAST_LONG_PROGRESS, done);
				intent.putExtra(CommonDownServiceConstant.BROADCAST_LONG_TOTAL, totalSize);
				intent.putExtra(CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS,
						CommonDownServiceConstant.DOWNLOAD_STATUS.DOWNLOADING);

				Message msg = mHandler.obtainMessage();

				msg.what = CommonDownServiceConstant.SEND_BROADCAST_MSG;

				msg.obj = intent;

				msg.sendToTarget();
			}
		}
	}

	@Override
	public void onNotifyPostExecute(String url, String localPath, boolean is_download_file, Object result) {
		if (mHandler != null) {

			String taskId = CommonDownServiceHelper.generateTaskId(url, localPath);

			Intent intent = new Intent();

			intent.setAction(taskId);

			// A paused or stopped task reports that state, and any other state reports FINISH. A
			// task absent from the map gets no status extra at all.
			if (mTaskMap.containsKey(taskId)) {
				// 如果包含该key，则取出对应任务
				DownBean bean = mTaskMap.get(taskId);
				if (bean != null) {

					if (bean.getStatus() == DownBean.DOWN_STATUS.AUTO_PAUSE) { // 如果是自动暂停

						intent.putExtra(CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS,
								CommonDownServiceConstant.DOWNLOAD_STATUS.AUTO_PAUSE);

					} else if (bean.getStatus() == DownBean.DOWN_STATUS.MANUAL_PAUSE) { // 如果是手动暂停

						intent.putExtra(CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS,
								CommonDownServiceConstant.DOWNLOAD_STATUS.MANUAL_PAUSE);

					} else if (bean.getStatus() == DownBean.DOWN_STATUS.STOP) { // 如果是停止状态

						intent.putExtra(CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS,
								CommonDownServiceConstant.DOWNLOAD_STATUS.STOP);

					} else { // 否则下载成功
						intent.putExtra(CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS,
								CommonDownServiceConstant.DOWNLOAD_STATUS.FINISH);
					}

					// 如果状态仍然为下载状态（正常下载成功）或为停止状态，则从map里删除
					if (bean.getStatus() == DownBean.DOWN_STATUS.DOWNING
							|| bean.getStatus() == DownBean.DOWN_STATUS.STOP) {

						CommonDownServiceHelper.removeTask(taskId, mTaskMap);
					}
				}
			}

			intent.putExtra(CommonDownServiceConstant.BROADCAST_STRING_REMOTE_URL, url);
			intent.putExtra(CommonDownServiceConstant.BROADCAST_STRING_LOCAL_PATH, localPath);
			intent.putExtra(CommonDownServiceConstant.BROADCAST_BOOL_ISDOWNFILE, is_download_file);

			Message msg = mHandler.obtainMessage();

			msg.what = CommonDownServiceConstant.SEND_BROADCAST_MSG;

			msg.obj = intent;

			msg.sendToTarget();
		}
	}

	@Override
	public void onNotifyBeginExecute(String url, String localPath, boolean is_download_file) {
		if (mHandler != null) {

			Intent intent = new Intent();

			intent.setAction(CommonDownServiceHelper.generateTaskId(url, localPath));

			intent.putExtra(CommonDownServiceConstant.BROADCAST_STRING_REMOTE_URL, url);
			intent.putExtra(CommonDownServiceConstant.BROADCAST_STRING_LOCAL_PATH, localPath);
			intent.putExtra(CommonDownServiceConstant.BROADCAST_BOOL_ISDOWNFILE, is_download_file);
			intent.putExtra(CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS,
					CommonDownServiceConstant.DOWNLOAD_STATUS.BEGIN);

			Message msg = mHandler.obtainMessage();

			msg.what = CommonDownServiceConstant.SEND_BROADCAST_MSG;

			msg.obj = intent;

			msg.sendToTarget();
		}
	}

	@Override
	public void onNotifyPostFail(String url, String localPath, boolean is_download_file, Exception ex) {
		if (mHandler != null) {

			String taskId = CommonDownServiceHelper.generateTaskId(url, localPath);

			Intent intent = new Intent();

			intent.setAction(taskId);

			// A stopped task is removed. Any other task keeps its entry and is marked AUTO_PAUSE,
			// yet the broadcast still reports FAIL.
			if (mTaskMap.containsKey(taskId)) {
				// 如果包含该key，则取出对应任务
				DownBean bean = mTaskMap.get(taskId);
				if (bean != null) {

					if (bean.getStatus() == DownBean.DOWN_STATUS.STOP) { // 如果是停止状态

						CommonDownServiceHelper.removeTask(taskId, mTaskMap);
					} else { // 否则修改状态为自动暂停
						bean.setStatus(DownBean.DOWN_STATUS.AUTO_PAUSE);
					}
				}
			}

			intent.putExtra(CommonDownServiceConstant.BROADCAST_STRING_REMOTE_URL, url);
			intent.putExtra(CommonDownServiceConstant.BROADCAST_STRING_LOCAL_PATH, localPath);
			intent.putExtra(CommonDownServiceConstant.BROADCAST_BOOL_ISDOWNFILE, is_download_file);
			intent.putExtra(CommonDownServiceConstant.BROADCAST_DOWNLOAD_STATUS,
					CommonDownServiceConstant.DOWNLOAD_STATUS.FAIL);

			Message msg = mHandler.obtainMessage();

			msg.what = CommonDownServiceConstant.SEND_BROADCAST_MSG;

			msg.obj = intent;

			msg.sendToTarget();
		}
	}

}
