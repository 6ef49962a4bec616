package cn.xiaoneng.core;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.core.SessionConfig): a session's settings.
 */
public class SessionConfig {
    public ChatFlags chatFlags;
}
