/*
 * Sets up Log4J on Android and archives its rotated log files. init must run first: it creates
 * smartcan/logs under the app's external files folder and points the log file there. configure
 * then overlays any values from smartcan/log.properties onto the held settings and applies them.
 * moveBackupLogs and moveBackupLogsToZipFile zip every smartcan.log* file into an archive and
 * delete the rotated copies. Both of these steps read the folder that init stores.
 */
package com.nd.smartcan.frame.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import com.nd.smartcan.commons.util.helper.DateUtil;
import com.nd.smartcan.commons.util.language.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.helpers.OptionConverter;

/**
 * Lazily created singleton wrapping one LogConfigurator; settings accumulate on it and only take
 * effect when configure() is called.
 */
public class ConfigureLog4J {
	private static final String LOG_DIR_NAME = "logs";

	private static final String SMARTCAN_DIR_NAME = "smartcan";
	private static final String LOG_PROPERTIES = "log.properties";
	private static final String DEFAULT_LOG_FILE_NAME = "smartcan.log";
	/**
	 * Created on the first getInstance call and returned unchanged after that.
	 */
	private static ConfigureLog4J mInstance = null;

	private static final String TAG = "ConfigureLog4J";

	private static final int BUFFER = 1024;

	private static final String ZIP_EXT = ".zip";

	private static final String PROPERTY_LEVEL = "Level";
	private static final String PROPERTY_USE_FILE_APPENDER = "UseFileAppender";
	private static final String PROPERTY_USE_LOG_CAT_APPENDER = "UseLogCatAppender";

	private static final String PROPERTY_MAX_BACKUP_SIZE = "MaxBackupSize";
	private static final String PROPERTY_MAX_FILE_SIZE = "MaxFileSize";

	/**
	 * Every setter and getter below forwards to this object, so it holds the only copy of the
	 * settings.
	 */
	final LogConfigurator logConfigurator = new LogConfigurator();

	Context mContext;

	/**
	 * Set by init. The properties lookup in configure and the zipping in moveBackupLogsToZipFile
	 * both resolve their files against it.
	 */
	File mSmartcanFileDir;

	/**
	 * Starting values: every level passes, output goes to logcat only, and file output stays off
	 * until a setter or log.properties turns it on.
	 */
	private ConfigureLog4J() {
		setRootLevel(Level.ALL);

		setUseFileAppender(false);
		setUseLogCatAppender(true);
	}

