package cn.xiaoneng.core;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.core.ActionRequest): an action sent in a session (type 51: transfer).
 */
public class ActionRequest {
    public int type;
}
