/*
 * A lazily created singleton whose constructor prepares the light-app log directory
 * "smartcan/logs/lightapp" under the app's external files directory. It keeps the number of files
 * there under twelve by deleting the oldest, then points LightAppLog at a new file named by the
 * current timestamp. Names use "yyyy-MM-dd HH:mm:ss.SSS", so sorting them as strings orders them
 * by time. All of this runs once, on the first instance() call, which must come before LightAppLog
 * can write to a file.
 */
package com.nd.smartcan.appfactory.utils.lightAppLog;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 配置轻应用日志初始化操作
 *
 *
 */
public final class ConfigLog {
	private static final String TAG = ConfigLog.class.getSimpleName();
	/**
	 * 当前时间戳命名
	 */
	private static final String     NOW_TIME                          = "yyyy-MM-dd HH:mm:ss.SSS";
	/** 日志存放路径 子路径 */
	private static final String LIGHTAPP_LOG_DIR_NAME = "logs/lightapp";
	/** SMARTCAN_DIR_NAME 外部存储主路径名称 */
	private static final String SMARTCAN_DIR_NAME             = "smartcan";
	/**
	 * 最大备份文件数量为12
	 */
	private static final int MAXBACKUP_SIZE = 12;
	private volatile static ConfigLog mInstance;
	private ConfigLog() {
		// 获取外部存储主路径
		File smartcanDir = AppFactory.instance().getApplicationContext().getExternalFilesDir(SMARTCAN_DIR_NAME);
		File logDirFile = new File(smartcanDir + File.separator + LIGHTAPP_LOG_DIR_NAME);
		if (!logDirFile.exists() ) {
			logDirFile.mkdirs();
		}
		// 获取日志文件路径 并判断数量
		String logPath = logDirFile.getAbsolutePath() + File.separator + DateUtil.getDateString(new SimpleDateFormat(NOW_TIME));
		// With fewer than twelve files LightAppLog is pointed at the new file at once; otherwise
		// old files are deleted first.
		if (checkLogDir(logDirFile)) {
			LightAppLog.init(logPath);
		} else {
			if (dealLogDir(logDirFile)) {
				LightAppLog.init(logPath);
			}
		}
		Logger.i(TAG, "轻应用日志初始化结束 "+logPath );
	}
	/**
	 * Double-checked locking on a volatile field, so only one thread runs the constructor.
	 */
	public static ConfigLog instance() {
		if (mInstance == null) {
			synchronized (ConfigLog.class) {
				if (mInstance == null) {
					mInstance = new ConfigLog();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * 检查 小于12 调用 LightAppLog.init(logDirFile+"/"+时间戳命名)
	 */
	private boolean checkLogDir(File logFileDir) {
		if (logFileDir != null && logFileDir.isDirectory()) {
			File[] files = logFileDir.listFiles();
			if (files != null && files.length >= 0) {
				// Example: 11 files gives true and 12 files gives false.
				if (files.length < MAXBACKUP_SIZE) {
					// 成功
					return true;
				}
			}
		}
		// 失败
		return false;

	}
	/** 删除最早的日志文件，直到数量不超过上限 */
	private boolean dealLogDir(File logFileDir) {
		//存储所删文件的名称
		List<String> fileNameList = new ArrayList<String>();
		// Example with 13 files: the oldest is deleted, and because 13 > 12 the method runs again
		// on a fresh listing of 12 and deletes one more. That leaves 11 files, and the new log
		// makes 12.
		File[] files = logFileDir.listFiles();
		if (files != null && files.length>=0) {
			if (files.length >= MAXBACKUP_SIZE) {
				for (File file : files) {
					fileNameList.add(file.getName());
				}
				Collections.sort(fileNameList);
				String fileName = fileNameList.get(0);
				for (File file : files) {
					if (TextUtils.equals(file.getName(), fileName)) {
						file.delete();
						break;
					}
				}
			}
			if(files.length>MAXBACKUP_SIZE){
				dealLogDir(logFileDir);
			}
			//小于File.length<=11 调用 LightAppLog.init(logDirFile+"/"+时间戳命名)
			return true;
		} else {
			//失败
			return false;
		}
	}
}
