package cn.xiaoneng.core;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.core.VisitorInfo): who chats.
 */
public class VisitorInfo {
}
