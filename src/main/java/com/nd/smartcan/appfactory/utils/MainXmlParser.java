/*
 * Parses a component configuration XML read from assets into a list of ComponentEntry objects and
 * a map of global settings. parse walks the pull-parser events and passes each start and end tag
 * to handleStartTag and handleEndTag. These share instance fields as parser state: flags for being
 * inside config, component, event, android and ios elements, plus the attributes, properties,
 * class name and handlers gathered for the current component. An entry is built, and the
 * per-component state reset, only when the component end tag arrives, so property, android/class
 * and event/handler elements must sit inside a component element. Results build up across parse
 * calls, because nothing here clears componentEntries or mglobalConfig.
 */
package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.commons.util.helper.AssetXmlParserUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @deprecated 该类被标记为过时类
 */
@Deprecated
public final class MainXmlParser implements IComponentParser {
    
    /**
     * TAG标识
     */
    private static final String TAG = "MainXmlParser";
    
    /**
     * 组件配置信息
     */
    private List<ComponentEntry> componentEntries = new ArrayList<ComponentEntry>(DEFAULT_SIZE);
    
    /**
     * 默认集合长度
     */
    private static final int DEFAULT_SIZE = 20;
    
    /**
     * 全局配置标示
     */
    private HashMap<String ,String> mglobalConfig = new HashMap<String ,String>();
    
    /**
     * Handlers collected for the current component. The list is created on the first handler and
     * handed to its ComponentEntry, then set to null at component end so each entry keeps its own
     * list.
     */
    List<HandlerEventInfo> mHandlerEventInfo = null;
    
    public HashMap<String, String> getGlobalConfig()
    {
        // Returns the live map, filled from param elements inside config; a repeated key keeps the
        // last value read.
        return mglobalConfig;
    }
    // feature嵌套标记
    boolean insideFeature = false;
    // android 嵌套
    boolean insideAndroid = false;
    // ios 嵌套
    boolean insideIOS = false;
    // feature namespace属性值
    String namespace = "";
    // feature name属性值
    String name = "";
    // feature href属性值
    String href = "";
    // feature 某一属性Name
    String paramName = "";
    // feature 某一属性Value
    String paramValue = "";
    // feature android类名
    String pluginClass = "";
    // feature 的配置属性JSON序列化
    JSONObject mJSONObject = null;
    // config 节点标示
    boolean insideConfig = false;
    // Event 模式标示
    boolean insideEvent = false;
    // 是否要注册的事件名
    String mEventName = null;
    //是否异步注册
    String async = null;
    
    /**
     * 获取组件配置信息
     * 
     * @return List<ComponentInfo> 组件配置信息
     */
    @Override
    public List<ComponentEntry> getComponentEntries() {
        
        // Returns the live list itself; only components whose class text was non-empty were added.
        return componentEntries;
    }
    
    /**
     * 初始化操作
     *
     * @param context 上下文
     * @param xmlName 配置文件名（xml文件名，不包含后缀）
     */
    @Override
    public void init(Context context, String xmlName, String filePath) {
        
        // filePath is not used here; the file is read from assets by xmlName.
        parseAssetsXml(context, xmlName);
    }
    
    /**
     * 根据xml名字获取xmlid
     *
     * @param _context 上下文
     * @param _name xml名
     * @return 配置文件的id
     */
    public int getXmlFileId(Context _context, String _name) {
        // The first lookup uses the package of the context's class and the second uses the
        // application package name. If neither finds the resource, the result is -1 rather than 0,
        // so callers must test for -1 before calling parse(Context, int).
        int id = _context.getResources().getIdentifier(_name, "xml", _context.getClass().getPackage().getName());
        
        if (id == 0) {
            id = _context.getResources().getIdentifier(_name, "xml", _context.getPackageName());
            if (id == 0) {
                Logger.e(TAG, "res/xml/" + _name + ".xml is missing!");
                id = -1;
            }
        }
        
        return id;
    }
    
