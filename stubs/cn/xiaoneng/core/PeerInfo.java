package cn.xiaoneng.core;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.core.PeerInfo): the agent on the other side of a session.
 */
public class PeerInfo {
}
