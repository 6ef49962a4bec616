/*
 * Static helpers for two jobs: checking this package's signing certificate against a registered
 * public key, and holding start-up timestamps for performance tracing. isAPKNotBeChange reads the
 * package's first signature and parses it as an X.509 certificate. It then compares the
 * certificate's RSA modulus with the hex modulus from the IAppCertificate registered in
 * AppICerManager. Callers set the timestamps during app and provider start-up. saveProviderTime
 * reports the provider span, and AppICerManager reads the same values to compute the
 * attachBaseContext time.
 */
package com.nd.smartcan.appfactory.delegate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.nd.android.smartcan.datacollection.DataCollection;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

/**
 * 签名比较
 * 
 */
public final class AppCertUtils {
	private static final String TAG = "AppCertUtils";
	/**
	 * Times are in milliseconds as passed by callers and stay 0 until set.
	 */
	private static long mAppStartTimeMills = 0;// app实例化的开始时间
	private static long mProviderStartTimeMills = 0;// 一初始化时provider初始化时间
	private static long mProviderEndTimeMills = 0;// 一初始化时provider结束化时间
	private AppCertUtils() {
	    super();
    }

    public static boolean isAPKNotBeChange(Context context) {
		// The result starts false, so a missing certificate, no registered IAppCertificate, a
		// non-RSA key or an unparsable configured key all report false.
		boolean isEquals = false;
		X509Certificate sign = getSingInfo(context);
		IAppCertificate iCer = AppICerManager.instance().getICertificate();
		Log.d(TAG,"config publicKey Modulus:" + (iCer != null ? iCer.getPublicKey() : null));
		if(sign != null && iCer != null && sign.getPublicKey() != null
		        && sign.getPublicKey() instanceof RSAPublicKey){
    		RSAPublicKey apkPublicKey=(RSAPublicKey) sign.getPublicKey();
    		try {
    		    // The configured key is parsed as a base-16 modulus, so "ff" gives 255; only the
    		    // modulus is compared, never the public exponent.
    		    BigInteger publicKeyModulus = new BigInteger(iCer.getPublicKey(),16);
    	        Log.d(TAG,"config publicKey Modulus BigInteger:" + publicKeyModulus);
    	        Log.d(TAG,"apk publicKey:" + apkPublicKey.toString());
    		    // compareTo returns 0 only for numerically equal values, so leading zeros in the
    		    // hex string make no difference.
    		    isEquals = publicKeyModulus.compareTo(apkPublicKey.getModulus()) == 0;
        		Logger.i(TAG, "apk certificate check result : " + isEquals);
    		} catch (Exception ex) {
    		    // A non-hex configured key throws here, and the result stays false.
    		    Logger.e(TAG,"key格式不正确：" + iCer.getPublicKey());
            }
		}
		return isEquals;
	}

	public static X509Certificate getSingInfo(Context context) {
		X509Certificate cert = null;
		if (context != null) {
			try {
				PackageManager pm = context.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
						PackageManager.GET_SIGNATURES);
				Signature[] signatures = packageInfo.signatures;
				// Only the first signature is used, so a package with several signers is judged by
				// that one alone.
				if (signatures.length < 1) {
					return cert;
				}
				Log.d(TAG,"config publicKey signatures:" + signatures[0].toCharsString());
				// 使用cert的公钥modul比较，来判断同一包名是否公钥匹配
				cert = parseSignature(signatures[0].toByteArray());
			} catch (Exception ex) {
				// Any failure, including the package not being found, leaves the result null.
				LogHandler.e("", "获取失败" + ex.getMessage());
			}
		}
		return cert;
	}

	/**
	 * Returns null when the bytes do not form a valid certificate; only CertificateException is
	 * caught.
	 */
	public static X509Certificate parseSignature(byte[] signature) {
		X509Certificate cert = null;
		try {
			CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
			InputStream in = new ByteArrayInputStream(signature);
			cert = (X509Certificate) certFactory.generateCertificate(in);

		} catch (CertificateException ex) {
			LogHandler.e("", "获取失败ct" + ex.getMessage());
		}
		return cert;
	}
	
	/**
	 * 设置app 启动时间点
	 * @param currentTimeMillis
	 */
	public static void setBeginTimeMills(long currentTimeMillis){
		mAppStartTimeMills = currentTimeMillis;
	}
	/**
	 * 获取app 启动时间点
	 */
	public static long getBeginTimeMills(){
		return mAppStartTimeMills;
	}
	/**
	 * 设置Provider 启动时间点
	 */
	public static void setProviderBeginTimeMills(long currentTimeMillis){
		mProviderStartTimeMills = currentTimeMillis;
	}
	/**
	 * 获取Provider 启动时间点
	 */
	public static long getProviderBeginTimeMills( ){
		return mProviderStartTimeMills;
	}
	/**
	 * 设置Provider 结束时间点
	 */
	public static void setProviderEndTimeMills(long currentTimeMillis){
		mProviderEndTimeMills = currentTimeMillis;
	}
	/**
	 * 记录Provider 初始化耗时
	 */
	public static void saveProviderTime(){
		//任务完成统计时间
		if(mProviderEndTimeMills > mProviderStartTimeMills){
			// This branch runs when the end time is after the start; for example, start 1000 and
			// end 1350 sends "350" under app_life_timeend_provider.
			DataCollection.stopMethodTracing(null, "appFactoryPerformance","app_life_timeend_provider",(mProviderEndTimeMills-mProviderStartTimeMills)+"");
		}else{
			// Equal, reversed or unset times report "0" instead of a negative span.
			DataCollection.stopMethodTracing(null, "appFactoryPerformance","app_life_timeend_provider","0");
		}
	}
	/**
	 * 获取Provider 结束时间点
	 */
    public static long getProviderEndTimeMills( ){
        return mProviderEndTimeMills;
    }
}
