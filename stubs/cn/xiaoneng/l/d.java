package cn.xiaoneng.l;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK: the listener for a cancelled session (ProGuard name l.d).
 */
public interface d {
}
