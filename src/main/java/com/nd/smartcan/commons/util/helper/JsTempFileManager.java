/*
 * Lets other code refer to files by a short identifier instead of a path. Streams and bitmaps are
 * written as new files in the shared temp directory from MafFileUtil, and their generated file
 * name is the identifier. Existing files are registered in an in-memory map under a generated name
 * ending in "filePath", optionally with a width and height. getFilePathByUUid turns either kind of
 * identifier back into a path, and getFileZoomByUUid returns the stored size. The constructor
 * empties the temp directory, so the first call to instance() removes files left there by an
 * earlier process.
 */
package com.nd.smartcan.commons.util.helper;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public final class JsTempFileManager {
	private static final String PATH_TAG = "filePath";
	private static final String TAG = JsTempFileManager.class.getSimpleName();
	/**
	 * volatile is needed for the double-checked locking in instance(), so other threads only see a
	 * fully built manager.
	 */
	private static volatile JsTempFileManager mManager = null;
	/**
	 * Maps generated "<uuid>.filePath" identifiers to the paths they were registered with; nothing
	 * in this class removes entries, so it grows for the life of the singleton.
	 */
	private HashMap<String, String> fileMap;
	/**
	 * Holds {wide, high} pairs under the same keys as fileMap, but only for identifiers made by
	 * the three-argument getUUid.
	 */
	private HashMap<String, int[]> fileMapxy;

	private JsTempFileManager() {
		fileMap = new HashMap<String, String>();
		fileMapxy = new HashMap<String, int[]>();
		File cacheFile = MafFileUtil.getTempDir();
		try {
			if (null != cacheFile) {
				// cleanDirectory deletes the contents but keeps the directory itself; this is
				// skipped when external storage is not mounted.
				FileUtils.cleanDirectory(cacheFile);
			}
		} catch (IOException e) {
			Logger.w(TAG,
					"JsTempFileManager delete temp dir fail no case" + e.getMessage());
		}
	}

	public static JsTempFileManager instance() {
		if (null == mManager) {
			synchronized (JsTempFileManager.class) {
				// The second check inside the lock stops two racing threads from each building a
				// manager and cleaning the directory twice.
				if (null == mManager) {
					mManager = new JsTempFileManager();
				}
			}
		}
		return mManager;
	}

	/**
	 * 添加系统临时存储文件，并返回它的唯一标识
	 * 
	 * @param input
	 *            文件流，不能为空 ；
	 * @param type
	 *            文件扩展名 ；
	 * @return 文件的唯一标识
	 */
	public String getUUid(InputStream input, String type) {
		String result = null;
		// The name has the form "<uuid>.<type>", for example "<uuid>.png"; it is null when input
		// is null, type is blank, storage is not mounted or the file cannot be created.
		File f = MafFileUtil.fileInputNewGenerateFile(input, type);
		if (f != null)
			result = f.getName();

		return result;
	}

	/**
	 * Writes the bitmap at quality 100 into a new temp file and returns its name, which
	 * getFilePathByUUid resolves inside the temp directory; JPEG maps to suffix "jpeg", WEBP to
	 * "webp", and any other format to "png".
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public String getUUid(Bitmap bitmap, Bitmap.CompressFormat format) {
		String result = null;
		if (bitmap != null && format != null) {
			String suffix = "png";
			if(Bitmap.CompressFormat.JPEG.equals(format))	{
				suffix = "jpeg";
			}else if(Bitmap.CompressFormat.WEBP.equals(format)){
				suffix = "webp";
			}
			
			File file = MafFileUtil.generateFilePath(suffix);
			if (file == null) {				
				return result;
			}
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
				bitmap.compress(format, 100, out);
				out.flush();
			} catch (FileNotFoundException e) {
				Logger.w(TAG,
						"JsTempFileManager bitmap getUUid1" + e.getMessage());
			} catch (IOException e) {
				Logger.w(TAG,
						"JsTempFileManager bitmap getUUid2" + e.getMessage());
			} finally {
				// closeQuietly also covers the case where out is still null because the stream
				// could not be opened.
				IOUtils.closeQuietly(out);
			}
			result = file.getName();
		}
		return result;
	}

	/**
	 * 添加系统临时存储文件，并返回它的唯一标识; 在生成缩略图时使用该方法；
	 * 
	 * @param filePath
	 *            文件路径，不能为空 ；
	 * @param wide
	 *            文件宽度 ；
	 * @param high
	 *            文件高度 ；
	 * @return 文件的唯一标识
	 */
	public String getUUid(String filePath, int wide, int high) {
		// Locks on the class, the same monitor used by instance() and the one-argument getUUid, so
		// updates to the two maps from these methods do not interleave.
		synchronized (JsTempFileManager.class) {
			String filename = null;
			if (!TextUtils.isEmpty(filePath)) {
				File f = new File(filePath);
				if (f.exists() && f.isFile()) {
					// This overload always makes a new identifier, even when filePath is already
					// registered, so the same file can hold several sizes under different
					// identifiers.
					filename = MafFileUtil.generateUniqueFileName(PATH_TAG);
					fileMap.put(filename, filePath);
					int[] num = new int[2];
					num[0] = wide;
					num[1] = high;
					fileMapxy.put(filename, num);
				} else {
					Logger.d(TAG,
							"file创建失败，filepath为空，null，或非法字符");
				}
			}
			return filename;
		}
	}

	/**
	 * 通过一个存储在文档目录里已存在的文件路径，并返回它的唯一标识
	 * 
	 * @param filePath
	 *            文件路径
	 * @return 文件的唯一标识
	 */
	public String getUUid(String filePath) {
		synchronized (JsTempFileManager.class) {
			String filename = null;
			if (TextUtils.isEmpty(filePath)) {
				return filename;
			}
			// Reuses the identifier of an earlier registration of the same path string, so
			// repeated calls return one handle; paths are compared as raw strings, so "/a/b" and
			// "/a/./b" get different identifiers.
			if (null != fileMap && fileMap.containsValue(filePath)) {
				Set<String> keySet = fileMap.keySet();
				if (null != keySet) {
					Iterator<String> iterator = keySet.iterator();
					while (iterator.hasNext()) {
						filename = iterator.next();
						if (null != filename
								&& fileMap.get(filename).equals(filePath)) {
							return filename;
						}
					}
				}
			}
			// No size is stored here, so getFileZoomByUUid returns null for identifiers made by
			// this overload.
			File f = new File(filePath);
			if (f.exists() && f.isFile()) {
				filename = MafFileUtil.generateUniqueFileName(PATH_TAG);
				if (null != filename && null != fileMap) {
					fileMap.put(filename, filePath);
				} else {
					filename = null;
				}
			} else {
				filename = null;
				Logger.d(TAG,
						"file创建失败，filepath为空，null，或非法字符");
			}
			return filename;
		}
	}

	/**
	 * 通过系统临时存储文件唯一标识获取文件的绝对路径
	 * 
	 * @param unique
	 *            文件唯一标识
	 * @return 文件路径
	 */
	public String getFilePathByUUid(String unique) {
		String result = null;
		if (!TextUtils.isEmpty(unique)) {
			// The "filePath" suffix picks the map lookup; any other identifier is taken as a file
			// name inside the temp directory.
			if (unique.trim().endsWith(PATH_TAG)) {
				result = fileMap.get(unique);
			} else {
				File cacheFile = MafFileUtil.getTempDir();
				if (null != cacheFile
						&& isInsideDir(cacheFile, new File(cacheFile, unique))) {
					result = cacheFile.getPath() + File.separator + unique;
				}
			}
		}
		return result;
	}

	/**
	 * 通过系统临时存储文件唯一标识获取文件的缩略图大小
	 * 
	 * @param unique
	 *            文件唯一标识
	 * @return 图形尺寸
	 */
	private static boolean isInsideDir(File dir, File target) {
		// Canonical paths resolve ".", ".." and links before comparing. Appending the separator
		// stops "/sd/appfactoryTempX" from matching base "/sd/appfactoryTemp" as a prefix.
		// Example: target "/sd/appfactoryTemp/../x" becomes "/sd/x", which does not start with
		// "/sd/appfactoryTemp/", so the result is false.
		try {
			String base = dir.getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			Logger.w(TAG, "JsTempFileManager resolve path fail" + e.getMessage());
			// A path that cannot be resolved counts as outside the directory.
			return false;
		}
	}

	/**
	 * Returns the stored {wide, high} array itself, so changes the caller makes to it show up in
	 * later lookups; it is null for temp-directory names and for paths registered without a size.
	 */
	public int[] getFileZoomByUUid(String unique) {
		int[] xy = null;
		if (!TextUtils.isEmpty(unique) && unique.trim().endsWith(PATH_TAG)) {
			xy = fileMapxy.get(unique);
		}
		return xy;
	}

}
