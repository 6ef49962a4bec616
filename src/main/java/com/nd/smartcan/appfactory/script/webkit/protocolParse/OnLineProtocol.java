package com.nd.smartcan.appfactory.script.webkit.protocolParse;

import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.IConfigManager;

import java.net.URI;

/**
 * <pre>   online://comId/****.***
 * 云平台协议
 *   伪域名: 配置管理中组件对应的host
 * </pre>
 */
public class OnLineProtocol implements IWebViewProtocol {

    private static final String PROTOCOL_ONLINE = "online://";

    private URI mUri;

    public OnLineProtocol(URI uri) {
        mUri = uri;
    }

    /**
     * 获取online:// uri
     *
     */
    @Override
    public String getUri() {
        String url = null;
        String host = getHost();
        IConfigManager configManager = AppFactory.instance().getConfigManager();
        if (!TextUtils.isEmpty(host)) {
            String hostById = configManager.getHostById(host);
            if (!TextUtils.isEmpty(hostById)) {
                //替换空格和结尾的/
                String clearedHost = clearHost(hostById);
                String replacement = mUri.getScheme() + "://" + getHost();
                url = mUri.toString().replace(replacement, clearedHost);
            }
        }
        return url;
    }

    private String clearHost(String url) {
        String clearedUrl = url.trim();
        // Loops so that several trailing slashes, as in H///, are all removed; a host made only of
        // slashes becomes empty.
        while (clearedUrl.endsWith("/")) {
            clearedUrl = clearedUrl.substring(0, clearedUrl.length() - 1);
        }
        return clearedUrl;
    }

    private String getHost() {
        return mUri.getHost() != null ? mUri.getHost() : mUri.getAuthority();
    }

    /**
     * 是否为 online:// 协议
     */
    public static boolean match(final String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(PROTOCOL_ONLINE);
    }
}
