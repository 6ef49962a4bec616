/*
 * Signs a content string in one of two ways: MD5 appends the configured MD5 key and hashes the
 * result, and RSA signs the content with the configured private key. Both read their keys from
 * AlipayConfig on each call.
 */
package com.nd.hy.android.pay.alipay;

import com.nd.hy.android.pay.alipay.crypto.Base64;
import com.nd.hy.android.pay.alipay.crypto.Md5Utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public enum SignType {
    MD5,
    RSA;
    
    public String sign(String contentString) {
        if(this == MD5) {
            String preSignString = contentString + AlipayConfig.getMd5Key();
            return Md5Utils.md5String(preSignString);
        } else if(this == RSA) {
            String key = AlipayConfig.getPrivateKey();
            String sign = "";
            try {
                // The key must be a Base64-encoded PKCS#8 private key and the BC provider must be
                // available; any failure is printed and returns null, not an empty string.
                PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(key));
                KeyFactory keyf = KeyFactory.getInstance("RSA", "BC");
                PrivateKey prikey = keyf.generatePrivate(priPKCS8);// 生成私匙

                java.security.Signature signet = java.security.Signature.getInstance("SHA1WithRSA");
                signet.initSign(prikey);
                signet.update(contentString.getBytes("UTF-8"));
                sign = Base64.encode(signet.sign());

                return sign;
            } catch(Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        
        throw new IllegalStateException("Error SignType " + this + ", cannot sign.");
    }
}
