/*
 * Interface for Activities that accept menus from JS, adding one from string parameters or
 * removing one by name, and reporting success as a boolean.
 */
package com.nd.smartcan.frame.js;

import java.util.Map;

/**
 * 支持由 JS 注册菜单的 Activity
 */
public interface IMenuRegisterListener {
    boolean registerMenu(Map<String, String> menuParams);

    boolean unRegisterMenu(String menuName);
}