	public static ConfigureLog4J getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigureLog4J();
		}
		return mInstance;
	}
	
	/**
	 * 初始化日志目录，并设置日志文件路径
	 * <ul>
	 * <li>日志文件位于应用外部存储目录下的smartcan/logs/smartcan.log</li>
	 * </ul>
	 * 
	 * @param context
	 */
	public void init(Context context){
		this.mContext = context;
	    // getExternalFilesDir gives an app-specific folder named smartcan under the external files
	    // area.
	    mSmartcanFileDir = this.mContext.getExternalFilesDir(SMARTCAN_DIR_NAME);
	    File logDirFile = new File(mSmartcanFileDir + File.separator + LOG_DIR_NAME);
    	if (!logDirFile.exists()) {
    		// mkdirs also creates any missing parent folders.
    		logDirFile.mkdirs();
    	}
		// The file name is set even while the file appender is off, for example <external
		// files>/smartcan/logs/smartcan.log.
		logConfigurator.setFileName(logDirFile.getAbsolutePath() + File.separator + DEFAULT_LOG_FILE_NAME);
	}

	/**
	 * 从配置文件中读取默认的log4j配置信息
	 */
	private void loadDefaultFileConfigure() {
		Log.d(TAG, "loadDefaultFileConfigure start");
		
		// log.properties is looked up directly in the smartcan folder, not in its logs subfolder.
		File configFile = new File(mSmartcanFileDir,
				LOG_PROPERTIES);
		if (configFile.exists()) {
			Log.w(TAG, "存在配置文件，强制加载文件："+configFile.getAbsolutePath());
			loadConfigure(configFile.getAbsolutePath());
		}else{
			Log.d(TAG, "no configFile");
		}
		Log.d(TAG, "loadDefaultFileConfigure end");
	}

	/**
	 * 读取配置文件中的日志配置，并设置
	 */
	private void loadConfigure(String configFilePath) {
		Log.d(TAG, "loadConfigure start");
		
		File configFile = new File(configFilePath);
		if (configFile.exists()) {
			Properties props = new Properties();

			try {
				props.load(new FileInputStream(configFile));

				// An absent or unknown Level value keeps the current root level. For example,
				// "WARN" gives WARN, while a missing key or "foo" leaves the level unchanged.
				Level rootLevel = Level.toLevel(
						props.getProperty(PROPERTY_LEVEL),
						logConfigurator.getRootLevel());

				setRootLevel(rootLevel);

				// Boolean.parseBoolean yields false for a missing key, so a properties file that
				// omits UseFileAppender or UseLogCatAppender turns that output off.
				setUseFileAppender(Boolean.parseBoolean(props
						.getProperty(PROPERTY_USE_FILE_APPENDER)));
				setUseLogCatAppender(Boolean.parseBoolean(props
						.getProperty(PROPERTY_USE_LOG_CAT_APPENDER)));

				String maxBackupSize = props
						.getProperty(PROPERTY_MAX_BACKUP_SIZE);

				// The current max backup size is passed as the fallback for the parsed value.
				setMaxBackupSize(StringUtils.parseStringToInt(maxBackupSize,
						logConfigurator.getMaxBackupSize()));

				String maxFileSize = props
						.getProperty(PROPERTY_MAX_FILE_SIZE);

				// Goes through the String overload, so a missing MaxFileSize keeps the current
				// size.
				setMaxFileSize(maxFileSize);
			} catch (IOException ex) {
				Log.e(TAG, "loadConfigure:"+ex.getMessage());
			}
		}
		Log.d(TAG, "loadConfigure end");
	}

	/**
	 * 配置Java框架中的Log4J日志
	 */
	public synchronized void configure() {
		Log.d(TAG, "configure start");
		
		// 加载自动创建的配置,如果配置文件中存在相应的值，我们就覆盖使用手动指定的
		loadDefaultFileConfigure();
		try {
			Log.d(TAG, "isUseLogCatAppender="+logConfigurator.isUseLogCatAppender());
			Log.d(TAG, "isUseFileAppender="+logConfigurator.isUseFileAppender());
			Log.d(TAG, "FileName="+logConfigurator.getFileName());
			Log.d(TAG, "MaxFileSize="+logConfigurator.getMaxFileSize());
			Log.d(TAG, "MaxBackupSize="+logConfigurator.getMaxBackupSize());
			Log.d(TAG, "RootLevel="+logConfigurator.getRootLevel());
			
			// Any exception from applying the settings is logged instead of thrown, so a failed
			// logging setup never reaches the caller.
			logConfigurator.configure();
		} catch (Exception ex) {
			Log.e(TAG, "日志配置失败，请先调用init。错误：" + ex.getMessage());
		}
		Log.d(TAG, "configure end");
	}

	/**
	 * 所有自定义log配置中，File相关的配置
	 * 
	 * @param maxFileSize
	 */
	public void setMaxFileSize(long maxFileSize) {
		logConfigurator.setMaxFileSize(maxFileSize);
	}

	public void setMaxFileSize(String maxFileSize) {
		// OptionConverter.toFileSize reads KB, MB and GB suffixes in steps of 1024, so "10MB"
		// becomes 10485760. A null value keeps the current size.
		setMaxFileSize(OptionConverter.toFileSize(maxFileSize,
				logConfigurator.getMaxFileSize()));
	}

	public void setLogCatPattern(String logCatPattern) {
		logConfigurator.setLogCatPattern(logCatPattern);
	}

	public boolean isUseFileAppender() {
		return logConfigurator.isUseFileAppender();
	}

	public void setRootLevel(Level rootLevel) {
		logConfigurator.setRootLevel(rootLevel);
	}

	public long getMaxFileSize() {
		return logConfigurator.getMaxFileSize();
	}

	public int getMaxBackupSize() {
		return logConfigurator.getMaxBackupSize();
	}

	public String getFilePattern() {
		return logConfigurator.getFilePattern();
	}

	public void setUseFileAppender(boolean useFileAppender) {
		logConfigurator.setUseFileAppender(useFileAppender);
	}

	public void setMaxBackupSize(int maxBackupSize) {
		logConfigurator.setMaxBackupSize(maxBackupSize);
	}

	public void setFilePattern(String filePattern) {
		logConfigurator.setFilePattern(filePattern);
	}

	public void setUseLogCatAppender(boolean useLogCatAppender) {
		logConfigurator.setUseLogCatAppender(useLogCatAppender);
	}

	public boolean isUseLogCatAppender() {
		return logConfigurator.isUseLogCatAppender();
	}

	public void setLevel(String loggerName, Level level) {
		// Sets the level for one named logger. Like the other setters, it takes effect at the next
		// configure call.
		logConfigurator.setLevel(loggerName, level);
	}

	public Level getRootLevel() {
		return logConfigurator.getRootLevel();
	}

	public String getLogCatPattern() {
		return logConfigurator.getLogCatPattern();
	}
	
	public boolean moveBackupLogs(String zipDirPath) throws IOException{
		// The archive name is the current time formatted with the DateUtil.STR_TIME pattern.
		String timeStamp = DateUtil.getDateFormatString(
				System.currentTimeMillis(),
				DateUtil.STR_TIME.toPattern());

		// If dir/<time>.zip already exists, this falls back to dir/<time>_1.zip, then
		// dir/<time>_2.zip, and so on.
		String zipFilePath = getNotExistsFileName(zipDirPath, timeStamp, 0, ZIP_EXT);
		
		return moveBackupLogsToZipFile(zipFilePath);
	}

	/**
	 * 把日志目录下的日志文件压缩到压缩文件中，并删除备份日志文件
	 * 
	 * @param zipFilePath
	 * @throws IOException
	 */
	public boolean moveBackupLogsToZipFile(String zipFilePath) throws IOException {
		Log.d(TAG, "moveBackupLogsToZipFile start");
		
		boolean result = false;
		// 系统log目录
		File logDir = new File(mSmartcanFileDir, LOG_DIR_NAME);
		// 过滤以smartcan.log开头的文件，这些文件将被压缩到压缩文件中
		File[] logFiles = logDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.startsWith(DEFAULT_LOG_FILE_NAME)) {
					return true;
				}
				return false;
			}
			
		});

		// listFiles returns null when the logs folder is missing or cannot be read; the method
		// then returns false and touches nothing.
		if (logFiles != null) {
			// The archive includes the active log file as well as the rotated ones.
			result = zipFile(logFiles, zipFilePath);
			// 删除最新的日志文件以外的所有日志，只保留最新文件
			for (File logFile : logFiles) {
				// The "." after the base name limits deletion to rotated copies such as
				// smartcan.log.1. The active smartcan.log stays in place.
				if (logFile.getName().startsWith(DEFAULT_LOG_FILE_NAME+".")) {
					Log.d("ConfigureLog4J", "delete File:"+logFile.getName());
					logFile.delete();
				}
			}
		}
		Log.d(TAG, "moveBackupLogsToZipFile end");
		
		return result;
	}
	
	/**
	 * Recurses with cnt rising by one until the name is free. cnt 0 adds no suffix, so the names
	 * tried run <name>.zip, <name>_1.zip, <name>_2.zip.
	 */
	private synchronized String getNotExistsFileName(String filePath, String fileName, int cnt, String ext){
		String temp = filePath+File.separator+fileName;
		
		if (cnt >= 1) {
			temp += "_" + String.valueOf(cnt);
		}
		
		temp += ext;

		Log.d(TAG, "getNotExistsFileName, fileName="+temp);
		
		File tempFile = new File(temp);
		if(tempFile.exists()){
			return getNotExistsFileName(filePath, fileName, cnt+1,ext);
		}
		
		return temp;
	}

	/**
	 * 压缩文件
	 * 
	 * @param files
	 * @param zipFileName
	 * @throws IOException
	 */
	private boolean zipFile(File[] files, String zipFileName)
			throws IOException {
		Log.d(TAG, "zipFile start");
		
		boolean result = false;

		// An empty file list or a blank target name returns false without creating a zip file.
		if (files == null || files.length == 0
				|| TextUtils.isEmpty(zipFileName)) {
			return result;
		}

		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
				zipFileName));

		byte data[] = new byte[BUFFER];

		// read file that will be compressed
		InputStream origin = null;

		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			// Entries use bare file names, so the archive has no folder structure.
			ZipEntry entry = new ZipEntry(file.getName());
			entry.setSize(file.length());
			entry.setTime(file.lastModified());
			out.putNextEntry(entry);

			origin = new BufferedInputStream(new FileInputStream(file));

			int count;

			// Copies each file in 1024-byte chunks until read reports end of stream.
			while ((count = origin.read(data, 0, BUFFER)) != -1) {
				out.write(data, 0, count);
			}

			origin.close();
			Log.d(TAG, "zipFile fileName="+file.getName());
		}
		out.close();

		Log.d(TAG, "zipFile end");
		
		// Reached only when every file has been copied. An I/O failure throws to the caller
		// instead of returning false.
		result = true;

		return result;
	}
}
