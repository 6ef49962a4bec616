package cn.xiaoneng.util;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.util.SessionState): cached state of a session of one setting id.
 */
public class SessionState {
    public String settingId;
}
