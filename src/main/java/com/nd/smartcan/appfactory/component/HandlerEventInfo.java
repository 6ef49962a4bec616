package com.nd.smartcan.appfactory.component;

/**
 * 组件配置中声明的事件处理：某组件的某方法处理某事件。
 */
public class HandlerEventInfo {
    /**
     * 要注册的事件名
     */
    private String mWantReristerEventName;
    /**
     * 处理事件的组件 id
     */
    private String mWantReristerId;
    /**
     * 处理事件的方法名
     */
    private String mHandlerEventDealWithMethod;
    /**
     * 是否同步注册
     */
    private boolean mIsSyncRegister = true;

    public String getmWantReristerEventName() {
        return mWantReristerEventName;
    }

    public void setmWantReristerEventName(String wantReristerEventName) {
        this.mWantReristerEventName = wantReristerEventName;
    }

    public String getWantReristerId() {
        return mWantReristerId;
    }

    public void setWantReristerId(String wantReristerId) {
        this.mWantReristerId = wantReristerId;
    }

    public String getHandlerEventDealWithMethod() {
        return mHandlerEventDealWithMethod;
    }

    public void setHandlerEventDealWithMethod(String handlerEventDealWithMethod) {
        this.mHandlerEventDealWithMethod = handlerEventDealWithMethod;
    }

    public boolean isSyncRegister() {
        return mIsSyncRegister;
    }

    public void setIsSyncRegister(boolean isSyncRegister) {
        this.mIsSyncRegister = isSyncRegister;
    }

    @Override
    public String toString() {
        return "HandlerEventInfo{" +
                "eventName='" + mWantReristerEventName + '\'' +
                ", componentId='" + mWantReristerId + '\'' +
                ", method='" + mHandlerEventDealWithMethod + '\'' +
                ", sync=" + mIsSyncRegister +
                '}';
    }
}
