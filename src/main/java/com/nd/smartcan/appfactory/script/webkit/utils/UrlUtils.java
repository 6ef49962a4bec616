/*
 * Static helpers that split a URL into its query and fragment, host, port and path using
 * java.net.URL. Each first rewrites a leading cmp, local or online scheme to file through
 * replaceProtocolHeader, because URL rejects unknown schemes with MalformedURLException. Parse
 * failures are logged and give an empty string, or -1 for the port. getUrlHostPortPath combines
 * the other three.
 */
package com.nd.smartcan.appfactory.script.webkit.utils;

import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.smartcan.commons.util.logger.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

    private final static String TAG = "UrlUtils";

    /**
     * java.net.URL.getPort reports this value when no port is given. getUrlPort also returns it on
     * parse failure, and getUrlHostPortPath compares against it.
     */
    public static int DEFAULT_PORT = -1;

    public final static String QUERY_SEPARATOR = "?";
    public final static String HASH_TAG = "#";

    /**
     * 获取url的参数和hash,如http://www.baidu.com/?a=1#test. 返回?a=1#test
     * 无参数和hash，返回空，如http://www.baidu.com/#content/vdisk/download.没有内容参数，返回#content/vdisk/download
     *
     * @param url 要传入的
     * @return 包含参数和hash的字符串
     */
    public static String getUrlParam(final String url) {
        String strParam = "";
        if (url != null) {
            String strUrl = replaceProtocolHeader(url);
            try {
                URL urlObj = new URL(strUrl);
                String query = urlObj.getQuery();
                String hash = urlObj.getRef();
                if (query == null) {
                    strParam = hash == null ? "" : HASH_TAG + hash;
                } else {
                    strParam = hash == null ? QUERY_SEPARATOR + query : QUERY_SEPARATOR + query + HASH_TAG + hash;
                }
            } catch (MalformedURLException e) {
                Logger.e(TAG, "getUrlParam 解析出错：" + strUrl + e.getMessage());
                strParam = "";
            }
        }
        return strParam;
    }

    /**
     * 获取url的host地址
     *
     * @param url 要传入的
     * @return 要请求的host地址
     */
    public static String getUrlHost(final String url) {
        String strHost  = "";

        if (url != null) {
            String _strUrl = replaceProtocolHeader(url);
            try {
                URL tempURL = new URL ( _strUrl  );
                strHost = tempURL.getHost();
                if ( ProtocolUtils.isEmpty ( strHost ) ) { //如果获取不到，则给空串
                    strHost = "";
                }
            } catch (MalformedURLException e) {
                Logger.e( TAG, "getUrlHost 解析出错：" + _strUrl + e.getMessage() );
                strHost = "";
            }
        }

        return strHost;
    }

    /**
     * 获取url的端口
     * @param strURL      要传入的
     * @return                  返回端口
     */
    public static int getUrlPort(final String strURL) {
        int returnPort = DEFAULT_PORT;
        if (strURL != null) {
            String _strUrl1 = replaceProtocolHeader(strURL);
            try {
                URL tempURL = new URL(_strUrl1);
                returnPort = tempURL.getPort();
            } catch (MalformedURLException e) {
                Logger.e( TAG, "getUrlPort 解析出错：" + _strUrl1 + e.getMessage());
            }
        }

        return returnPort;
    }

    /**
     * 获取url的path地址
     * @param strURL      要传入的
     * @return                  返回请求的路径
     */
    public static String getUrlPath( final String strURL) {
        String returnPath  = "";

        if ( strURL != null) {
            String strUrl = replaceProtocolHeader( strURL );
            try {
                URL tempURL = new URL ( strUrl );
                returnPath = tempURL.getPath();
                if ( ProtocolUtils.isEmpty ( returnPath ) ) { //如果获取不到，则给空串
                    returnPath = "";
                }
            } catch (MalformedURLException e) {
                Logger.e( TAG, "getUrlPort 解析出错：" + strUrl + e.getMessage() );
                returnPath = "";
            }
        }

        return returnPath;
    }

    /**
     * 获取Host,Port和path
     * @param url         url的地址
     * @return                  返回 Host,Port和path
     */
    public static String getUrlHostPortPath( final String url) {
        String returnHostPath = null;

        String Host = UrlUtils.getUrlHost(url);
        int Port = UrlUtils.getUrlPort(url);
        String Path = UrlUtils.getUrlPath(url);

        if ( !ProtocolUtils.isEmpty( Host ) &&  !ProtocolUtils.isEmpty( Path ) ) {
            if ( Port == DEFAULT_PORT ) {
                returnHostPath = Host + Path;
            } else {
                returnHostPath = Host + ":" + Port + Path;
            }
        }

        return returnHostPath;
    }


    public static String replaceProtocolHeader(final String strUrl) {
        // 将cmp、local、online协议头替换为file
        String strReturnUrl = strUrl;
        // The prefix tests have no colon, so any string starting with these letters is rewritten,
        // and only the first occurrence is replaced. Once cmp becomes file, the later tests no
        // longer match. A null argument throws, so every caller checks for null first.
        if (strReturnUrl.startsWith("cmp")) {
            strReturnUrl = strReturnUrl.replaceFirst("cmp", "file");
        }
        if (strReturnUrl.startsWith("local")) {
            strReturnUrl = strReturnUrl.replaceFirst("local", "file");
        }
        if (strReturnUrl.startsWith("online")) {
            strReturnUrl = strReturnUrl.replaceFirst("online", "file");
        }

        return strReturnUrl;
    }
}
