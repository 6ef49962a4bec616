/*
 * Data holder for one function-menu entry: type code, title, icon resource and an optional
 * activity to launch.
 */
package cn.xiaoneng.api;

public class FunctionItem {

    public int type = 0;

    public Class<?> targetActivity = null;

    public String title = null;

    public int iconRes = 0;
}
