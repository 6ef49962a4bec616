package cn.xiaoneng.uiapi;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK: the listener for a cancelled session.
 */
public interface SessionCancelListener {
}
