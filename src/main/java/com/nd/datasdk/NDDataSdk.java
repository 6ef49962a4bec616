package com.nd.datasdk;

import com.nd.cloudatlas.log.LogHelper;

/**
 * Static holder for the native library: the load and init flags are each set once and never reset,
 * so both calls act only the first time per process.
 */
public class NDDataSdk {
    /**
     * load 状态
     */
    private static boolean jniLoaded = false;

    /**
     * Init 状态
     */
		private static boolean jniInited = false;

    /**
     * 判断包已经被加载
     */
    public static boolean isJniLoaded() {
        return jniLoaded;
    }

    /**
     * 判断是否已经初始化
     */
    public static boolean isJniInited(){
			return jniInited;
		}

    /**
     * 加载 native 库
     */
    public static void loadNativeLibrary() {
        if (isJniLoaded()) {
            LogHelper.warn("Already load jni!");
            return;
        }
        try {
            System.loadLibrary("NDDataSdk");
        } catch (Exception e) {
            LogHelper.exception("Native sdk load failed", e);
        } catch (UnsatisfiedLinkError e) {
            LogHelper.error("Native sdk load failed: " + e);
        }
        // Set even when loading failed, so a failed load is never retried; an
        // UnsatisfiedLinkError is caught and logged as well.
        jniLoaded = true;
    }

    /**
     * sdk 初始化
     * @param url 		 sdk 服务地址
     * @param sdkId    sdk id
     */
    public static void initSdk(String url, int sdkId) {
        if (isJniInited()) {
            LogHelper.warn("Already init jni!");
            return ;
        }
        // A null url returns before the native call and leaves jniInited false, so a later call
        // may still init.
        if(null == url){
            LogHelper.error("Url is invalid");
            return;
        }
        // A false result from native init leaves the flag false, so initSdk can be called again.
        try {
            jniInited = initJni(url, sdkId);
        } catch (UnsatisfiedLinkError e) {
            LogHelper.error("Native sdk init failed: " + e);
        }
        LogHelper.info("Native init result = " + jniInited);
    }

    /**
     * native 初始化
     * @param url      sdk服务地址
     * @param sdkId    sdk id
     */
    private static native boolean initJni(String url, int sdkId);

    /**
     * 发送大数据
     * @param data          数据
     */
    public static native boolean sendBigDataJni(String data, boolean useGzipEncode);

    /**
     * 获取上次错误信息
     */
    public static native String getLastErrorJni();
}
