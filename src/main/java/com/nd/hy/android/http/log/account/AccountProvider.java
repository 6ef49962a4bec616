package com.nd.hy.android.http.log.account;

import com.nd.smartcan.accountclient.core.AccountException;

/**
 * 帐号框架接口提供器.
 */
public interface AccountProvider {

    /**
     * 判断用户是否登录.
     *
     * @return 用户是否登录.
     */
    boolean isLoggedIn();

    /**
     * 计算 MAC 内容.
     *
     * @param methodCode   请求方法代码
     * @param host         URI 成分
     * @param path         URI 成分
     * @param withBodyHash 是否计算 Body Hash
     * @return MAC 内容 (JSON).
     */
    String calculateMac(int methodCode, String host, String path, boolean withBodyHash);

    /**
     * 根据刷新 token 刷新 token.
     *
     * @param oldRefreshToken 刷新 token.
     * @return 是否更新成功.
     * @throws AccountException 更新异常.
     */
    boolean refreshToken(String oldRefreshToken) throws AccountException;

    /**
     * 同步服务器时间.
     *
     * @return 同步是否成功.
     * @throws AccountException 同步异常.
     */
    boolean updateServerTime() throws AccountException;

    /**
     * 获取 User Agent.
     *
     * @return User Agent.
     */
    String getUserAgent();

    /**
     * 获取语言环境.
     *
     * @return 语言环境代码.
     */
    String getAcceptLanguage();

    /**
     * 获取刷新 token.
     *
     * @return 刷新 token.
     */
    String getRefreshToken();

    /**
     * 发送事件.
     *
     * @param action 事件.
     * @param data   数据.
     */
    void postEvent(String action, Object data);
}
