/*
 * Mutable holder for one webview menu item, exposed to menu consumers through
 * IWebViewMenuItemWithIcon. Each field has a plain setter and getter with no checks or conversion.
 * Several getter names differ from their setters: getClickEventName reads what setOnClickEventName
 * stored, getCallbackEventName reads setOnCallbackName's value, and getMenuNameResourceId reads
 * mMenuNameId.
 */
package com.nd.smartcan.appfactory.script.common;

import android.graphics.drawable.Drawable;

import com.nd.smartcan.appfactory.businessInterface.IWebViewMenuItemWithIcon;
import com.nd.smartcan.appfactory.script.webkit.utils.WebViewConst;

public class MenuBean implements IWebViewMenuItemWithIcon {

    private WebViewConst.MenuType mType;
    private String mMenuId;
    private String mMenuName;
    private String mMenuIconResName;
    /**
     * The drawable and mMenuIconResName are set separately; neither is derived from the other.
     */
    private Drawable mMenuIcon;
    private String mOnClickEventName;
    private String mOnCallbackName;
    private String mExtendMsg;
    /**
     * Kept as a String, not an int resource id.
     */
    private String mMenuNameId;

    /**
     * Every field starts null until its setter is called.
     */
    public MenuBean() {
        super();
    }

    public String getMenuIconResName() {
        return mMenuIconResName;
    }

    public void setMenuIconResName(String mMenuIconResName) {
        this.mMenuIconResName = mMenuIconResName;
    }

    public String getMenuName() {
        return mMenuName;
    }

    public void setMenuName(String mMenuName) {
        this.mMenuName = mMenuName;
    }

    public String getExtendMsg() {
        return mExtendMsg;
    }

    public void setExtendMsg(String mExtendMsg) {
        this.mExtendMsg = mExtendMsg;
    }

    public Drawable getMenuIcon() {
        return mMenuIcon;
    }

    public void setMenuIcon(Drawable mMenuIcon) {
        this.mMenuIcon = mMenuIcon;
    }

    public String getClickEventName() {
        return mOnClickEventName;
    }

    public void setOnClickEventName(String mOnClickEventName) {
        this.mOnClickEventName = mOnClickEventName;
    }

    public String getMenuId() {
        return mMenuId;
    }

    /**
     * JsBridgeManager.regiesterMenu uses this id as the map key, so two beans with the same id
     * replace each other.
     */
    public void setMenuId(String mMenuId) {
        this.mMenuId = mMenuId;
    }

    public WebViewConst.MenuType getType() {
        return mType;
    }

    public void setType(WebViewConst.MenuType mType) {
        this.mType = mType;
    }

    public String getCallbackEventName() {
        return mOnCallbackName;
    }

    public void setOnCallbackName(String mOnCallbackName) {
        this.mOnCallbackName = mOnCallbackName;
    }

    public String getMenuNameResourceId() {
        return mMenuNameId;
    }

    public void setMenuNameResourceId(String mMenuNameId) {
        this.mMenuNameId = mMenuNameId;
    }


}
