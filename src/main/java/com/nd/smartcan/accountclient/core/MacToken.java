/*
 * Serializable value object for a logged-in MAC token. Every member is a plain getter or setter
 * except one setMacKey overload, which decrypts a stored key.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.utils.DataEntryptionUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 登录得到的 MAC 令牌：访问令牌、刷新令牌、过期时间、MAC 密钥与算法、登录时的服务端时间
 */
public class MacToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mAccessToken;
    private String mRefreshToken;
    private Date mExpireAt;
    /**
     * Held in plain form in memory; only the two-argument setMacKey deals with the encrypted form.
     */
    private String mMacKey;
    private String mMacAlgorithm;
    private Date mCurrentTime;

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    public Date getExpireAt() {
        return mExpireAt;
    }

    public void setExpireAt(Date expireAt) {
        mExpireAt = expireAt;
    }

    public String getMacKey() {
        return mMacKey;
    }

    public void setMacKey(String macKey) {
        mMacKey = macKey;
    }

    /**
     * 从本地库读出的密钥：isEncrypt 为 1 时是加密后的密文，先解密
     */
    public void setMacKey(String macKey, int isEncrypt) {
        // Only the flag value 1 triggers decryption, and any other value keeps the string as is;
        // for example ("abc", 0) stores "abc". If decryption fails, DataEntryptionUtils returns
        // null and the key becomes null.
        mMacKey = isEncrypt == 1 ? DataEntryptionUtils.decryptStr(macKey) : macKey;
    }

    public String getMacAlgorithm() {
        return mMacAlgorithm;
    }

    public void setMacAlgorithm(String macAlgorithm) {
        mMacAlgorithm = macAlgorithm;
    }

    /** 取得令牌时的服务端时间 */
    public Date getCurrentTime() {
        return mCurrentTime;
    }

    public void setCurrentTime(Date currentTime) {
        mCurrentTime = currentTime;
    }
}
