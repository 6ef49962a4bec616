package cn.xiaoneng.coreapi;

import java.io.Serializable;

/**
 * Stand-in for the XiaoNeng (NTalker) chat SDK: the visitor's trail, the page and order the visitor
 * is on (TrailActionBody): ttwindowname the page title, orderid the order id, orderprice the order
 * price, url the page URL.
 */
public class TrailActionBody implements Serializable {
    public String ttwindowname;
    public String orderid;
    public String orderprice;
    public String url;
}
