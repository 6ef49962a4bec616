/*
 * Fetches a JSON host description from the content service and checks whether a host answers at
 * all. getHost fills a Host's ip and its default and proxy upload/download addresses from the
 * reply, while isHttpOk only tests that a request completes. Both go through get, which sends a
 * request on the instance's single NetworkClient and reads the body into a string. Failures are
 * logged, never thrown.
 */
package com.nd.smartcan.content.dao;

import android.text.TextUtils;

import com.nd.android.smartcan.network.NetworkClient;
import com.nd.android.smartcan.network.NetworkClientOkImpl;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.content.model.Host;
import com.nd.smartcan.content.model.HostData;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDownHostDao {
    private static final String TAG = "GetDownHostDao";
    private NetworkClient networkClient = new NetworkClientOkImpl();

    /**
     * Appends "hosts" directly, so the configured ContentBaseUrl must already end with a slash.
     */
    protected String getResourceUri() {
        return GlobalHttpConfig.getArgument("ContentBaseUrl") + "hosts";
    }

    public boolean isHttpOk(String host) {
        return isHttpOk(host, true);
    }

    /**
     * Gives true once the request completes without an exception, whatever the body says; an empty
     * or null host gives false with no request sent.
     */
    public boolean isHttpOk(String host, boolean appendHttp) {
        boolean ret = false;
        if (!TextUtils.isEmpty(host)) {

            if (appendHttp) {
                if (!host.toLowerCase().startsWith("http://")) {
                    host = "http://" + host;
                }

                if (!host.endsWith("/")) {
                    host = host + "/";
                }
            }
            Logger.w(GetDownHostDao.class.getSimpleName(), "验证当前域名是否可用---------------" + host);
            try {
                String json = get(host);
                Logger.w(GetDownHostDao.class.getSimpleName(), "验证结果---------------" + json);
                ret = true;
            } catch (Exception e) {
                Logger.w(GetDownHostDao.class.getSimpleName(), "验证失败" + e.getMessage());
            }
        }
        return ret;
    }

    /**
     * Returns a Host with empty default and proxy data attached even when the request or parsing
     * fails, so the result is never null.
     */
    public final Host getHost() {
        Logger.i(TAG, "get host ==============");
        Host host = new Host();
        HostData defaultData = new HostData();
        host.setDefaultData(defaultData);

        HostData proxyData = new HostData();
        host.setProxyData(proxyData);

        String json = null;
        try {
            json = get(getResourceUri());
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
        }

        Logger.w(TAG, "get host ==============" + json);

        if (!TextUtils.isEmpty(json)) {
            try {
                // getJSONObject throws on a missing "data", "default" or "proxy" key; the catch
                // then stops parsing and keeps what was already set, e.g. the ip and default
                // addresses when only "proxy" is missing.
                JSONObject obj = new JSONObject(json);

                host.setIp(obj.optString("ip"));

                // 设置数据
                JSONObject data = obj.getJSONObject("data");
                if (data != null) {
                    // default
                    JSONObject defObj = data.getJSONObject("default");
                    if (defObj != null) {
                        defaultData.setUpload(defObj.optString("upload"));
                        defaultData.setDownload(defObj.optString("download"));
                    }

                    // proxy
                    JSONObject proxyObj = data.getJSONObject("proxy");
                    if (proxyObj != null) {
                        proxyData.setUpload(proxyObj.optString("upload"));
                        proxyData.setDownload(proxyObj.optString("download"));
                    }

                }
            } catch (JSONException e) {
                Logger.w(TAG, e.getMessage());
            }
        }
        return host;
    }

    private String get(String url) throws PerformException {
        NetworkRequest request = new NetworkRequest();
        request.resetUrl(url);
        request.method(0);
        return ClientResourceUtils.readFromInputStream(networkClient.performRequest(request));
    }

}
