package cn.xiaoneng.e;

import java.io.Serializable;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK: the visitor's page and order parameters (ProGuard name e.j): a page title, c order id,
 * d order price, g page URL.
 */
public class j implements Serializable {
    public String a;
    public String c;
    public String d;
    public String g;
}
