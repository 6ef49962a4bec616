package cn.xiaoneng.core;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.core.ChatFlags): the page a session is about and its display modes.
 */
public class ChatFlags {
    public String contentId;
    public int primaryMode;
    public int secondaryMode;
    public int enabledFlag;
}
