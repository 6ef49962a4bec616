/*
 * Static helpers for local files. They open a buffered output stream after creating the parent
 * directory, find the external storage root when it is mounted, and copy one file to another
 * through NIO channels. The methods share no state and can be called in any order.
 */
package com.nd.smartcan.datatransfer.utils;

import android.os.Environment;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public final class FileUtils {
	private static final String TAG = "FileUtils";

	private FileUtils() {
	}

	public static OutputStream openOutput(File output, boolean append,
			int bufferSize) throws FileNotFoundException {

		// Missing parent directories are created, and FileNotFoundException is thrown if they
		// still do not exist. With append true an existing file is continued; with false it is
		// truncated.
		File runtimeFile = output.getParentFile();

		if (!runtimeFile.exists())
			runtimeFile.mkdirs();

		if (!runtimeFile.exists())
			throw new FileNotFoundException("Could not create directory "
					+ runtimeFile.toString());

		OutputStream os = new BufferedOutputStream(new FileOutputStream(output,
				append), bufferSize);
		return os;
	}

	/**
	 * Returns null unless external storage is in the MEDIA_MOUNTED state, so callers must handle a
	 * missing card.
	 */
	public static File getSDPath() {
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}

		return sdDir;

	}

	/**
	 * 根据源文件和目的文件路径复制文件
	 *
	 * @param source 源文件路径
	 * @param target 目的文件路径
	 */
	public static void fileChannelCopy(File source, File target) {
		// 查看源文件是否存在
		if (source == null) {
			Logger.w(TAG, "源文件不存在");
			return;
		}
		// 查看目标文件是否存在，不存在则不进行拷贝
		if (target == null) {
			Logger.w(TAG, "目标文件不存在");
			return;
		}
		// Failures are logged and not thrown, so the caller learns nothing of a failed copy; a
		// null source or target likewise only logs and returns.
		FileInputStream input = null;
		FileOutputStream output = null;
		FileChannel inputChannel = null;
		FileChannel outputChannel = null;
		try {
			input = new FileInputStream(source);
			output = new FileOutputStream(target);
			inputChannel = input.getChannel();
			outputChannel = output.getChannel();
			/**
			 * 把数据从当前通道读取到给定的目标可写入通道
			 */
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);
			// force(true) writes content and metadata through to storage before the streams are
			// closed.
			inputChannel.force(true);
			outputChannel.force(true);
			input.close();
			output.close();
		} catch (IOException e) {
			Logger.w(TAG, "fileChannelCopy:" + e.getMessage());
		} finally {
			try {
				if (inputChannel != null) {
					inputChannel.close();
				}
				if (outputChannel != null) {
					outputChannel.close();
				}
			} catch (IOException e) {
				Logger.w(TAG, "fileChannelCopy:" + e.getMessage());
			}
		}
	}

}
