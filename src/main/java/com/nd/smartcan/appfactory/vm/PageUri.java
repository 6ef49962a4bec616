/*
 * Wraps a page URL string and gets its protocol, plugin, page name, sequence and URL variants by
 * passing the string to ProtocolUtils on each call. Only the parameter map is built at
 * construction, and setParam can merge more entries into it later. isEqualTo compares the raw URL
 * strings, while equal compares the parsed parts and then the parameter maps entry by entry. A
 * command object can be attached and read back with the URI.
 */
package com.nd.smartcan.appfactory.vm;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class PageUri {

	private String mUrl;
	/**
	 * Stays null until a non-empty map is merged, so getParam can return null.
	 */
	private Map<String, String> paramMap;
	private ApfCommand mApfCommand;
	
	public PageUri(String url) {
		mUrl = url;
		// Parameters are parsed once here; a later change to the URL string would not be reflected
		// in them.
		setParam(ProtocolUtils.parseParam(mUrl));
	}
	
	/** 
	 * 获取协议
	 */
	public final String getProtocol() {
		return ProtocolUtils.parseProtocol(mUrl);
	}
	
    /**
     * 获取插件。
     */
    public final String getPlugin() {
    	return ProtocolUtils.parsePlugin(mUrl);
    }
	
	/**
	 * 获取页面名称
	 */
	public final String getPageName(){
		return ProtocolUtils.parsePageName(mUrl);
	}
	
	/**
	 * 获取页面流水号
	 */
	public final String getPageSeq(){
    	return ProtocolUtils.parsePageSeq(mUrl);
	}
	
	/**
	 * 获取参数
	 */
	public final Map<String,String> getParam(){
		return this.paramMap;
	}
	
    /**
     * 获取参数Value值，并对其进行URLDecoder处理。
     * <p/>没有找到参数,即参数不存在时,返回为<code>null</code>.
     */
    public final String getParamHaveURLDecoder(String key) {
        // Returns null for an empty key or when no parameters were ever set.
        if (!TextUtils.isEmpty(key) && paramMap != null) {
            return ProtocolUtils.URLDecoder(paramMap.get(key));
        }

        return null;
    }
	
	/**
	 * 添加参数
	 */
    public final void setParam(Map<String, String> param) {
        // Null or empty input does nothing, so paramMap may stay null rather than become an empty
        // map.
        if (param == null || param.isEmpty()) {
            return;
        }
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }
        // Keys already present are overwritten by the incoming values.
        paramMap.putAll(param);
    }
	
	/**
	 * 是否和传入的PageUri相等，如果传入的PageUri为NULL，则为否。
	 */
    public final boolean isEqualTo(PageUri toCompareUri) {
        if (toCompareUri == null || toCompareUri.getPageUrl() == null) {
            return false;
        }

        return toCompareUri.getPageUrl().equals(mUrl);
    }
	
	/**
	 * 获取URL
	 */
    public final String getPageUrl() {
        return mUrl;
    }
    
    /**
     * Returns the same value as getUrlWithoutProtocal, by calling it.
     */
    public final String getUrlWithourProtocal() {
    	return getUrlWithoutProtocal();
    }
	 /**
     * 获取去除协议部分的URL。
     */
    public final String getUrlWithoutProtocal() {
        return ProtocolUtils.parseUrlWithoutProtocal(mUrl);
    }
    
    /**
     * 获取去除流水号和消息参数部分的URL。
     */
    public final String getUrlWithOutSeqParam() {
        return ProtocolUtils.parseUrlWithoutSeqParam(mUrl);
    }
    
    /**
     * 判断URI是否有效
     */
    public final boolean isValid() {
        if (mUrl == null || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        
        return mUrl.startsWith("cmp")
		        || mUrl.startsWith("http")
		        || mUrl.startsWith("https")
		        || mUrl.startsWith("react")
		        || mUrl.startsWith("online")
		        || mUrl.startsWith("local");
    }

    @Override
    public String toString() {
        return mUrl;
    }
    
    /**
     * 获取URI
     * @return URI
     */
    public URI getURI(){
    	// An empty URL and a string that java.net.URI rejects both surface as
    	// IllegalArgumentException.
    	if(TextUtils.isEmpty(mUrl)){
    		throw new IllegalArgumentException("uri is empty:" + mUrl);
    	}
    	try {
			return new URI(mUrl);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException("uri is invalid:" + mUrl);
		}
    }
	
	/**
     * 传入的是否相等
     *
     * @param uri 页面URI
     */
    public boolean equal(PageUri uri) {
    	if(uri == null){
    		return false;
    	}
        // Each parsed part is compared with TextUtils.equals, so two null parts count as equal.
        if (!TextUtils.equals(getProtocol(), uri.getProtocol())) {
            return false;
        }
        if (!TextUtils.equals(getPlugin(), uri.getPlugin())) {
            return false;
        }
        if (!TextUtils.equals(getPageName(), uri.getPageName())) {
            return false;
        }
        if (!TextUtils.equals(getPageSeq(), uri.getPageSeq())) {
            return false;
        }

        Map<String, String> rightParams = uri.getParam();
        // Null and empty maps count as the same, so a URI without parameters equals one with an
        // empty map.
        if ((paramMap == null || paramMap.isEmpty()) && (rightParams == null || rightParams.isEmpty())) {
            return true;
        } else if (paramMap == null || rightParams == null) {
            // Reached when one side is null and the other is not empty.
            return false;
        } else if (paramMap.size() != rightParams.size()) {
            return false;
        } else {
            // With equal sizes, finding every left key on the right with an equal value proves
            // both maps hold the same entries.
            for (Map.Entry<String, String> entry : paramMap.entrySet()) {
                String key = entry.getKey();
                if (!rightParams.containsKey(key) || !TextUtils.equals(rightParams.get(key), entry.getValue())) {
                    return false;
                }
            }
            return true;
        }
    }

	public ApfCommand getCommand() {
		return mApfCommand;
	}

	public void setCommand(ApfCommand command) {
		this.mApfCommand = command;
	}
}
