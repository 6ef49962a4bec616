package com.nd.smartcan.appfactory.delegate;

/**
 * 应用签名证书的提供者：由外部注册到 AppICerManager，用于校验 APK 是否被篡改。
 */
public interface IAppCertificate {
	/**
	 * @return 签名证书 RSA 公钥的模数（十六进制字符串）
	 */
	String getPublicKey();
}
