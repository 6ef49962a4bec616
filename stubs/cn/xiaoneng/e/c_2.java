package cn.xiaoneng.e;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK: a chat's parameters (ProGuard name e.c_2): d the page title the chat starts from, a the
 * item shown in the chat (a type, b show, c item kind, d item id).
 */
public class c_2 {

    public String d;
    public final Item a = new Item();

    public static class Item {
        public int a;
        public int b;
        public int c;
        public String d;
    }
}