    /**
     * 解析Assets下的xml文件
     *
     * @param _context 上下文
     * @param _xmlpath xml文件名
     */
    public void parseAssetsXml(Context _context, String _xmlpath) {
        XmlPullParser xml = AssetXmlParserUtils.getAssetsXml(_context, _xmlpath);
        parse(xml);
    }
    
    /**
     * 解析Xml文件
     *
     * @param _context 上下文
     * @param _id 文件的id
     */
    public void parse(Context _context, int _id) {
        XmlPullParser xml = _context.getResources().getXml(_id);
        parse(xml);
    }
    
    /**
     * 解析Xml文件
     * 
     * @param _xml 配置文件
     */
    public void parse(XmlPullParser _xml) {
        // -1 matches no event type, so the first pass only advances the parser and the initial
        // START_DOCUMENT is never dispatched.
        int eventType = -1;
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                handleStartTag(_xml);
            }
            else if (eventType == XmlPullParser.END_TAG) {
                handleEndTag(_xml);
            }
            
            try {
                eventType = _xml.next();
            }
            catch (XmlPullParserException e) {
                LogHandler.e(TAG, "读取xml 失败 xml.next() " + e.getMessage());
            }
            catch (IOException e) {
                LogHandler.e(TAG, "读取xml IO失败  " + e.getMessage());
            }
        }
    }
    
    /**
     * Xml 开始标签解析
     * 
     * @param _xml 配置文件
     */
    public void handleStartTag(XmlPullParser _xml) {
        String strNode = _xml.getName();
        // 获取开始标签
        if (strNode.equals("config")) {
            insideConfig = true;
        }
        // 事件
        else if (strNode.equals("event")) {
            // The event name and async flag stay set until the event end tag or the component end
            // tag, so every handler nested in this event reads them.
            insideEvent = true;
            // 获取事件名
            mEventName = _xml.getAttributeValue(null, "name");
            // 获取是否异步注册
            async = _xml.getAttributeValue(null, "async");
        }
        else if (strNode.equals("component")) {
            // Missing attributes come back as null; eliminateSpaces passes null through when the
            // entry is built.
            insideFeature = true;
            namespace = _xml.getAttributeValue(null, "namespace");
            name = _xml.getAttributeValue(null, "name");
            href = _xml.getAttributeValue(null, "href");
        }
        else if (insideFeature && strNode.equals("property")) {
            // The JSON object is created only on the first property, so a component without
            // properties gets a null property string.
            if (null == mJSONObject) {
                mJSONObject = new JSONObject();
            }
            
            paramName = _xml.getAttributeValue(null, "name");
            paramValue = _xml.getAttributeValue(null, "value");
            try {
                // A repeated property name replaces the earlier value in the JSON object.
                mJSONObject.put(paramName, paramValue);
            }
            catch (JSONException e) {
                Logger.e(TAG, "设置组件属性错误 组件是 " + name + " 属性是 " + paramName + " 值是 " + paramValue);
            }
            
        }
        else if (insideFeature && strNode.equals("android")) {
            insideAndroid = true;
        }
        else if (insideFeature && strNode.equals("ios")) {
            insideIOS = true;
        }
        else if (insideFeature && insideAndroid && strNode.equals("class")) {
            // The class text is read only inside android and outside ios. nextText leaves the
            // parser on the class end tag and the loop's next() moves past it, so handleEndTag
            // never sees that tag.
            if (!insideIOS) {
                try {
                    // pluginClass 包名
                    pluginClass = _xml.nextText();
                }
                catch (XmlPullParserException e) {
                    LogHandler.e(TAG, "读取xml 失败 xml.next() pluginClass " + e.getMessage());
                }
                catch (IOException e) {
                    LogHandler.e(TAG, "解析节点 android 获取内容失败" + e.getMessage());
                }
            }
        }
        // 输入开关标志 与 开关值
        else if (insideConfig && strNode.equals("param")) {
            // As with class, nextText consumes the param end tag. If reading the text fails, an
            // empty string is stored under the key.
            String key = _xml.getAttributeValue(null, "key");
            String value = "";
            try {
                value = _xml.nextText();
            }
            catch (XmlPullParserException e) {
                LogHandler.e(TAG, "读取xml 失败 xml.next() param " + e.getMessage());
            }
            catch (IOException e) {
                LogHandler.e(TAG, "解析节点 param 获取内容失败" + e.getMessage());
            }
            // 存储全局配置属性
            mglobalConfig.put(key, value);
        }
        
        // 事件处理
        if (insideFeature && insideEvent && strNode.equals("handler")) {
            if (mHandlerEventInfo == null) {
                mHandlerEventInfo = new ArrayList<HandlerEventInfo>();
            }
            HandlerEventInfo handlerEventInfo = new HandlerEventInfo();
            // 要注册的事件名
            handlerEventInfo.setmWantReristerEventName(mEventName);
            // Example: async="1" gives isSyncRegister false; any other value, or no async
            // attribute, gives true.
            handlerEventInfo.setIsSyncRegister(!"1".equals(async));
            String strWantRegisterId = _xml.getAttributeValue(null, "component");
            // 要注册的处理方法名
            String handlerMethodName = _xml.getAttributeValue(null, "name");
            handlerEventInfo.setHandlerEventDealWithMethod(handlerMethodName);
            handlerEventInfo.setWantReristerId(strWantRegisterId);    
            mHandlerEventInfo.add(handlerEventInfo);
        }
    }
    
    /**
     * Xml 结束标签解析
     * 
     * @param _xml 配置文件
     */
    public void handleEndTag(XmlPullParser _xml) {
        String strNode = _xml.getName();
        if (strNode.equals("component")) {
            // A component with no class text is only logged and dropped. Its state is still reset
            // below.
            if (TextUtils.isEmpty(pluginClass)) {
                LogHandler.e(TAG, "发现组件类名是空，将来在注册的时候不能成功注册,请检查格式是否正确，namespace=" + namespace + " name=" + name);
            }
            else {
                String propertyString = null;
                if (mJSONObject != null) {
                    propertyString = mJSONObject.toString();
                }
                // Namespace, name and class are trimmed; href is stored as read.
                componentEntries.add(new ComponentEntry(eliminateSpaces(namespace), eliminateSpaces(name), eliminateSpaces(pluginClass),
                        href, propertyString, mHandlerEventInfo,null));
            }
            
            namespace = "";
            // Resetting every field here keeps one component's values from leaking into the next.
            // The handler list is replaced with null rather than cleared, because the entry just
            // built holds a reference to it.
            name = "";
            href = "";
            paramName = "";
            paramValue = "";
            pluginClass = "";
            mJSONObject = null;
            
            insideFeature = false;
            insideAndroid = false;
            insideEvent = false;
            insideIOS = false;
            mEventName = null;
            async = null;
            mHandlerEventInfo = null;
            
        }
        
        if (strNode.equals("config")) {
            insideConfig = false;
        }
        
        if (strNode.equals("event")) {
            // The event name and async are cleared so that a handler outside any event gets
            // neither.
            insideEvent = false;
            mEventName = null;
            async = null;
        }
        
        if (strNode.equals("android")) {
            insideAndroid = false;
        }
        
        if (strNode.equals("ios")) {
            insideIOS = false;
        }
    }
    
    /**
     * <p>
     * 功能描述：剔除字符串的前后的空格
     * </p>
     * 
     * @param value 需要处理的字符串
     * @return 处理后的字符串
     */
    private String eliminateSpaces(String value) {
        // Null is returned unchanged, and otherwise only leading and trailing whitespace is
        // removed.
        return value != null ? value.trim() : value;
    }
}
