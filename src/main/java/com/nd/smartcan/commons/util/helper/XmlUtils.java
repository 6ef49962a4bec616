/*
 * Parses an XML file with the DOM parser and writes the parts selected by element name back out as
 * a string. getMessageFormXml hands the root to parseElement, which walks the whole tree
 * recursively and builds tags, attributes, text and comments, but addMessage keeps output only
 * while the current element is selected. An element is selected when its name matches; with isHead
 * set, everything nested in a match is written too. Without isHead, only the matching element's
 * own tag, attributes, direct text and comments appear. All matches are written one after another.
 */
package com.nd.smartcan.commons.util.helper;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlUtils {

    private XmlUtils() {

    }

    /**
     * 获取Xml文件中，指定节点的值
     * @param fileName 文件名
     * @param wantNodeName 指定节点名称
     * @param isHead 是是否输入节点的头信息
     * @return 获取Xml文件中，指定节点的值
     * @throws Exception
     */
    public static String getMessageFormXml(String fileName, String wantNodeName, boolean isHead) throws Exception {
        // A null or empty file name or node name is rejected before any parsing.
        if (isEmpty(fileName) || isEmpty(wantNodeName)) {
            throw new IllegalArgumentException("参数 fileName 和 wantNodeName 不能为空");
        }

        DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // A missing or malformed file is reported by the parser throwing, and that exception
        // reaches the caller through throws Exception.
        Document d = db.parse(new File(fileName));
        if (d == null) {
            throw new IllegalArgumentException("参数 fileName 不是xml文件或者该文件不存在");
        }

        Element root = d.getDocumentElement();

        StringBuilder sb = new StringBuilder();
        // The root starts with isFull false, so only a matching root, or elements below a match,
        // can be written.
        parseElement(root, sb, wantNodeName, false, isHead);

        return sb.toString().trim();
    }

    private static void parseElement(Element e, StringBuilder sb, String wantNodeName, boolean isFull, boolean isHead) {
        String nodeName = e.getNodeName();
        NodeList childs = e.getChildNodes();

        //当前节点是否是要获取的
        boolean isFind = isFind(e, wantNodeName);

        //查找满足条件
        boolean isLegle = false;
        //找到匹配的节点 或 已经在查到节点内，且是查找全部的
        if (isFind || (isFull && isHead)) {
            // Example: searching "item" with isHead false in <list><item>a<b>c</b></item></list>
            // gives "<item>a</item>". Element b is inside a match but not selected, and its text
            // "c" uses b's own flag, so it is dropped. With isHead true the result is
            // "<item>a<b>c</b></item>".
            isLegle = true;
        }

        addMessage(sb, "<" + nodeName, isLegle);

        NamedNodeMap attributes = e.getAttributes();//获得该节点的所有属性对象
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {//遍历这些属性
                Attr attr = (Attr) attributes.item(i);//得到一个属性
                String attrName = attr.getName();//属性名
                String attrValue = attr.getValue();//属性值
                // Attribute values and text are escaped again before they are appended.
                addMessage(sb, " " + attrName + "=\"" + escape(attrValue) + "\"", isLegle);
            }
        }

        addMessage(sb, ">", isLegle);

        // Children are visited in document order, so text, comments and nested elements come out
        // interleaved as in the file.
        for (int i = 0; i < childs.getLength(); i++) {
            Node node = childs.item(i);

            short nodeType = node.getNodeType();//节点类型
            if (nodeType == Node.ELEMENT_NODE) {
                // 递归
                Element emt = (Element) node;
                // Passing isFind || isFull marks the whole subtree as inside a match; once true,
                // the flag stays true for every descendant.
                parseElement(emt, sb, wantNodeName, isFind || isFull, isHead);
            }
            else if (nodeType == Node.TEXT_NODE) { //文本类型
                String name = node.getNodeValue();
                addMessage(sb, escape(name), isLegle);
            }
            else if(nodeType == Node.COMMENT_NODE) {//注释
                addMessage(sb, "<!--", isLegle);
                // Comment data is written without escape, unlike text and attribute values.
                String name = ((Comment) node).getData();
                addMessage(sb, name, isLegle);
                addMessage(sb, "-->", isLegle);
            }
        }
        // A newline follows only a matching element with no children, for example <a/> written as
        // "<a></a>" plus a newline; non-empty matches are joined directly.
        addMessage(sb, "</" + nodeName + ">" + (isFind && (childs.getLength() <= 0) ? "\n" : ""), isLegle);
    }

    private static boolean isFind(Element e, String wantNodeName) {
        if (wantNodeName.equals(e.getNodeName())) {
            return true;
        }
        return false;
    }

    private static void addMessage(StringBuilder sb, String str, boolean isLegle) {
        if (isLegle) {
            sb.append(str);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static String escape(String s) {
        // "&" is replaced first so the "&" in the entities added by the other replacements is not
        // escaped again; apostrophes are left as they are. Example: "a<b&c" becomes
        // "a&lt;b&amp;c".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
