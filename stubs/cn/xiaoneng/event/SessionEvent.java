package cn.xiaoneng.event;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.event.SessionEvent): an event of a session.
 */
public class SessionEvent {
}
