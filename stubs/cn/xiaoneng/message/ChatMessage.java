package cn.xiaoneng.message;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK (cn.xiaoneng.message.ChatMessage): a message of a session.
 */
public class ChatMessage {
}
