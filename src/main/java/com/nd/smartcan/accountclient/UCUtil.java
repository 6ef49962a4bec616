/*
 * Static helpers for the account module: a salted MD5 hex digest, mapping of numeric HTTP method
 * codes to names, package and process checks, slash-prefixed escaping of SQLite special
 * characters, and the uc-coll device description that the login classes send as a header. None of
 * them keep state; failures are logged and turned into default return values.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 帐号模块工具类
 * 
 */
public final class UCUtil implements Serializable{

	private static final long serialVersionUID = -3093585708847108983L;
	private static final String TAG = "UCUtil";

	private UCUtil() {
	}


	/**
	 * 给加密串加上salt值再加密
	 * 
	 * @param input
	 *            input
	 * @return 返回加密串
	 */
	public static String encryptMD5WithSalt(String input) {

		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		//盐值
		String key = "fdjf,jkgfkl";
		byte[] keybyte = key.getBytes();
		byte[] inputByte = input.getBytes();

		// Buffer layout is the input bytes, four fixed bytes, then the salt bytes; the size is
		// exact, so adding a fixed byte means growing the 4.
		byte[] newByte = new byte[4 + keybyte.length + inputByte.length];
		int index = 0;
		for (int i = 0; i < inputByte.length; i++) {
			newByte[index++] = inputByte[i];
		}
		newByte[index++] = (byte) 0xA3;// -93;
		newByte[index++] = (byte) 0xAC;// -84;
		newByte[index++] = (byte) 0xA1;// -95;
		newByte[index++] = (byte) 0xA3;// -93;

		for (byte kb : keybyte) {
			newByte[index++] = kb;
		}

		String digest = null;

		try {
			MessageDigest messagedigest;
			messagedigest = MessageDigest.getInstance("MD5");

			messagedigest.update(newByte);
			// Get the hash's bytes
			byte[] bytes = messagedigest.digest();
			// Convert it to hexadecimal format
			char[] tempVal;
			tempVal = new char[2 * bytes.length];
			int k = 0;

			for (byte b : bytes) // 运用 hex ,并扩张大小成 2 chars
			{
				// The byte widens to a sign-extended int, so the mask keeps only the high nibble:
				// (byte) 0xA3 becomes 0xFFFFFFA3, shifting gives 0x0FFFFFFA, and masking gives
				// 0xA, so the pair reads "a3".
				tempVal[k++] = hexDigits[b >>> 4 & 0x0f];
				tempVal[k++] = hexDigits[b & 0x0f];
			}
			digest = new String(tempVal);
		} catch (Exception e) {

			Logger.w(TAG, e.getMessage());
			// Any failure yields an empty string instead of throwing.
			digest = "";
		}

		return digest.toLowerCase();
	}


	/**
	 * 方法类型数字值转换成字符串
	 * 
	 * @param method
	 *            方法类型
	 * @return 方法字符串
	 */
	public static String methodToString(int method) {

		// Unknown codes map to GET, the same as the starting value.
		String httpMethod = "GET";
		switch (method) {
		case -1 /* Method.DEPRECATED_GET_OR_POST */:
			httpMethod = "DEPRECATED_GET_OR_POST";
			break;
		case 0 /* Method.GET */:
			httpMethod = "GET";
			break;// 用于读操作
		case 1 /* Method.POST */:
			httpMethod = "POST";
			break;// 用于写操作
		case 2 /* Method.PUT */:
			httpMethod = "PUT";
			break;// 用于写操作
		case 3 /* Method.DELETE */:
			httpMethod = "DELETE";
			break;// 用于写操作
		case 4 /* Method.HEAD */:
			httpMethod = "HEAD";
			break;
		case 5 /* Method.OPTIONS */:
			httpMethod = "OPTIONS";
			break;
		case 6 /* Method.TRACE */:
			httpMethod = "TRACE";
			break;
		case 7 /* Method.PATCH */:
			httpMethod = "PATCH";
			break;
		default:
			httpMethod = "GET";
		}

		return httpMethod;
	}

	/**
	 * 根据包名判断apk是否存在
	 *
	 * @param context 上下文对象
	 * @param packageName 包名
	 * @return 如果安装则返回true,否则返回false
	 */
	public static boolean isApkInstalled(Context context, String packageName){
		if (!TextUtils.isEmpty(packageName)) {
			try {
				// Only whether the lookup throws matters; an empty name returns false without a
				// lookup.
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 从pid文件中查找
	 * @return 进程名
	 */
	public static String getProcessName() {
		//读取文件
		FileReader is = null;
		String processName = null;
		try {
			is = new FileReader("/proc/" + android.os.Process.myPid() + "/cmdline");
			BufferedReader br = new BufferedReader(is);
			// cmdline holds NUL-separated arguments with no newline, and trim removes the trailing
			// NULs because it strips every char up to U+0020. A null line throws here, so the
			// method returns null.
			processName = br.readLine().trim();
			return processName;
		} catch (Exception e) {
			Logger.w(TAG,"getProcessName:"+ e.getMessage());
			return processName;
		}finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Logger.w(TAG,e.getMessage());
				}
			}
		}
	}

	/**
	 * 判断是否是主进程
	 *
	 * @return true|false
	 */
	public static boolean isMainProcess() {

		String processName = getProcessName();
		// An unreadable process name is treated as the main process.
		return TextUtils.isEmpty(processName)
				||  processName.equals(AppContextUtils.getContext().getPackageName());
	}

    /**
     * 处理sqlite 注入的相关字符
     * @param strIn 处理前字符串
     * @return 处理过的字符串
     */
    public static String sqliteEscape(String strIn)
    {
        if (TextUtils.isEmpty(strIn))
        {
            return strIn;
        }

        // The slash is doubled first so the slashes added by the later replacements are not
        // doubled again; for example, "a_b'c" becomes "a/_b''c".
        return strIn.replace("/","//").replace("'","''")
        		.replace("[","/[").replace("]","/]")
        		.replace("%","/%").replace("&","/&")
        		.replace("_","/_").replace("(","/(")
        		.replace(")","/)");
    }

	public static String getUcColl(Context context) {
		String strUcColl = "";
		try {
			String strAppName = Uri.encode(getApplicationName(context));
			String strModel = Uri.encode(Build.MODEL);
			int nVersionCode = Tools.getVersionCode(context);
			String strVersionName = Uri.encode(Tools.getVersionName(context));
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

			// Produces name/versionName versionCode (model;sdk;heightxwidth;network), with the
			// name, version name and model URI-encoded; a screen 1920 high by 1080 wide gives
			// 1920x1080. Any exception leaves the empty string.
			strUcColl = String.format(Locale.ENGLISH, "%s/%s %d (%s;%s;%dx%d;%s)",
					strAppName, strVersionName, nVersionCode, strModel, Build.VERSION.SDK_INT,
					displayMetrics.heightPixels, displayMetrics.widthPixels,
					SystemInfoUtil.getNetworkTypeName(context));
		} catch (Exception e) {
			Logger.w(TAG, "getUcColl:" + e.getMessage());
		}

		return strUcColl;
	}

	public static String getApplicationName(Context context){
		int labelRes = context.getApplicationInfo().labelRes;
		String strApplicationName = "";
		// A label resource id of 0 yields an empty name.
		if (labelRes != 0){
			strApplicationName = context.getString(labelRes);
		}
		return strApplicationName;
	}
}
