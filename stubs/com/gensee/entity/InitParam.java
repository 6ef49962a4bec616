package com.gensee.entity;

import com.gensee.common.ServiceType;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.entity.InitParam): the site (domain), the room or record number and who joins.
 */
public class InitParam {

    private String domain;
    private String number;
    private String loginAccount;
    private String loginPwd;
    private String vodPwd;
    private String joinPwd;
    private String nickName;
    private long userId;
    private ServiceType serviceType;
    private boolean download;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setVodPwd(String vodPwd) {
        this.vodPwd = vodPwd;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getDomain() {
        return domain;
    }

    public String getNumber() {
        return number;
    }

    public String getVodPwd() {
        return vodPwd;
    }

    public String getJoinPwd() {
        return joinPwd;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUserId() {
        return userId;
    }
}
